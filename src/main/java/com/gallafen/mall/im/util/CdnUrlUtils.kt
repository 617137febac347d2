package com.gallafen.mall.im.util

/**
 * 将 CDN 域名 down-cdn.dingtalk.com 替换为 down.im.dingtalk.cn
 * */
fun String?.replaceCdnHost(): String? {
    // Replaces every occurrence. Null input stays null.
    return this?.replace("down-cdn.dingtalk.com", "down.im.dingtalk.cn")
}
