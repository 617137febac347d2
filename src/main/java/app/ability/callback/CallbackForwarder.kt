/*
 * Passes each kind of ability result straight to the matching method of the wrapped
 * IOnCallbackListener, with no filtering, buffering or thread switching.
 */
package app.ability.callback

import com.alibaba.ability.callback.IOnCallbackListener
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult

/**
 * 回调转发器
 */
class CallbackForwarder(
    private val listener: IOnCallbackListener
) {

    /**
     * 处理错误结果回调
     *
     */
    fun onError(result: ErrorResult) {
        // Errors use the listener's separate error method, while finished results go through the
        // plain onCallback.
        listener.onErrorCallback(result)
    }

    /**
     * 处理执行结束结果回调
     *
     */
    fun onFinish(result: FinishResult) {
        listener.onCallback(result)
    }

    /**
     * 处理中间态回调
     *
     */
    fun onOngoing(result: ExecutingResult) {
        listener.ongoingCallback(result)
    }

}
