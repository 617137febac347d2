package com.r2.diablo.sdk.passport.account.member.entity

/** One stored account in the switch-account list. */
class AccountHistory {
    var passportId: String = ""
    var nickName: String = ""
    var phoneNumber: String = ""
    var headIconUrl: String = ""
    var lastPlayGames: String? = null
}
