/*
 * Adapts the passport's avatar-list callback to the app's SimpleCallback, passing results on and
 * passing errors through with their code and message.
 */
package com.gallafen.mall.login

import com.gallafen.mall.login.api.callback.SimpleCallback
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback

/** Hands the passport's avatar list to the app's callback. */
class AvatarListDataCallback(private val callback: SimpleCallback<MutableList<String?>>) : IDataCallback<List<String>> {
    override fun onData(data: List<String>?) {
        // A null list becomes an empty mutable list, so the app callback never receives null.
        callback.onSuccess(data.orEmpty().toMutableList<String?>())
    }

    override fun onError(code: String?, msg: String?) {
        callback.onFailed(code, msg)
    }
}
