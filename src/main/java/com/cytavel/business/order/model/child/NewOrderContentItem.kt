/*
 * Holds an icon string and a text string for one order content row, and carries them through an
 * Android Parcel by writing and reading the two strings in the same order.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class NewOrderContentItem(
        var icon: String? = "",
        var text: String? = ""
) : Parcelable {
    /**
     * Reads icon first and then text, matching writeToParcel; the "" defaults apply only to Kotlin
     * callers, so this path can give null fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    // Empty only when both values are present and blank; null values do not count as empty
    fun isEmpty(): Boolean{
        return icon?.isEmpty() == true && text?.isEmpty() == true
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(icon)
        writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewOrderContentItem> = object : Parcelable.Creator<NewOrderContentItem> {
            override fun createFromParcel(source: Parcel): NewOrderContentItem = NewOrderContentItem(source)
            override fun newArray(size: Int): Array<NewOrderContentItem?> = arrayOfNulls(size)
        }
    }
}
