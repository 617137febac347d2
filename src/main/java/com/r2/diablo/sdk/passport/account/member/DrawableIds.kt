/*
 * Holds the agreement checkbox drawable ids, a default and two style variants, as plain read-only
 * properties.
 */
package com.r2.diablo.sdk.passport.account.member

import com.vip.gcmall.R

/** Agreement checkbox drawables, by app style. */
object DrawableIds {
    val checkboxDefault = R.drawable.passport_checkbox_default
    val checkboxStylePrimary = R.drawable.passport_checkbox_primary
    val checkboxStyleSecondary = R.drawable.passport_checkbox_secondary
}
