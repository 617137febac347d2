/*
 * Implements IUserCenterService and registers it through the ServiceRegister annotation. For the
 * detail fetch, the API's suspend call runs through the common launch helper. That helper is bound
 * to the caller's LifecycleOwner, and the listener builder configures how the result is handled.
 */
package com.gallafen.mall.usercenter

import androidx.lifecycle.LifecycleOwner
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.mtop.launch
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUserCenterService::class)
class UserCenterServiceImpl : IUserCenterService {

    override fun getUserInfoDetail(
        owner: LifecycleOwner,
        listenerBuilder: (ResultBuilder<UserInfoDetail>.() -> Unit)
    ) {
        launch(
            owner,
            {
                val api = MtopClient.getInstance(UserCenterApi::class.java)
                api.getUserInfoDetail()
            },
            listenerBuilder)
    }

    /**
     * The callback may arrive later on the main thread, once this uid is sent in a batch with
     * other queued uids.
     */
    override fun getUserInfoViaUid(uid: String, callback: LoadUserCallback) {
        UserListImpl.getUserInfo(uid, callback)
    }
}
