package pay.alipay

/**
 * The text shown for an Alipay resultStatus code (and for the app's own 11000: no Alipay SDK).
 */
object PayResultMessages {

    @JvmStatic
    fun message(code: String?): String = when (code) {
        "9000" -> "订单支付成功"
        "8000" -> "正在处理中，支付结果未知"
        "4000" -> "订单支付失败"
        "5000" -> "重复请求"
        "6001" -> "用户中途取消"
        "6002" -> "网络连接出错"
        "6004" -> "支付结果未知"
        "11000" -> "未找到支付宝SDK"
        else -> "支付失败"
    }
}
