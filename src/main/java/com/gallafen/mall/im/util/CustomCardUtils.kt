/*
 * Flags a common-function card whose raw data text contains the quoted key useExtensionData,
 * whatever its value.
 */
package com.gallafen.mall.im.util

import cn.gardero.im.core.entity.MessageInfo

fun MessageInfo.isUseExtensionDataCard(): Boolean {
    if (dataType == "custom_common_function_card") {
        data?.let {
            if (it.contains("\"useExtensionData\"")) {
                return true
            }
        }
    }
    return false
}
