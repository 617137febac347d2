/*
 * A @Keep bean describing one action button: its name, its title, the title's colors as strings, a
 * URL and an optional ButtonEventInfo. Every property is nullable and defaults to null. Each has
 * plain accessors that only read or write the backing field.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class ButtonItem  {

    var actionName: String? = null
        get() = field
        set(value) {
            field = value
        }
    var actionTitle: String? = null
        get() = field
        set(value) {
            field = value
        }
    var actionTitleBgColor: String? = null
        get() = field
        set(value) {
            field = value
        }
    var actionTitleColor: String? = null
        get() = field
        set(value) {
            field = value
        }
    var actionTitleBorderColor: String? = null
        get() = field
        set(value) {
            field = value
        }
    var actionUrl: String? = null
        get() = field
        set(value) {
            field = value
        }
    var eventInfo: ButtonEventInfo? = null
        get() = field
        set(value) {
            field = value
        }
}
