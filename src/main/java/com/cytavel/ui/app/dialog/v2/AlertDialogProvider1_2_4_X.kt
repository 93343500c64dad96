/*
 * Builds a plain message dialog. The content view is a TextView showing Provider124XParams.text,
 * or an empty padded ImageView when there is no text. The Builder fixes textSize in its init and
 * setText supplies the message. createDialog passes the same params to a new provider, which reads
 * them when the content view is created.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.util.setTextStyle

open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View? {
        // Null or empty text yields an ImageView with no drawable, so the body is only bottom
        // padding between the surrounding views.
        return if (params.text.isNullOrEmpty()) {
            ImageView(context).apply {
                setPadding(0, 0, 0, context.resources.getDimensionPixelSize(2131165661))
            }
        } else TextView(context).apply {
            setViewTag(this, "tag_content_text_view")

            text = params.text
            // textSize is used as raw pixels, which matches the getDimensionPixelSize value the
            // Builder stores.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize.toFloat())
            setTextColor(
                ContextCompat.getColor(
                    context, 2131100298
                )
            )

            // 单行居中，多行左对齐
            post {
                // post defers this check until after layout, because lineCount reads 0 before the
                // text is laid out; until then the TextView keeps its default gravity.
                gravity = if (lineCount == 1) Gravity.CENTER else Gravity.LEFT
            }
            typeface = Typeface.DEFAULT
            setTextStyle()

            setPadding(
                context.resources.getDimensionPixelSize(2131165667),
                context.resources.getDimensionPixelSize(2131165647),
                context.resources.getDimensionPixelSize(2131165667),
                context.resources.getDimensionPixelSize(2131165661)
            )
        }
    }

    private val params: Provider124XParams
        get() {
            return alertParams as Provider124XParams
        }

    class Provider124XParams : AlertParams() {
        var text: CharSequence? = null
        /**
         * Stays 0 unless the Builder's init sets it.
         */
        var textSize: Int = 0
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)

            (params as Provider124XParams).apply {
                // This runs during construction and relies on params already returning a
                // Provider124XParams. There is no setter, so every dialog from this builder uses
                // this size.
                this.textSize = context.resources.getDimensionPixelSize(2131165645)
            }
        }

        fun setText(charSequence: CharSequence): Builder = also {
            (params as Provider124XParams).apply {
                this.text = charSequence
            }
        }

        override fun createParams(): AlertParams {
            return Provider124XParams()
        }

        override fun createDialog(): ProviderDialog {
            return ProviderDialog(
                this.context, AlertDialogProvider1_2_4_X().apply {
                    alertParams = this@Builder.params
                }
            )
        }


    }

}
