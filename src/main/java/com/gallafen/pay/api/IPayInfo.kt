package com.gallafen.pay.api

/**
 * An order to pay: WxPayInfo (WeChat) or AliPayInfo (Alipay). PayService picks the channel by type.
 */
interface IPayInfo
