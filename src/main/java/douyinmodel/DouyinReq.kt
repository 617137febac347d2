package douyinmodel

/** A request from Douyin, by type. */
open class DouyinReq(private val type: Int = 0) {
    open fun getType(): Int = type
}
