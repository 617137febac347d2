package com.gallafen.mall.privacymanage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import environment.AppContext
import kotlinx.coroutines.launch
import params.ApiParamsBuilder
import response.ApiResponse

/**
 * The personalised-recommendation switch: kept locally under "personalRecommend" ("1" on, "0" off,
 * "" never chosen; the goods list reads it through IPrivacyManageService), and on the server for a
 * signed-in user.
 */
class RecommendViewModel : ViewModel() {

    interface SwitchApi {
        @NeedLogin
        @ApiVersion("1.0")
        @MtopPost("mtop.gcmall.user.switch.get")
        suspend fun getSwitch(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<Int>>

        @NeedLogin
        @ApiVersion("1.0")
        @MtopPost("mtop.gcmall.user.switch.set")
        suspend fun setSwitch(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<Boolean>>
    }

    private val api: SwitchApi by lazy { MtopClient.create(SwitchApi::class.java) }

    /** The locally saved choice ("" when none). */
    val savedRecommendState: String
        get() = AppContext.getInstance().keyValueStorage[KEY, ""]

    /**
     * The server's switch state (1 on, 0 off), loaded on first observation; it is saved locally as
     * well, so the goods list sends the same choice. Nothing is posted when the server does not
     * answer.
     */
    val state: LiveData<Int> by lazy {
        MutableLiveData<Int>().also { live ->
            viewModelScope.launch {
                val response = api.getSwitch(ApiParamsBuilder.builder().put("switchName", KEY).build())
                val value = response.data?.takeIf { response.isSuccess && it.success != false }?.result
                if (value != null) {
                    setRecommendState(value.toString())
                    live.value = value
                }
            }
        }
    }

    fun setRecommendState(state: String) {
        AppContext.getInstance().keyValueStorage.put(KEY, state)
    }

    /** Saves the switch on the server; the answer is whether it was taken. */
    fun setState(params: Map<String, String>): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch {
            val response = api.setSwitch(ApiParamsBuilder.builder().put(params).build())
            val data = response.data
            result.value = response.isSuccess && data != null && data.success != false && data.result != false
        }
        return result
    }

    companion object {
        const val KEY = "personalRecommend"
    }
}
