package douyinshare

import douyinmodel.DouyinResp

/** Douyin's answer to a share (type 4), with its error code and message. */
class DouyinShareResp(
    @JvmField var errorCode: Int = 0,
    @JvmField var errorMsg: String? = null,
) : DouyinResp(TYPE_SHARE) {
    companion object {
        const val TYPE_SHARE = 4
    }
}
