/*
 * Builds an alert dialog whose content area is a single text field, on top of the title-and-button
 * provider base. The nested Builder collects field settings into an EditTextContent, which it
 * creates through createParams so every setter's cast holds. createDialog then hands that same
 * params object to a new provider inside a ProviderDialog. When the content view is built,
 * createContentView reads the params through editTextContent() and copies them onto one EditText
 * inside a padded vertical LinearLayout, with text changes reported through both a single lambda
 * and any added TextWatchers.
 */
package com.cytavel.ui.app.dialog.v2

import com.cytavel.ui.R
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.ui.app.dialog.ProviderDialog

//有输入框的弹窗
open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Settings for the text field. A null inputType or filters leaves the EditText default or adds
     * only the length filter.
     */
    class EditTextContent : AlertParams() {
        var content: Editable? = null //内容
        var hint: CharSequence? = null //hint
        var inputType: Int? = null //输入类型
        var filters: Array<InputFilter>? = null //过滤器
        /**
         * Added after the internal watcher, so on each change the lambda listener runs before
         * these, in the order they were added.
         */
        var textWatchers = ArrayList<TextWatcher>()
        var maxLines: Int = 1
        /**
         * Always applied as a LengthFilter, even when custom filters are set; with the default 10,
         * an eleventh typed character is dropped.
         */
        var maxLength: Int = 10
        var textChangedListener: ((CharSequence?) -> Unit)? = null
    }

    //当前弹窗的输入框参数
    private fun editTextContent(): EditTextContent {
        // Throws ClassCastException unless alertParams was set to an EditTextContent first, as
        // createDialog does before the dialog builds its views.
        return alertParams as EditTextContent
    }


    override fun createContentView(context: Context): View {

        val contentView = LinearLayout(context).apply {
            //content
            orientation = LinearLayout.VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.qb_ui_alert_dialog_c_top_padding),
                context.resources.getDimensionPixelSize(R.dimen.qb_ui_alert_dialog_c_top_padding),
                context.resources.getDimensionPixelSize(R.dimen.qb_ui_alert_dialog_c_top_padding),
                context.resources.getDimensionPixelSize(R.dimen.qb_ui_alert_dialog_c_top_padding)
            )

            EditText(context).apply editText@{

                // Registers the field under this tag string on the provider.
                setViewTag(this@editText, "tag_content_edit_text_view")

                setText(editTextContent().content)
                hint = editTextContent().hint
                // Assigned only when set, so an unset value keeps the EditText's own input type.
                editTextContent().inputType?.let { type ->
                    inputType = type
                }

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Receives the whole current text after each edit, not just the changed
                        // range.
                        editTextContent().textChangedListener?.invoke(s)
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })

                //添加自定义文本变化监听器
                editTextContent().textWatchers.forEach {
                    addTextChangedListener(it)
                }

                //过滤器
                if (editTextContent().filters == null) {
                    // With no custom filters, the length filter alone
                    // is applied.
                    this@editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(editTextContent().maxLength))
                } else {
                    // The length filter is placed first, so with custom filters [f1, f2] the field
                    // gets [LengthFilter(maxLength), f1, f2].
                    this@editText.filters = arrayOf(
                        InputFilter.LengthFilter(editTextContent().maxLength),
                        *(editTextContent().filters!!)
                    )
                }
                //最大行数
                if (editTextContent().maxLines == 1) {
                    // Only the value 1 is acted on here; any other maxLines leaves the field as a
                    // regular multi-line EditText.
                    this@editText.isSingleLine = true
                }

                this@editText.setLines(this@editText.lineCount)

                setBackgroundResource(R.drawable.qb_ui_alert_dialog_c_edittext)
                // The dimension is already converted to pixels, so COMPLEX_UNIT_PX keeps it from
                // being scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.qb_px_13).toFloat())
                gravity = Gravity.CENTER_VERTICAL

                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.qb_px_12),
                    context.resources.getDimensionPixelSize(R.dimen.qb_px_8),
                    context.resources.getDimensionPixelSize(R.dimen.qb_px_12),
                    context.resources.getDimensionPixelSize(R.dimen.qb_px_7)
                )

                maxHeight = context.resources.getDimensionPixelSize(R.dimen.qb_px_89)
            }.also {
                // The field is added with a fixed height equal to its maxHeight, so it keeps that
                // height whatever its line count.
                addView(it, LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.qb_px_89))
            }
        }

        return contentView
    }

    open class Builder constructor(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        fun setInputType(inputType: Int): Builder {
            (params as EditTextContent).inputType = inputType
            return this
        }

        fun setContent(charSequence: Editable): Builder {
            (params as EditTextContent).content = charSequence
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder {
            (params as EditTextContent).textWatchers.add(textWatcher)
            return this
        }

        fun setHint(charSequence: CharSequence): Builder {
            (params as EditTextContent).hint = charSequence
            return this
        }

        fun setMaxLines(maxLines: Int): Builder {
            (params as EditTextContent).maxLines = maxLines
            return this
        }

        fun setMaxLength(maxLength: Int): Builder {
            (params as EditTextContent).maxLength = maxLength
            return this
        }

        fun setTextChangedListener(textChangedListener: ((CharSequence?) -> Unit)?): Builder {
            (params as EditTextContent).textChangedListener = textChangedListener
            return this
        }

        fun setFilters(inputFilters: Array<InputFilter>): Builder {
            (params as EditTextContent).filters = inputFilters
            return this
        }

        init {
            // Runs in the constructor, so a later setOrientation call on the builder still
            // overrides it.
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            // Makes params an EditTextContent, which every setter above casts to.
            return EditTextContent()
        }


        override fun createDialog(): ProviderDialog {
            return ProviderDialog(this.context, AlertDialogProvider9().apply {
                // Shares the builder's params object rather than copying it, so the provider sees
                // every value set before this call.
                this.alertParams = this@Builder.params
            })
        }
    }

}
