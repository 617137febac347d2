/*
 * Describes a redirect target through its name, a map of string params and a display type.
 */
package com.gallafen.mall.message.bean

import androidx.annotation.Keep

import java.util.HashMap

@Keep
class VariableUrlDto {
    var name: String? = null
    var params: HashMap<String, String>? = null

    var displayType: String? = null
}
