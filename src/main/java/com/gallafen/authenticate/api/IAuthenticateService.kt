package com.gallafen.authenticate.api

import android.app.Activity

/** Real-name and real-person verification of the logged-in user. */
interface IAuthenticateService {
    fun startRealNameAuth(activity: Activity?, token: String?, authType: Int, source: String?, callback: IAuthenticateCallback?)

    fun startRealPersonAuth(activity: Activity?, token: String?, authType: Int, source: String?, callback: IAuthenticateCallback?)
}
