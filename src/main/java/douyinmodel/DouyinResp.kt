package douyinmodel

/** An answer from Douyin, by type (4: a share's answer). */
open class DouyinResp(private val type: Int = 0) {
    open fun getType(): Int = type
}
