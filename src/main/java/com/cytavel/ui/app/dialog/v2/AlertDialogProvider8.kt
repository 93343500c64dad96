/*
 * Builds a dialog body with optional text above an image. createContentView adds the text row only
 * when the text is non-empty, and it always adds the ImageView. The image's top padding is chosen
 * by whether the text was shown, so the spacing stays consistent either way. Builder setters fill
 * a TextImageContent that createDialog passes to a new provider.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.util.TextUtil

/**
 * 图文
 */
open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * The cast runs on every access, so alertParams must be a TextImageContent;
     * Builder.createParams supplies that type.
     */
    private val params get() = alertParams as TextImageContent

    override fun createContentView(context: Context): View? {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        //如果文字为空，则用和上方文字的边距
        val topMargin: Int
        //说明行
        val contentTitle = params.text
        if (!contentTitle.isNullOrEmpty()) {
            val textView = TextView(context)
            setViewTag(textView, "tag_content_text_view")
            textView.text = params.text
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.dialog_content_font_size).toFloat())
            textView.setTextColor(ContextCompat.getColor(context,R.color.dialog_content_color9))
            textView.typeface = Typeface.DEFAULT
            TextUtil.setLineSpacing(textView)
            // The text has top padding but no bottom padding; the gap under it comes from the
            // image's top padding.
            textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.common_padding), context.resources.getDimensionPixelSize(R.dimen.dialog_content_padding), context.resources.getDimensionPixelSize(R.dimen.common_padding), 0)
            // This addView overload builds LinearLayout params from the given width and height, so
            // the text spans the full width.
            view.addView(textView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            topMargin = context.resources.getDimensionPixelSize(R.dimen.dialog_content_text_padding_bottom)
        }else{
            topMargin = context.resources.getDimensionPixelSize(R.dimen.dialog_content_padding)
        }
        //图片
        val imageView = ImageView(context)
        setViewTag(imageView, "tag_content_edit_text_view")
        // The ImageView is added even when no image was set, and in that case it shows only its
        // padding.
        imageView.setImageDrawable(params.image)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.adjustViewBounds = true

        // Because these insets are padding rather than margins, FIT_XY stretches the drawable into
        // the area inside them.
        imageView.setPadding(context.resources.getDimensionPixelSize(R.dimen.common_padding), topMargin, context.resources.getDimensionPixelSize(R.dimen.common_padding), context.resources.getDimensionPixelSize(R.dimen.dialog_title_padding_bottom))
        view.addView(imageView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }


    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        override fun createParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return TextImageContent()
        }

        init {
            // On construction it passes HORIZONTAL to the base builder's setOrientation, the same
            // as the 6_7 builder.
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setImage(imageDrawable: Drawable): AlertDialogProvider8.Builder {
            (params as TextImageContent).image = imageDrawable
            return this
        }

        fun setText(charSequence: CharSequence): AlertDialogProvider8.Builder {
            (params as TextImageContent).text = charSequence
            return this
        }

        override fun createDialog(): ProviderDialog {
            val context = this.context
            // The new provider receives this builder's params, which createContentView reads
            // through `params`.
            val dialog = AlertDialogProvider8()
            dialog.alertParams = params
            return ProviderDialog(context, dialog)
        }
    }

    /**
     * Both values default to null. Null text drops the text row, and a null image leaves an empty
     * padded ImageView.
     */
    class TextImageContent : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var text: CharSequence? = null
        var image: Drawable? = null
    }
}
