package com.r2.diablo.sdk.passport.account.base.ktx

import android.content.Context
import android.util.TypedValue

/** The theme's primary colour (colorPrimary) of the context, or the passport's orange. */
fun getThemeColor(context: Context): Int {
    val value = TypedValue()
    val attr = context.resources.getIdentifier("colorPrimary", "attr", context.packageName)
    if (attr != 0 && context.theme.resolveAttribute(attr, value, true)) {
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
    return 0xFFFF6A00.toInt()
}
