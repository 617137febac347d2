/*
 * Carries one push message's fields between Android components through a Parcel. writeToParcel
 * writes the fields in declaration order, with the nullable msgType preceded by a presence flag.
 * CREATOR reads them back in that same order, so both sides must change together. getNavigationUri
 * turns the stored link into a Uri, logging and returning null when parsing throws.
 */
package com.gallafen.base.uikit.widget.floating

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import logging.AppLogger

/**
 * 推送内容
 *
 */
data class NotifyMessageWrapper(
        /**
         * 消息id
         */
        val messageId: String? = "",

        /**
         * 标题
         */
        val title: String? = "",

        /**
         * 内容
         */
        val content: String? = "",

        /**
         * 图标
         */
        val iconUrl: String? = "",

        /**
         * 点击跳转的url
         */
        val navigationUrl: String? = "",

        /**
         * 消息来源
         */
        val messageSource: String? = "",

        /**
         * push的类型
         */
        val pushType: String? = "",
        /**
         * 舱内消息业务类型
         */
        val bizType: String? = "",
        /**
         * 舱内消息样式
         */
        val msgType: Int? = null,
        /**
         * 其他参数信息
         */
        val extension: String? = "",
        var notifyId: String? = ""
) : Parcelable {

    /**
     * 点击跳转的url
     */
    fun getNavigationUri(): Uri? {
        // Stays null if parsing throws, so callers get null rather than an exception.
        var uri: Uri? = null
        try {
            uri = Uri.parse(navigationUrl)
        } catch (e: Exception) {
            AppLogger.log("NotifyMessage: navigationUri error: $e")
        }
        return uri

    }

    /**
     * Zero marks no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(messageId)
        out.writeString(title)
        out.writeString(content)
        out.writeString(iconUrl)
        out.writeString(navigationUrl)
        out.writeString(messageSource)
        out.writeString(pushType)
        out.writeString(bizType)
        // A separate flag keeps null distinct from any real value, 0 included: null writes only 0,
        // while msgType 5 writes 1 then 5.
        if (msgType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(msgType)
        }
        out.writeString(extension)
        out.writeString(notifyId)
    }


    companion object {


        @JvmField
        val CREATOR: Parcelable.Creator<NotifyMessageWrapper> = object : Parcelable.Creator<NotifyMessageWrapper> {

            override fun createFromParcel(parcel: Parcel): NotifyMessageWrapper {
                // Constructor arguments are filled positionally, so these reads must follow
                // writeToParcel's order exactly or fields get swapped.
                return NotifyMessageWrapper(parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(),
                        when (parcel.readInt()) {
                            // Flag 0 means no value follows, and any other flag triggers a second
                            // readInt for msgType.
                            0 -> null
                            else -> parcel.readInt()
                        },
                        parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<NotifyMessageWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
