/*
 * Reports the personal recommendation switch state by reading the "personalRecommend" key from the
 * app's key-value storage, using an empty string as the default.
 */
package com.gallafen.mall.privacymanage

import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import environment.AppContext

@ServiceRegister(serviceInterface = IPrivacyManageService::class)
class PrivacyManageServiceImpl : IPrivacyManageService {

    override fun getPersonalRecommendSwitchState(): String {
        return AppContext.getInstance().keyValueStorage["personalRecommend", ""]
    }
}
