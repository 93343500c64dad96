/*
 * Builds a dialog whose body is a caller-supplied View placed inside a vertical LinearLayout, on
 * top of the base topic-and-button provider. The Builder stores the view in the ContentViewParams
 * object that createParams supplies. createDialog hands that params object to a fresh provider,
 * which casts it back when it builds the content view.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.ui.app.dialog.ProviderDialog

open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {


    private val params: ContentViewParams
        get() {
            return alertParams as ContentViewParams
        }

    override fun createContentView(context: Context): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            (params.contentView?.parent as? ViewGroup)?.removeView(params.contentView)
            addView(
                params.contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }


    class ContentViewParams : AlertParams() {
        var contentView: View? = null
    }

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return ContentViewParams()
        }

        fun setContentView(contentView: View): Builder = also {
            (params as ContentViewParams).apply {
                this.contentView = contentView
            }
        }


        override fun createDialog(): ProviderDialog {
            return ProviderDialog(context, AlertDialogContentViewProvider().apply {
                alertParams = this@Builder.params
            })
        }

    }


}
