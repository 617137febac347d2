package com.gallafen.mall.message.badge

import com.gallafen.mall.message.MessageInterceptorsManager

/** For a web page in front: when it shows messages itself, it intercepts banners until it leaves. */
class NotifyUrlCallback(private val url: String) {
    fun onResult(isMessagePage: Boolean) {
        if (isMessagePage) {
            MessageInterceptorsManager.getInstance().enterPage(url)
        } else {
            MessageInterceptorsManager.getInstance().leavePage(url)
        }
    }
}
