/*
 * Declares a typed pay entry point whose activity argument defaults to null.
 */
package com.gallafen.pay

import android.app.Activity
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.IPayInfo

interface PaymentLauncher<T: IPayInfo> {
    fun pay(activity: Activity? = null, payInfo: T, callback: IPayCallback?, from: String?)
}
