package com.gallafen.common.mtop

import response.ApiResponse

/**
 * Result handlers for one mtop call. Set them with the DSL (`onSuccess {}` / `success {}`,
 * `onEmpty {}`, `onLoading {}`, `onError { code, msg -> }` / `onFail {}` / `error {}`, `onFinish {}`)
 * and fire them through the `*Action` properties (or `*Callback()` functions). Success, empty and
 * error also run onFinish afterwards.
 */
class ResultBuilder<T> {
    var onSuccess: ((T) -> Unit)? = null
    var onEmpty: (() -> Unit)? = null
    var onLoading: (() -> Unit)? = null
    var onError: ((String?, String?) -> Unit)? = null
    var onFinish: (() -> Unit)? = null

    fun onSuccess(block: (T) -> Unit) {
        onSuccess = block
    }

    fun success(block: (T) -> Unit) = onSuccess(block)

    fun onEmpty(block: () -> Unit) {
        onEmpty = block
    }

    fun empty(block: () -> Unit) = onEmpty(block)

    fun onLoading(block: () -> Unit) {
        onLoading = block
    }

    fun loading(block: () -> Unit) = onLoading(block)

    fun onError(block: (String?, String?) -> Unit) {
        onError = block
    }

    fun onFail(block: (String?, String?) -> Unit) = onError(block)

    fun error(block: (String?, String?) -> Unit) = onError(block)

    fun onFinish(block: () -> Unit) {
        onFinish = block
    }

    fun finish(block: () -> Unit) = onFinish(block)

    val successAction: (T) -> Unit
        get() = { value ->
            onSuccess?.invoke(value)
            onFinish?.invoke()
        }

    val emptyAction: () -> Unit
        get() = {
            onEmpty?.invoke()
            onFinish?.invoke()
        }

    val loadingAction: () -> Unit
        get() = { onLoading?.invoke() }

    val errorAction: (String?, String?) -> Unit
        get() = { code, message ->
            onError?.invoke(code, message)
            onFinish?.invoke()
        }

    fun successCallback(): (T) -> Unit = successAction

    fun emptyCallback(): () -> Unit = emptyAction

    fun loadingCallback(): () -> Unit = loadingAction

    fun errorCallback(): (String?, String?) -> Unit = errorAction

    /** Success with a non-null result, empty with none, error for a failed call. */
    fun dispatch(response: ApiResponse<DiabloDataResult<T>>?) {
        when {
            response == null -> errorAction("ANDROID_SYS_NO_RESPONSE", "no response")
            !response.isSuccess -> errorAction(response.code, response.message)
            else -> {
                val value = response.data?.result
                if (value != null) successAction(value) else emptyAction()
            }
        }
    }
}
