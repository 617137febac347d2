package com.r2.diablo.sdk.passport.account.member

import com.vip.gcmall.R

/** Agreement texts of the login page (formatted with the agreement names). */
object StringIds {
    val protocolAgreementContent = R.string.passport_protocol_agreement_content
    val protocolDialogContent = R.string.passport_protocol_dialog_content
    val protocolDialogTitle = R.string.passport_protocol_dialog_title
}
