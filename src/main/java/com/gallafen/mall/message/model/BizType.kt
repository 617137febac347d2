package com.gallafen.mall.message.model

/** Business types of push messages that the message centre shows; [code] is the type's name on the wire. */
enum class BizType(val code: String) {
    OPERATE("OPERATE"),
    CHAT("CHAT"),
}
