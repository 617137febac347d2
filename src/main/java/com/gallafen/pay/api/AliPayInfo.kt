package com.gallafen.pay.api

import androidx.annotation.Keep

/**
 * An Alipay order: the signed order string the page hands over as "orderPayInfo".
 */
@Keep
class AliPayInfo(private val orderPayInfo: String?) : IPayInfo {

    fun getOrderPayInfo(): String? = orderPayInfo
}
