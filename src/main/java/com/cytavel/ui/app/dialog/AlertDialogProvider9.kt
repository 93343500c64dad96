/*
 * Builds a dialog whose content is a single text input, on top of the topic-and-button dialog
 * base. The Builder writes each setting into an EditTextContent held as alertParams, and create()
 * hands that same object to a new AlertDialogProvider9 inside a ProviderDialog. createContentView
 * later reads those settings back through contentState() and applies them to an EditText inside a
 * padded vertical LinearLayout. The Builder setters and contentState() both cast alertParams to
 * EditTextContent, so they rely on createAlertParams() having produced that type.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

/**
 * 带输入框的弹框
 * 带话题的弹框
 */
open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProvider() {
    /**
     * Read when createContentView builds the EditText. Later changes are not pushed to an EditText
     * that already exists. The defaults give a single-line field of at most 10 characters, with no
     * extra filters or watchers.
     */
    class EditTextContent : AlertParams() {
        var text: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        var textWatchers: ArrayList<TextWatcher> = ArrayList<TextWatcher>()
        /**
         * Only the value 1 turns on single-line mode. Any other value leaves the EditText's own
         * line setting as it is.
         */
        var singleLine = 1 //设置为单行
        var maxLength: Int = 10 //设置可输入的字符上限  10个字
        /**
         * Receives the whole current text on every change, through the internal watcher added in
         * createContentView.
         */
        var textChangedListener: ((CharSequence?) -> Unit)? = null
    }

    /**
     * The cast is unchecked, so it throws ClassCastException if alertParams holds any other
     * AlertParams type.
     */
    private fun contentState() = alertParams as EditTextContent

    override fun createContentView(context: Context): View? {
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.default_dialog_padding),
                context.resources.getDimensionPixelSize(R.dimen.default_dialog_padding),
                context.resources.getDimensionPixelSize(R.dimen.default_dialog_padding),
                context.resources.getDimensionPixelSize(R.dimen.default_dialog_padding)
            )
            EditText(context).apply {
                setViewTag(
                    TAG_CONTENT_EDIT_TEXT_VIEW
                )
                setText(contentState().text)
                hint = contentState().hint
                contentState().inputType?.let {
                    inputType = it
                }
                // Only onTextChanged does any work. It looks up textChangedListener at each
                // change, so a null listener means the change is ignored.
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        contentState().textChangedListener?.invoke(s)
                    }
                })
                // Caller watchers are registered after the internal one above, in the order they
                // were added on the Builder.
                contentState().textWatchers.forEach {
                    addTextChangedListener(it)
                }
                // With no caller filters, the length filter alone is applied.
                if (contentState().filters == null) {
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(contentState().maxLength))
                } else {
                    // 长度限制放在最前，其后是调用方设置的过滤器
                    val tempFilters = arrayOfNulls<InputFilter>(contentState().filters!!.size + 1)
                    // For example, with two caller filters the array has three slots: index 0
                    // holds LengthFilter(maxLength), and indices 1 and 2 hold the caller's filters
                    // in their given order.
                    tempFilters[0] = InputFilter.LengthFilter(contentState().maxLength)
                    contentState().filters!!.copyInto(tempFilters, 1)
                    filters = tempFilters
                }

                if (contentState().singleLine == 1) {
                    setSingleLine(true)
                }
                lines = lineCount
                setBackgroundResource(R.drawable.bg_edit_text_default_blue_black)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.font_size_content).toFloat()
                )
                gravity = Gravity.CENTER_VERTICAL
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dialog_edit_text_padding_horizontal),
                    context.resources.getDimensionPixelSize(R.dimen.diaog_edit_text_padding_top),
                    context.resources.getDimensionPixelSize(R.dimen.dialog_edit_text_padding_horizontal),
                    context.resources.getDimensionPixelSize(R.dimen.diaog_edit_text_padding_bottom)
                )

                maxHeight = context.resources.getDimensionPixelSize(R.dimen.max_height_edit_text)
            }.also {
                // Width -1 is MATCH_PARENT. The height is fixed at the same max_height_edit_text
                // value used as maxHeight above.
                addView(
                    it,
                    -1,
                    context.resources.getDimensionPixelSize(R.dimen.max_height_edit_text)
                )
            }
        }
        return view

    }

    /**
     * Each setter casts alertParams to EditTextContent and returns this for chaining. The cast
     * relies on alertParams being the EditTextContent returned by createAlertParams() below.
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(0)
        }

        /**
         * inputType 取值见 android.text.InputType
         */
        fun setInputType(inputType: Int): Builder {
            (alertParams as EditTextContent).inputType = inputType
            return this
        }

        fun setText(charSequence: Editable): Builder {
            (alertParams as EditTextContent).text = charSequence
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder {
            (alertParams as EditTextContent).textWatchers.add(textWatcher)
            return this
        }

        fun setHint(charSequence: CharSequence): Builder {
            (alertParams as EditTextContent).hint = charSequence
            return this
        }

        fun setTextChangedListener(textChangedListener: ((CharSequence?) -> Unit)?): Builder {
            (alertParams as EditTextContent).textChangedListener = textChangedListener
            return this
        }

        fun setFilters(inputFilters: Array<InputFilter>): Builder {
            (alertParams as EditTextContent).filters = inputFilters
            return this
        }

        override fun createAlertParams(): AlertParams {
            return EditTextContent()
        }

        fun setSingleLine(singleLine: Int): Builder {
            (alertParams as EditTextContent).singleLine = singleLine
            return this
        }

        /**
         * The provider shares the Builder's alertParams by reference. Setter calls made on this
         * Builder after create() still change the settings the content view is built from.
         */
        override fun create(): ProviderDialog {
            return ProviderDialog(
                context,
                AlertDialogProvider9().apply {
                    this.alertParams = this@Builder.alertParams
                }
            )
        }

        /**
         * Replaces the default limit of 10 characters. createContentView always wraps this value
         * in a LengthFilter, whether or not caller filters are set.
         */
        fun setMaxLength(maxLength: Int): Builder {
            (alertParams as EditTextContent).maxLength = maxLength
            return this
        }

    }
}
