/*
 * Describes a piece of styled text, made of a string, a colour string and a bold flag, and applies
 * it to a TextView, hiding the view when there is no text. A colour that cannot be parsed falls
 * back to a gray resource. The object goes through a Parcel as two strings and an int.
 */
package com.cytavel.business.order.model.child

import com.cytavel.business.order.R
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.throttle.ViewUtils2

data class TextEntity(
        val text: String? = null,
        val textColor: String? = null,
        val bold: Boolean = false
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            1 == source.readInt()
    )

    /**
     * Color.parseColor throws on null or on a malformed value such as "#12", and catching
     * Exception turns either case into the gray fallback.
     */
    private fun getColor(context: Context): Int {
        return try {
            Color.parseColor(textColor)
        } catch (e: Exception) {
            ContextCompat.getColor(context, R.color.business_order_color_text_gray)
        }
    }

    /**
     * Null or empty text hides the view. Otherwise each bind sets the text, the colour and the
     * typeface, so a reused view keeps nothing from its last bind.
     */
    fun bindTextView(textView: TextView) {
        if (text.isNullOrEmpty()) {
            ViewUtils2.hide(textView)
        } else {
            ViewUtils2.show(textView)
            textView.text = text
            textView.setTextColor(getColor(textView.context))
            textView.typeface = if (bold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeString(textColor)
        // Bold is written as an int, 1 or 0, and the Parcel constructor treats only 1 as true.
        writeInt((if (bold) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextEntity> = object : Parcelable.Creator<TextEntity> {
            override fun createFromParcel(source: Parcel): TextEntity = TextEntity(source)
            override fun newArray(size: Int): Array<TextEntity?> = arrayOfNulls(size)
        }
    }
}
