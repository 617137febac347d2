/*
 * Carries a game's id, name and icon URL across a Parcel: writeToParcel writes the three strings
 * in order and the Parcel constructor reads them back in that same order, so both sides must
 * change together.
 */
package com.gallafen.mall.onboard.api

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 简单的游戏信息
 */
@Keep
data class SimpleGameItem(
        var gameId: String? = null,
        var gameName: String? = null,
        var iconUrl: String? = null,
        var enable: Boolean? = false
):Parcelable {

    /**
     * Reads the strings in write order; enable comes back as false even if it was true before
     * parceling.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            false) {
    }

    // enable 不写入 Parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gameId)
        parcel.writeString(gameName)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Leaves out enable, so items differing only in enable print the same.
     */
    override fun toString(): String {
        return "SimpleGameItem(gameId=$gameId, gameName=$gameName, iconUrl=$iconUrl)"
    }

    /**
     * Parcel calls this to rebuild items through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SimpleGameItem> {
        override fun createFromParcel(parcel: Parcel): SimpleGameItem {
            return SimpleGameItem(parcel)
        }

        override fun newArray(size: Int): Array<SimpleGameItem?> {
            return arrayOfNulls(size)
        }
    }
}
