/*
 * Builds a dialog with an optional image on top and optional title and body text below.
 * createTopView picks one of two image styles from isCenterImage. createContentView stacks
 * whichever texts are present inside a vertical LinearLayout. The Builder fills an
 * ImageTextAlertState, and create() hands it to a new AlertDialogProvider6_7, whose state getter
 * casts it back.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.util.applyLineSpacing

class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * Without a drawable there is no top view. With one, the image is either stretched to full
     * width or kept in a bounded box, depending on isCenterImage.
     */
    override fun createTopView(context: Context): View? {
        if (state.imageDrawable == null) {
            return null
        }
        val imageView = ImageView(context).also {
            setViewTag(it, "tag_content_edit_text_view")
            // Centred style: FIT_XY with MATCH_PARENT width stretches the drawable across the full
            // width, and there is padding only at the bottom.
            if (state.isCenterImage) {
                // The let call is needed because imageDrawable is a mutable nullable property, so
                // the null check above does not smart-cast it.
                state.imageDrawable?.let(it::setImageDrawable)
                it.setPadding(
                    0, 0, 0, context.resources.getDimensionPixelSize(2131165646)
                )
                it.scaleType = ImageView.ScaleType.FIT_XY
                it.adjustViewBounds = true
                it.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            } else {
                // Boxed style: FIT_CENTER keeps the aspect ratio inside a view held between one
                // minimum dimension and another maximum dimension, with padding above and below.
                it.setImageDrawable(state.imageDrawable)
                it.setPadding(
                    0, context.resources.getDimensionPixelSize(2131165661),
                    0, context.resources.getDimensionPixelSize(2131165646)
                )
                it.scaleType = ImageView.ScaleType.FIT_CENTER
                it.adjustViewBounds = true
                it.minimumWidth = context.resources.getDimensionPixelSize(2131165700)
                it.minimumHeight = context.resources.getDimensionPixelSize(2131165700)
                it.maxHeight = context.resources.getDimensionPixelSize(2131165643)
                it.maxWidth = context.resources.getDimensionPixelSize(2131165643)
            }
        }


        return imageView
    }

    /**
     * Unlike providers 3 and 5, this never returns null: with neither title nor body text, it
     * returns an empty LinearLayout.
     */
    override fun createContentView(context: Context): View? {

        val createFinishView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            val title = state.title
            if (!title.isNullOrEmpty()) {

                val tvTitle = TextView(context).apply {
                    setViewTag(this, "tag_title_text_view")

                    val left: Int
                    val right: Int
                    val bottom: Int

                    // 有无内容文本时使用不同的内边距
                    val contentText = state.contentText
                    if (contentText.isNullOrEmpty()) {
                        left = context.resources.getDimensionPixelSize(2131165668)
                        right = context.resources.getDimensionPixelSize(2131165668)
                        bottom = context.resources.getDimensionPixelSize(2131165646)
                    } else {
                        left = context.resources.getDimensionPixelSize(2131165675)
                        right = context.resources.getDimensionPixelSize(2131165675)
                        bottom = context.resources.getDimensionPixelSize(2131165635)
                    }
                    // There is no top padding in either branch; the gap between title and body
                    // comes only from the title's bottom padding.
                    setPadding(left, 0, right, bottom)
                    text = state.title
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(2131165648)
                            .toFloat()
                    )
                    setTextColor(-0x1000000)
                    // The title is always centred here, whereas AlertDialogProvider3 ties title
                    // alignment to isCancelable.
                    gravity = Gravity.CENTER
                    applyLineSpacing()
                }

                addView(tvTitle)
            }

            val contentText = state.contentText

            if (!contentText.isNullOrEmpty()) {
                val tvContent = TextView(context).apply {
                    setViewTag(this, "tag_content_text_view")

                    text = state.contentText
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                            2131165645
                        ).toFloat()
                    )
                    // The body colour is read through ContextCompat from a colour resource, while
                    // the title uses a fixed ARGB value.
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            2131100301
                        )
                    )
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT

                    applyLineSpacing()

                    setPadding(
                        context.resources.getDimensionPixelSize(2131165668), 0,
                        context.resources.getDimensionPixelSize(2131165668),
                        context.resources.getDimensionPixelSize(2131165646)
                    )

                }
                addView(tvContent)
            }
        }
        return createFinishView
    }

    val state: ImageTextAlertState
        get() = alertParams as ImageTextAlertState

    /**
     * With the defaults (no drawable, null body, isCenterImage false), the dialog shows only the
     * title, if any, and the image branch goes unused.
     */
    class ImageTextAlertState : AlertParams() {
        var imageDrawable: Drawable? = null
        var contentText: CharSequence? = null
        var isCenterImage: Boolean = false
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        override fun createAlertParams(): AlertParams {
            return ImageTextAlertState()
        }

        init {
            // Sets the inherited orientation to HORIZONTAL, unlike the VERTICAL used by the
            // Builders of providers 3 and 5.
            orientation = LinearLayout.HORIZONTAL
        }

        fun withImageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as ImageTextAlertState).imageDrawable = imageDrawable
            return this
        }

        fun withContentText(charSequence: CharSequence): Builder {
            (alertParams as ImageTextAlertState).contentText = charSequence
            return this
        }

        /**
         * false, the default, selects the boxed FIT_CENTER image style, and true selects the
         * full-width FIT_XY style.
         */
        fun withCenterImage(isCenter: Boolean): Builder {
            (alertParams as ImageTextAlertState).isCenterImage = isCenter
            return this
        }

        override fun create(): ProviderDialog {
            return ProviderDialog(context, AlertDialogProvider6_7().also { provider ->
                provider.alertParams = alertParams
            })
        }
    }
}
