package com.r2.diablo.sdk.passport.account.member

import com.vip.gcmall.R

/** Start paddings of the phone inputs, with and without the area-code prefix. */
object DimenRes {
    val phone_input_padding_start = R.dimen.phone_input_padding_start
    val phone_input_padding_start_with_area = R.dimen.phone_input_padding_start_with_area
    val passport_phone_input_padding = R.dimen.passport_phone_input_padding
    val passport_phone_input_padding_with_area = R.dimen.passport_phone_input_padding_with_area
}
