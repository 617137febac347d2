package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.goodslist.buildSearchCondition
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsEstimate
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import response.ApiResponse

/**
 * The filter page's state: the list's params it was opened with, and the live goods-count estimate
 * for the options being chosen (mtop ...condition.estimateGoodsCount with the list's query and the
 * draft options). A newer request replaces one still running, so only the latest answer shows.
 */
class GoodsOptionViewModel(
    val mOptionParams: GoodsListParams3,
    private val api: GoodsListMenuApi = createGoodsListMenuApi(),
) : ViewModel() {

    private val _reportDetailLiveData = MutableLiveData<ApiResponse<DiabloDataResult<GoodsEstimate>>>()
    val reportDetailLiveData: LiveData<ApiResponse<DiabloDataResult<GoodsEstimate>>> = _reportDetailLiveData

    private var estimateJob: Job? = null

    fun loadGoodsEstimate(queryMap: Map<String, SearchConditionDTO?>) {
        val conditions = LinkedHashMap<String, SearchConditionDTO>()
        queryMap.forEach { (key, value) -> if (value != null) conditions[key] = value }
        val params = mOptionParams.buildSearchCondition(conditions).build()
        estimateJob?.cancel()
        estimateJob = viewModelScope.launch {
            _reportDetailLiveData.value = api.estimateGoodsCount(params)
        }
    }
}
