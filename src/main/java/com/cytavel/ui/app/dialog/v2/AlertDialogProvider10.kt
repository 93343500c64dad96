/*
 * Builds an image-only dialog: the content is a clickable ImageView, there is no button view, and
 * an optional bottom row with a close icon dismisses the dialog. The Builder fills
 * Provider10Params with the drawable and click listener, and the provider reads them back through
 * the params cast when it creates its views. setupLayout keeps the base layout but makes the root
 * transparent, so only the image and the close row are visible.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View {
        return ImageView(context).apply {
            setViewTag(this, "tag_content_edit_text_view")

            setImageDrawable(params.imageDrawable)
            setPadding(0, 0, 0, 0)
            // adjustViewBounds lets the ImageView resize to keep the drawable's aspect ratio
            // within its WRAP_CONTENT bounds.
            adjustViewBounds = true
            setBackgroundColor(Color.WHITE)
            setOnClickListener(HMUINoDoubleOnClickListenerWrapper(params.imageClickListener))
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = context.resources.getDimensionPixelSize(2131165675)
            }
        }
    }

    /**
     * The cast only succeeds when alertParams came from this Builder's createParams; any other
     * params type throws ClassCastException.
     */
    val params: Provider10Params
        get() {
            return alertParams as Provider10Params
        }

    override fun setupLayout(context: Context, rootView: RelativeLayout, topFrame: View?, bodyFrame: View?, buttonFrame: View?, bottomFrame: View?) {
        super.setupLayout(context, rootView, topFrame, bodyFrame, buttonFrame, bottomFrame)
        //取消背景色
        rootView.run {
            // This runs after super.setupLayout, so the transparent colour is the last background
            // set on rootView here.
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Returning null means this provider contributes no button view.
     */
    override fun createButtonView(context: Context): View? {
        return null
    }

    override fun createBottomView(context: Context): View? {
        // The close row is built only when showCloseButton is set; otherwise the method falls
        // through to null and no bottom view is added.
        if (alertParams.showCloseButton) {
            return LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL
                val closeView = ImageView(context).apply {
                    setViewTag(this, "tag_button_close")
                    setImageResource(2131231383)
                }
                // The listener sits on the whole row and the icon has none of its own, so taps on
                // the icon also reach the row and dismiss the dialog. Errors from dismiss are
                // printed, not rethrown.
                setOnClickListener {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                addView(closeView)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }
        return null
    }

    class Provider10Params() : AlertParams() {
        var imageDrawable: Drawable? = null
        var imageClickListener: View.OnClickListener? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return Provider10Params()
        }

        fun setImageDrawable(imageDrawable: Drawable): Builder = also {
            (params as Provider10Params).imageDrawable = imageDrawable
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder = also {
            (params as Provider10Params).imageClickListener = imageClickListener
        }



        override fun createDialog(): ProviderDialog {
            return ProviderDialog(
                context,
                AlertDialogProvider10().apply {
                    alertParams = this@Builder.params
                }
            )
        }


    }

}
