package com.gallafen.mall.login.adapter

import com.gallafen.common.mtop.MtopClient
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter

/** The passport's API calls go through the app's own mtop instance (its headers and session). */
class MTopParamsAdapter : IMTopParamsAdapter {
    override fun getMtopInstanceId(): String = MtopClient.INSTANCE_ID
}
