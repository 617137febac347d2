package com.gallafen.mall.im.bean

import androidx.annotation.Keep

/** Whether this user may send in a conversation (code, see GoodsChatDialogHintEnum) and why not. */
@Keep
class SendMessageStatusDTO {
    var code: Int? = null
    var errorMsg: String? = null

    override fun toString(): String = "SendMessageStatusDTO(code=$code, errorMsg=$errorMsg)"
}
