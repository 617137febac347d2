package com.gallafen.mall.usercenter.api

import androidx.lifecycle.LifecycleOwner
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.usercenter.api.model.UserInfoDetail

/** User services for the other parts of the app. */
interface IUserCenterService {

    /** Loads the signed-in user's detail in [owner]'s lifecycle; the handlers are set on the builder. */
    fun getUserInfoDetail(owner: LifecycleOwner, listenerBuilder: ResultBuilder<UserInfoDetail>.() -> Unit)

    /** Looks a user up by uid (cached, batched); the callback always hears once, with null when unknown. */
    fun getUserInfoViaUid(uid: String, callback: LoadUserCallback)
}
