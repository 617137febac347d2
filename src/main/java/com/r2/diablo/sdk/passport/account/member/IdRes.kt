/*
 * Gathers the view ids of the login pages from the app's generated R class into one object. Each
 * property only forwards an R.id value, so renaming or removing a view id in a layout must be
 * matched here, or this file stops compiling.
 */
package com.r2.diablo.sdk.passport.account.member

import com.vip.gcmall.R

/** View ids of the login pages. */
object IdRes {
    val btnAuthLogin = R.id.btnAuthLogin
    val btnGoPhoneLogin = R.id.btnGoPhoneLogin
    /**
     * The mix of camelCase and snake_case follows the ids as they are declared, since each
     * property carries its id's own name.
     */
    val btn_get_verify_code = R.id.btn_get_verify_code
    val btn_login = R.id.btn_login
    val cbAgreement = R.id.cbAgreement
    val et_phone = R.id.et_phone
    val et_verify_code = R.id.et_verify_code
    val fl_forget_password = R.id.fl_forget_password
    val fl_question = R.id.fl_question
    val fragmentContainer = R.id.fragmentContainer
    val ivBizNameIcon = R.id.ivBizNameIcon
    val iv_close_bubble = R.id.iv_close_bubble
    /**
     * The property keeps the id's spelling iv_pwd_visiable; lookups must use it exactly as
     * written.
     */
    val iv_pwd_visiable = R.id.iv_pwd_visiable
    val llThirdPartyLogin = R.id.llThirdPartyLogin
    val ll_area_code = R.id.ll_area_code
    val ll_login_code_tip_bubble = R.id.ll_login_code_tip_bubble
    val ll_password_login_bottom_layout = R.id.ll_password_login_bottom_layout
    val password_input = R.id.password_input
    val phone_input = R.id.phone_input
    val tvAgreement = R.id.tvAgreement
    val tvPhone = R.id.tvPhone
    val tvProtocolCancel = R.id.tvProtocolCancel
    val tvProtocolConfirm = R.id.tvProtocolConfirm
    val tvProtocolContent = R.id.tvProtocolContent
    val tvProtocolTitle = R.id.tvProtocolTitle
    val tvSecondPrompt = R.id.tvSecondPrompt
    val tv_area_code = R.id.tv_area_code
    val tv_dt_passport_to_login_btn = R.id.tv_dt_passport_to_login_btn
    val tv_login = R.id.tv_login
    val tv_login_by_password = R.id.tv_login_by_password
    val vs_tip_bubble = R.id.vs_tip_bubble
}
