package com.gallafen.mall.login.api


/**
 * The signed-in user, as the goods list sends it ("uid"). Written by the goods helper only for
 * GoodsListRepository while the login module's own UserLoginHelper is not in the build; the login
 * module's class replaces this file.
 */
class UserLoginHelper {
    companion object {
        /** The signed-in user's id, or null when nobody is signed in. */
        @JvmStatic
        fun getUid(): String? = null
    }
}
