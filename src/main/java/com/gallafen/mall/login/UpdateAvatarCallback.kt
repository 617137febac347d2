package com.gallafen.mall.login

import com.gallafen.mall.login.api.callback.SimpleCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback

/** Hands the avatar update's result to the app's callback; the cached account is refreshed first. */
class UpdateAvatarCallback(private val callback: SimpleCallback<Int?>) : IntegerCallback {
    override fun onSuccess(result: Int) {
        UserInfoStore.refresh()
        callback.onSuccess(result)
    }

    override fun onError(code: String?, msg: String?) {
        callback.onFailed(code, msg)
    }
}
