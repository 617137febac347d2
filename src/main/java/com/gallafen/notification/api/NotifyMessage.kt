/*
 * Carries one notification's fields, mostly nullable strings that default to empty, and makes them
 * Parcelable so they can be passed in a Bundle or an Intent. writeToParcel and
 * NotifyMessageCreator.createFromParcel must use the same order: eight strings, then a presence
 * int for msgType and its value when present, then extension and notifyId. getNavigationUri parses
 * navigationUrl and returns null, with a log entry, when parsing throws. Each method checks its
 * own class's surgeonFlag hook first.
 */
package com.gallafen.notification.api

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import logging.AppLogger

/**
 * notifyId is the only var, so it can be reassigned after construction, and the generated equals,
 * hashCode and copy include its current value.
 */
data class NotifyMessage(
    val messageId: String? = "",
    val title: String? = "",
    val content: String? = "",
    val iconUrl: String? = "",
    val navigationUrl: String? = "",
    val messageSource: String? = "",
    val pushType: String? = "",
    val bizType: String? = "",
    val msgType: Int? = null,
    val extension: String? = "",
    var notifyId: String? = "",
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotifyMessage> = NotifyMessageCreator()
        // Hotfix hook: when set and supported, calls are redirected to it
        private var surgeonFlag: ISurgeon? = null
    }

    public fun getNavigationUri(): Uri? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(
                surgeon,
                "1596191701"
            )
        ) {
            return surgeon!!.`surgeon$dispatch`("1596191701", arrayOf<Any?>(this)) as Uri?
        }
        var navigationUri: Uri? = null
        try {
            // Uri.parse throws NullPointerException for a null string; the catch turns that into a
            // null result instead of a crash.
            navigationUri = Uri.parse(this@NotifyMessage.navigationUrl)
        } catch (e: Exception) {
            AppLogger.error("NotifyMessage: navigationUri error: $e")
        }
        return navigationUri
    }

    public override fun describeContents(): Int {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(
                surgeon,
                "1810718638"
            )
        ) {
            return surgeon!!.`surgeon$dispatch`("1810718638", arrayOf<Any?>(this)) as Int
        }
        // 0 means the parcelled data contains no file descriptors.
        return 0
    }

    public override fun writeToParcel(parcel: Parcel, flags: Int) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(
                surgeon,
                "256931549"
            )
        ) {
            surgeon!!.`surgeon$dispatch`("256931549", arrayOf<Any?>(this, parcel, flags))
            return
        }
        parcel.writeString(this@NotifyMessage.messageId)
        parcel.writeString(this@NotifyMessage.title)
        parcel.writeString(this@NotifyMessage.content)
        parcel.writeString(this@NotifyMessage.iconUrl)
        parcel.writeString(this@NotifyMessage.navigationUrl)
        parcel.writeString(this@NotifyMessage.messageSource)
        parcel.writeString(this@NotifyMessage.pushType)
        parcel.writeString(this@NotifyMessage.bizType)

        // presence flag first, then the value when msgType is set
        if (null == this@NotifyMessage.msgType) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, msgType 5 writes 1 and then 5, while a null msgType writes only 0.
            this@NotifyMessage.msgType?.let { parcel.writeInt(it) }
        }
        // These two strings follow the msgType block, so a reader must consume the flag, and the
        // value when there is one, before reading them.
        parcel.writeString(this@NotifyMessage.extension)
        parcel.writeString(this@NotifyMessage.notifyId)
    }

    class NotifyMessageCreator : Parcelable.Creator<NotifyMessage> {
        public override fun createFromParcel(parcel: Parcel): NotifyMessage {
            // Inside the creator, surgeonFlag refers to the creator's own companion field.
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(
                    surgeon,
                    "-365938595"
                )
            ) {
                return surgeon!!.`surgeon$dispatch`("-365938595", arrayOf<Any?>(this, parcel)) as NotifyMessage
            } else {
                // Starts as null, so a 0 flag restores a null msgType rather than 0.
                var dataMsgType: Int? = null
                val messageId: String? = parcel.readString()
                val title: String? = parcel.readString()
                val content: String? = parcel.readString()
                val iconUrl: String? = parcel.readString()
                val navigationUrl: String? = parcel.readString()
                val messageSource: String? = parcel.readString()
                val pushType: String? = parcel.readString()
                val bizType: String? = parcel.readString()

                // Any nonzero flag counts as present and causes one more int to be read.
                if (parcel.readInt() != 0) {
                    dataMsgType = Integer.valueOf(parcel.readInt())
                }
                val extension: String? = parcel.readString()
                val notifyId: String? = parcel.readString()
                // The arguments are positional and follow the write order; swapping any two
                // strings would silently swap those fields.
                val notifyMessage =
                    NotifyMessage(
                        messageId,
                        title,
                        content,
                        iconUrl,
                        navigationUrl,
                        messageSource,
                        pushType,
                        bizType,
                        dataMsgType,
                        extension,
                        notifyId
                    )
                return notifyMessage
            }
        }

        public override fun newArray(size: Int): Array<NotifyMessage?> {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(
                    surgeon,
                    "-1873134828"
                )
            ) {
                return surgeon!!.`surgeon$dispatch`("-1873134828", arrayOf<Any?>(this, size)) as Array<NotifyMessage?>
            }
            // The array is the requested size, with every slot null until Parcel fills it.
            return arrayOfNulls<NotifyMessage>(size)
        }

        companion object {
            private var surgeonFlag: ISurgeon? = null
        }
    }
}
