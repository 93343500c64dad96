/*
 * Builds an image dialog. The Builder fills an ImageAlertState with a drawable and a title, and
 * create() wraps a new AlertDialogProvider3 holding that state in a ProviderDialog. createTopView
 * turns the drawable into a size-capped image, and createContentView turns the title into a text
 * view. Each returns null when its input is missing. Both read state, which casts alertParams, so
 * create() must have assigned an ImageAlertState before either method runs.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ui.util.applyLineSpacing

/**
 * 图片弹窗
 */
class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * Returns null rather than an empty ImageView when no drawable was set, so the dialog gets no
     * top view at all.
     */
    override fun createTopView(context: Context): View? {
        if (state.imageDrawable == null) {
            return null
        }
        val imageView = ImageView(context)
        setViewTag(imageView, "tag_content_edit_text_view")
        imageView.setImageDrawable(state.imageDrawable)
        imageView.setPadding(
            0, context.resources.getDimensionPixelSize(2131165661), 0, 0
        )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // adjustViewBounds lets the maxWidth and maxHeight caps below take effect while keeping
        // the drawable's aspect ratio.
        imageView.adjustViewBounds = true
        imageView.maxHeight = context.resources.getDimensionPixelSize(2131165700)
        imageView.maxWidth = context.resources.getDimensionPixelSize(2131165700)
        return imageView
    }

    override fun createContentView(context: Context): View? {
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }
        val textView = TextView(context)
        setViewTag(textView, "tag_title_text_view")
        textView.setPadding(
            context.resources.getDimensionPixelSize(2131165675),
            context.resources.getDimensionPixelSize(2131165646),
            context.resources.getDimensionPixelSize(2131165675),
            context.resources.getDimensionPixelSize(2131165646)
        )
        textView.text = alertParams.title
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(2131165648).toFloat()
        )
        textView.setTextColor(-0x1000000)
        // Alignment follows isCancelable: a cancelable dialog centres the title, and any other
        // dialog left-aligns it.
        textView.gravity = if (state.isCancelable) Gravity.CENTER else Gravity.LEFT
        textView.applyLineSpacing()
        return textView
    }

    /**
     * Throws ClassCastException if alertParams is not an ImageAlertState; the Builder's
     * createAlertParams is what guarantees the right subtype.
     */
    val state: ImageAlertState
        get() = alertParams as ImageAlertState

    class ImageAlertState : AlertParams() {
        var imageDrawable: Drawable? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        override fun createAlertParams(): AlertParams {
            return ImageAlertState()
        }

        init {
            orientation = LinearLayout.VERTICAL
        }

        /**
         * Returns the same Builder for chaining, and a later call replaces the stored drawable.
         */
        fun withImageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as ImageAlertState).imageDrawable = imageDrawable
            return this
        }

        /**
         * Each call makes a fresh provider and hands it the Builder's alertParams object itself.
         */
        override fun create(): ProviderDialog {
            return ProviderDialog(context, AlertDialogProvider3().also { provider ->
                provider.alertParams = alertParams
            })
        }
    }
}
