/*
 * Builds a dialog with an optional image on top and a centred title and description below it.
 * createTopView returns null when there is no image. Otherwise it returns either an edge-to-edge
 * image or a fixed-size square icon centred in a vertical LinearLayout, depending on fullWidth.
 * createContentView adds the title and text rows only when they are non-empty, so it can return an
 * empty LinearLayout. Builder setters fill an ImageTextContent that createDialog passes to a new
 * provider.
 */
package com.cytavel.ui.app.dialog.v2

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
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.util.TextUtil

/**
 * 顶部为图片，内容为标题加文字
 */
class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createTopView(context: Context): View? {
        // A null image makes the whole expression null, so no top view is made. With fullWidth
        // set, the inner `return` leaves createTopView at once with the ImageView and skips the
        // LinearLayout branch.
        return params.image?.let {
            if (params.fullWidth) {
                return ImageView(context).apply {
                    // This uses the same tag string as the image in AlertDialogProvider8.
                    setViewTag(this, "tag_content_edit_text_view")
                    params.image?.let { setImageDrawable(it) }
                    // The bottom padding is the only gap between a full-width image and the
                    // content below it.
                    setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dialog_halt_text_margin_progress_top))
                    // FIT_XY with adjustViewBounds and a wrap-content height keeps the drawable's
                    // aspect ratio at full width. For example, an 800x400 drawable in a 600 px
                    // wide view gets a 300 px height.
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                }
            }
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // The icon is a square of dialog_halt_header_lucency on both sides, and FIT_XY
                // stretches any drawable to fill it.
                val imageView = ImageView(context).apply {
                    setImageDrawable(params.image)
                    scaleType = ImageView.ScaleType.FIT_XY
                    val size = context.resources.getDimensionPixelSize(R.dimen.dialog_halt_header_lucency)
                    layoutParams = LinearLayout.LayoutParams(size, size)
                }
                gravity = Gravity.CENTER
                val marginTop = context.resources.getDimensionPixelSize(R.dimen.common_padding)
                (imageView.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, marginTop / 2)
                addView(imageView)
            }
        }
    }

    override fun createContentView(context: Context): View {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        //标题行
        val titleTitle = params.title
        if (!titleTitle.isNullOrEmpty()) {
            val textView = TextView(context)
            setViewTag(textView, "tag_title_text_view")
            textView.paint.isFakeBoldText = true
            params.text?.let { if (it.isNotEmpty()) {  } }
            // The title gets side padding of common_padding and a bottom gap of
            // dialog_title_padding_bottom before the description row.
            textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.common_padding), 0, context.resources.getDimensionPixelSize(R.dimen.common_padding), context.resources.getDimensionPixelSize(R.dimen.dialog_title_padding_bottom))
            textView.text = params.title
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.dialog_title_font_size).toFloat())
            textView.setTextColor(ContextCompat.getColor(context,
                    R.color.dialog_title_color200))
            textView.gravity = Gravity.CENTER
            TextUtil.setLineSpacing(textView)
            view.addView(textView)
        }
        //说明行
        val contentTitle = params.text
        // If both title and text are empty, the method still returns an empty LinearLayout, never
        // null.
        if (!contentTitle.isNullOrEmpty()) {
            val textView = TextView(context)
            setViewTag(textView, "tag_content_text_view")
            textView.text = params.text
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimensionPixelSize(R.dimen.dialog_content_font_size).toFloat())
            textView.setTextColor(ContextCompat.getColor(context,
                    R.color.dialog_content_color6))
            textView.gravity = Gravity.CENTER
            textView.typeface = Typeface.DEFAULT
            TextUtil.setLineSpacing(textView)
            // Its bottom padding, dialog_content_text_padding_bottom, is the last gap before
            // whatever the base class places after the content.
            textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.common_padding), 0, context.resources.getDimensionPixelSize(R.dimen.common_padding), context.resources.getDimensionPixelSize(R.dimen.dialog_content_text_padding_bottom))
            view.addView(textView)
        }

        return view
    }

    /**
     * The cast runs on every access and fails with ClassCastException if alertParams holds a
     * different AlertParams subtype.
     */
    val params get() = alertParams as ImageTextContent

    /**
     * All three values are optional. A null image removes the top view, and fullWidth only matters
     * when an image is set.
     */
    class ImageTextContent : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var image: Drawable? = null
        var text: CharSequence? = null
        var fullWidth: Boolean = false
    }

    /**
     * On construction it passes HORIZONTAL to the base builder's setOrientation.
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        override fun createParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return ImageTextContent()
        }

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setImage(imageDrawable: Drawable): Builder {
            (params as ImageTextContent).image = imageDrawable
            return this
        }

        fun setText(charSequence: CharSequence): Builder {
            (params as ImageTextContent).text = charSequence
            return this
        }

        /**
         * With true, createTopView returns the edge-to-edge image; with false, it returns the
         * small centred icon.
         */
        fun setFullWidth(fullWidth: Boolean): Builder {
            (params as ImageTextContent).fullWidth = fullWidth
            return this
        }

        open override fun createDialog(): ProviderDialog {
            val context = this.context
            // The new provider receives this builder's params, which createTopView and
            // createContentView read through `params`.
            val dialog = AlertDialogProvider6_7()
            dialog.alertParams = params
            return ProviderDialog(context, dialog)
        }
    }
}
