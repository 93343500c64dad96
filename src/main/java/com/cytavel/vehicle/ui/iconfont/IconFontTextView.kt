package com.cytavel.vehicle.ui.iconfont

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that draws its text with the app's icon font (assets/iconfont/iconfont.ttf), so
 * icon code points show as icons. Without the font file it keeps the default typeface.
 */
class IconFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        iconTypeface(context)?.let { typeface = it }
    }

    companion object {
        private const val FONT_PATH = "iconfont/iconfont.ttf"
        private var cached: Typeface? = null
        private var loaded = false

        private fun iconTypeface(context: Context): Typeface? {
            if (!loaded) {
                loaded = true
                cached = try {
                    Typeface.createFromAsset(context.applicationContext.assets, FONT_PATH)
                } catch (e: RuntimeException) {
                    null
                }
            }
            return cached
        }
    }
}
