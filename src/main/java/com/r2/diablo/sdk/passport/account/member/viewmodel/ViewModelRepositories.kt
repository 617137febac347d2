package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository

/** The login APIs for a view model. */
internal fun createRepository(): LoginRepository = LoginRepository()
