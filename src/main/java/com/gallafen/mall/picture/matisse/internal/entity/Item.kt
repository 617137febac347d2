/*
 * Carries one picked media item across Parcel boundaries. writeToParcel writes the eight fields in
 * a fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.gallafen.mall.picture.matisse.internal.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** One picked media item: its content Uri and file path, mime type, size in bytes and pixels. */
class Item(
    var id: Long = 0,
    var mimeType: String? = null,
    var contentUri: Uri? = null,
    var path: String? = null,
    var size: Long = 0,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0,
) : Parcelable {

    /**
     * The reads must follow writeToParcel exactly: long, string, Uri, string, long, int, int,
     * long. Swapping two reads of the same kind would mix fields up silently, with no error.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readParcelable(Uri::class.java.classLoader),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(mimeType)
        dest.writeParcelable(contentUri, flags)
        dest.writeString(path)
        dest.writeLong(size)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(duration)
    }

    override fun describeContents(): Int = 0

    /**
     * CREATOR is the name Android looks up to rebuild an Item; newArray returns a null-filled
     * array that the framework fills in.
     */
    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item = Item(parcel)
        override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
    }
}
