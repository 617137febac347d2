package com.gallafen.mall.login.api.model

import android.os.Parcel
import android.os.Parcelable
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo

/** The signed-in account as the app sees it (carried in the login/logout broadcasts). */
class UserLoginInfo() : Parcelable {
    var uid: String? = null
    var passportId: String? = null
    var nickName: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var sessionId: String? = null

    /** This login created the account. */
    var firstRegister: Boolean = false

    constructor(info: QueryUserInfo) : this() {
        uid = info.uid
        passportId = info.passportId
        nickName = info.nickName
        avatar = info.avatar
        mobile = info.mobile
        sessionId = info.sessionId
        firstRegister = info.isRegister
    }

    private constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        passportId = parcel.readString()
        nickName = parcel.readString()
        avatar = parcel.readString()
        mobile = parcel.readString()
        sessionId = parcel.readString()
        firstRegister = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(passportId)
        dest.writeString(nickName)
        dest.writeString(avatar)
        dest.writeString(mobile)
        dest.writeString(sessionId)
        dest.writeInt(if (firstRegister) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "UserLoginInfo(uid=$uid, passportId=$passportId, nickName=$nickName)"

    companion object {
        /** No account (logout and kick-off events). */
        @JvmStatic
        fun empty(): UserLoginInfo = UserLoginInfo()

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserLoginInfo> {
            override fun createFromParcel(source: Parcel): UserLoginInfo = UserLoginInfo(source)
            override fun newArray(size: Int): Array<UserLoginInfo?> = arrayOfNulls(size)
        }
    }
}
