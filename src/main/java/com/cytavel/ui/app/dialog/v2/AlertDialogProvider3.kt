/*
 * Builds a dialog with an optional image on top and the title as its body text. Each part is left
 * out by returning null: the top view when no drawable was set, and the content view when the
 * title is null or empty. Provider3Params holds the drawable and the title alignment. The Builder
 * fills it in before createDialog hands it to a new provider.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.util.setTextStyle

class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createTopView(context: Context): View? {
        if (params.drawable == null) {
            return null
        }
        return ImageView(context).apply {
            setViewTag(this, "tag_content_edit_text_view")
            setImageDrawable(params.drawable)
            setPadding(0, context.resources.getDimensionPixelSize(2131165661), 0, 0)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // maxHeight and maxWidth only take effect when adjustViewBounds is on, so together
            // they cap the image at one square bound while keeping its aspect ratio.
            adjustViewBounds = true
            maxHeight = context.resources.getDimensionPixelSize(2131165700)
            maxWidth = context.resources.getDimensionPixelSize(2131165700)
        }
    }

    override fun createContentView(context: Context): View? {
        // The title comes from the base AlertParams, so this provider shows it in the content slot
        // instead of a separate message.
        return if (alertParams.title.isNullOrEmpty()) {
            null
        } else TextView(context).apply {
            setViewTag(this, "tag_title_text_view")
            setPadding(
                context.resources.getDimensionPixelSize(2131165675),
                context.resources.getDimensionPixelSize(2131165646),
                context.resources.getDimensionPixelSize(2131165675),
                context.resources.getDimensionPixelSize(2131165646)
            )
            text = alertParams.title
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(2131165648).toFloat()
            )
            setTextColor(Color.BLACK)
            // titleCenter defaults to true, so the title is centred unless it is set to false.
            gravity = if (params.isTitleCenter()) Gravity.CENTER else Gravity.LEFT
            setTextStyle()
        }
    }

    /**
     * Throws ClassCastException unless alertParams is a Provider3Params, as made by the Builder's
     * createParams.
     */
    val params: Provider3Params
        get() {
            return alertParams as Provider3Params
        }

    class Provider3Params : AlertParams() {
        var drawable: Drawable? = null
        var titleCenter = true
        fun isTitleCenter() = titleCenter
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            // This builder uses VERTICAL, while most other providers here set HORIZONTAL.
            setOrientation(LinearLayout.VERTICAL)
        }

        fun setDrawable(imageDrawable: Drawable): Builder = also {
            (params as Provider3Params).apply {
                this.drawable = imageDrawable
            }
        }

        override fun createParams(): AlertParams {
            return Provider3Params()
        }

        override fun createDialog(): ProviderDialog {
            return ProviderDialog(context, AlertDialogProvider3().apply {
                alertParams = this@Builder.params
            })
        }

    }

}
