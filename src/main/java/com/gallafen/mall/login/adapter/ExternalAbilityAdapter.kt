package com.gallafen.mall.login.adapter

import com.gallafen.base.common.ToastUtil
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter

/** The app's toast for the passport's messages. */
class ExternalAbilityAdapter : IExternalAbilityAdapter {
    override fun showToast(message: String?) {
        ToastUtil.show(message)
    }
}
