/*
 * Loads one page of system messages, 15 per page in category 7, on the IO dispatcher and posts the
 * outcome as a ResponseResult of PageData. The response is unwrapped from the first component's
 * data into a SystemMessage. Its message entries are then flattened into SysMesDto items. When
 * page 1 loads successfully, it also asks the server to clear the category 7 unread count and
 * clears each adapter creator's count before posting.
 */
package com.gallafen.mall.message.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.message.api.MessageApi
import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.gallafen.mall.message.bean.SysMesDto
import com.gallafen.mall.message.bean.SystemMessage
import com.gallafen.mall.pagination.PageData
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import params.ApiParamsBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SystemMessageViewModel : ViewModel() {
    private val _pageDataLive = MutableLiveData<ResponseResult<PageData<SysMesDto>>>()

    var pageDataLive: LiveData<ResponseResult<PageData<SysMesDto>>> = _pageDataLive

    val api: MessageApi = MtopClient.createApi(MessageApi::class.java)

    fun loadSystemMessageList(page: Int, adapterCreators: List<MessageItemAdapterCreator>) {
        // The work runs off the main thread, so results go out through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val apiResp = api.getSystemMessageList(
                ApiParamsBuilder.createBuilder()
                    .put("messageCategory", 7)
                    .put("page", page)
                    .put("pageSize", 15).build()
            )
            // Only a non-null, unsuccessful response becomes an Error. A null response goes to the
            // parse branch. There the chain yields null, so run produces a Success with an empty
            // list and hasNext false.
            val result: ResponseResult<PageData<SysMesDto>> = if (apiResp != null && !apiResp.isSuccess()) {
                 ResponseResult.Error(apiResp.getMessage(), apiResp.getCode(), apiResp.getRetCode())
            } else {

                // Any exception here becomes a generic Error with code "-999". That includes a
                // result that is not a JSONObject, or an empty "components" array.
                try {
                    (apiResp?.getData() as DiabloDataResult?)?.result
                        ?.let { it as JSONObject }
                        ?.getJSONArray("components")
                        ?.getJSONObject(0)
                        ?.getJSONObject("data")
                        ?.toJavaObject(SystemMessage::class.java)
                        .run {
                            val messageDtoList = mutableListOf<SysMesDto>()
                            this?.messages?.forEach {
                                // Entries whose data is null are skipped, so the page may hold
                                // fewer than 15 items.
                                it.data?.let { messageDtoList.add(it) }
                            }
                            val hasNextPage = this?.hasNextPage ?: false
                            ResponseResult.Success(
                                PageData(
                                    page = page,
                                    hasNext = hasNextPage,
                                    data = messageDtoList
                                )
                            )
                        }
                } catch (e: Exception) {
                    ResponseResult.Error("数据异常!", "-999", "-999")
                }
            }
            // Unread counts are cleared only after a successful first page. Later pages and
            // failures leave them untouched.
            if (page == 1 && result.isSuccess()) {
                val params = ApiParamsBuilder.createBuilder()
                    .put("messageCategory", 7)
                    .build()
                // The outcome of this call is not checked, and the local counts are cleared
                // regardless.
                api.clearSysMesUnreadCount(params)
                //清除数量
                adapterCreators.forEach {
                    // This runs on the IO dispatcher, not the main thread.
                    it.clearUnReadCount()
                }
                _pageDataLive.postValue(result)
            } else {
                _pageDataLive.postValue(result)
            }
        }

    }
}
