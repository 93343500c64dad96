/*
 * Describes one text style of an edit text as raw string fields, and turns its font family into a
 * Typeface through TypefaceLoader.
 */
package com.cytavel.magiccube.model.contractmodel

import android.content.Context
import android.graphics.Typeface
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.utils.TypefaceLoader

class EditTextTextStyle {

    @StringProperty
    var fontFamily: String? = null

    @StringProperty
    var aFontFamily: String? = null

    @StringProperty
    var fontSize: String? = null

    @StringProperty
    var content: String? = null

    @StringProperty
    var color: String? = null

    @StringProperty
    var fontWeight: String? = null

    /**
     * A null or blank aFontFamily falls back to fontFamily, so aFontFamily " " with fontFamily "x"
     * loads "x". The result is whatever TypefaceLoader returns, possibly null.
     */
    fun findTypeface(context: Context): Typeface? {
        // aFontFamily 优先，为空时使用 fontFamily
        val reallyFontFamily = if (aFontFamily.isNullOrBlank()) fontFamily else aFontFamily
        return TypefaceLoader.loadTypeface(context, reallyFontFamily)
    }
}
