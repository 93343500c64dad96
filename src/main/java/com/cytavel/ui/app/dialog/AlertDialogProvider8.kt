/*
 * Builds a dialog whose content view holds a text view followed by an image view, stacked
 * vertically, and which has no separate top view. Unlike the other providers, neither view is
 * guarded: both are always added, even when the text or the drawable was never set. The Builder
 * fills a TextImageAlertState, and create() hands it to a new AlertDialogProvider8, whose private
 * state getter casts it back.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.util.applyLineSpacing

/**
 * 头部是文本，文本下面跟一个图片
 */
open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProvider() {

    override fun createContentView(context: Context): View? {

        val createFinishView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            // The also block keeps the LinearLayout as the receiver, so addView below adds the
            // TextView, referred to as it, to the container.
            TextView(context).also {
                setViewTag(it, "tag_content_text_view")
                // A null text leaves the view empty but still in the layout, still taking up its
                // padding.
                it.text = state.text
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(2131165645).toFloat()
                )
                it.setTextColor(ContextCompat.getColor(context, 2131100301))
                it.typeface = Typeface.DEFAULT
                it.applyLineSpacing()
                it.setPadding(
                    context.resources.getDimensionPixelSize(2131165661),
                    context.resources.getDimensionPixelSize(2131165635),
                    context.resources.getDimensionPixelSize(2131165661),
                    context.resources.getDimensionPixelSize(2131165635)
                )
                addView(it, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }

            // Inside this apply block, this is the ImageView. setViewTag and addView have no
            // ImageView overloads, so they resolve to the provider and to the outer LinearLayout.
            ImageView(context).apply {
                setViewTag(this, "tag_content_edit_text_view")
                // Passing null clears the image, and the view then keeps only its padding.
                setImageDrawable(state.imageDrawable)
                // FIT_XY with MATCH_PARENT width stretches the drawable to the container width
                // minus the side padding.
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                setPadding(
                    context.resources.getDimensionPixelSize(2131165661),
                    0,
                    context.resources.getDimensionPixelSize(2131165661),
                    context.resources.getDimensionPixelSize(2131165646)
                )
                addView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }

        }
        return createFinishView
    }

    /**
     * This is private, so only this class reads the state; subclasses of this open provider
     * cannot.
     */
    private val state: TextImageAlertState
        get() = alertParams as TextImageAlertState

    /**
     * This state class is internal, so only this module can refer to it by name.
     */
    internal class TextImageAlertState : AlertParams() {
        var imageDrawable: Drawable? = null
        var text: CharSequence? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        override fun createAlertParams(): AlertParams {
            return TextImageAlertState()
        }

        init {
            // Sets the inherited orientation to HORIZONTAL, as the Builder of
            // AlertDialogProvider6_7 does.
            orientation = LinearLayout.HORIZONTAL
        }

        fun withImageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as TextImageAlertState).imageDrawable = imageDrawable
            return this
        }

        fun withText(charSequence: CharSequence): Builder {
            (alertParams as TextImageAlertState).text = charSequence
            return this
        }

        /**
         * Builds a new provider on each call and gives it the Builder's alertParams object.
         */
        override fun create(): ProviderDialog {
            return ProviderDialog(context, AlertDialogProvider8().also { provider ->
                provider.alertParams = alertParams
            })
        }
    }
}
