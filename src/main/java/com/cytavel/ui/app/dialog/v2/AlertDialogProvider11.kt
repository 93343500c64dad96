/*
 * Builds an input dialog whose content is a centred message TextView above an EditText, both
 * configured from Provider11Params. The Builder records the text, initial editable, hint, input
 * type, filters, watchers and line and length limits in that params object, and createDialog
 * passes it to a new provider. When createContentView runs, a length filter is placed first on the
 * EditText. An internal watcher forwards each change to textChangedListener, and any watchers from
 * addTextWatcher are attached after it.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.util.setTextStyle

open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The same dimension is used on all four sides, so the column is evenly inset.
            setPadding(
                context.resources.getDimensionPixelSize(2131165646),
                context.resources.getDimensionPixelSize(2131165646),
                context.resources.getDimensionPixelSize(2131165646),
                context.resources.getDimensionPixelSize(2131165646)
            )

            addView(
                TextView(context).apply {
                    setViewTag(this, "tag_content_text_view")

                    text = this@AlertDialogProvider11.params.text
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(2131165645).toFloat()
                    )
                    setTextColor(
                        ContextCompat.getColor(context, 2131100301)
                    )
                    typeface = Typeface.DEFAULT
                    setTextStyle()
                    setPadding(
                        context.resources.getDimensionPixelSize(2131165661),
                        0,
                        context.resources.getDimensionPixelSize(2131165661),
                        context.resources.getDimensionPixelSize(2131165646)
                        )
                    gravity = Gravity.CENTER
                },
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            addView(
                EditText(context).apply {
                    setViewTag(this, "tag_content_edit_text_view")

                    // A null editable leaves the field empty, and the hint shows until the user
                    // types.
                    setText(params.editable)
                    hint = params.hint
                    // inputType is applied only when the Builder set one; otherwise the EditText
                    // keeps its default.
                    params.inputType?.let {
                        inputType = it
                    }

                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {

                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            //do nothing
                        }

                        // Each change is forwarded to textChangedListener with the whole current
                        // text, not just the changed range; nothing happens when no listener is
                        // set.
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            params.textChangedListener?.invoke(s)

                        }
                    })
                    // Watchers from addTextWatcher are registered after the forwarding watcher
                    // above, in the order they were added.
                    params.apply {
                        textWatchers.forEach {
                            addTextChangedListener(it)
                        }
                    }

                    // A length filter built from maxLength is always applied first. When there are
                    // no caller filters it becomes the only filter and is also written back into
                    // params.filters.
                    if (params.filters == null) {
                        params.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(params.maxLength))
                        filters = params.filters
                    } else {
                        // With caller filters, a new array one slot longer is built: index 0 holds
                        // the length filter and the caller's filters move to 1..n. For example,
                        // two caller filters and the default maxLength of 10 give
                        // [LengthFilter(10), f1, f2]. params.filters itself is left unchanged.
                        val filters = params.filters!!.run {
                            val filters = arrayOfNulls<InputFilter>(this.size + 1)
                            filters[0] = InputFilter.LengthFilter(params.maxLength)
                            params.filters!!.copyInto(filters, 1)
                            filters
                        }
                        setFilters(filters)
                    }

                    // maxLines defaults to 1, so the field is single-line unless setMaxLines chose
                    // another value; any other value leaves the line mode as it is.
                    if (params.maxLines == 1) {
                        isSingleLine = true
                    }
                    val lineCount = lineCount
                    setLines(lineCount)
                    setBackgroundResource(2131231382)
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(2131165645).toFloat()
                    )
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(
                        context.resources.getDimensionPixelSize(2131165644), context.resources.getDimensionPixelSize(2131165636),
                        context.resources.getDimensionPixelSize(2131165644), context.resources.getDimensionPixelSize(2131165635)
                    )
                    // The layout height passed to addView below uses this same dimension, so the
                    // field's height is fixed at its maximum.
                    maxHeight = context.resources.getDimensionPixelSize(2131165686)
                },
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(2131165686)
            )
        }
    }

    /**
     * Throws ClassCastException unless alertParams is the Provider11Params made by the Builder's
     * createParams.
     */
    private val params: Provider11Params
        get() {
            return alertParams as Provider11Params
        }

    class Provider11Params : AlertParams() {
        var text: CharSequence? = null
        var editable: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        var textWatchers = arrayListOf<TextWatcher>()
        /**
         * Together with maxLength these defaults give a single-line field that the length filter
         * limits to 10 characters.
         */
        var maxLines: Int = 1
        var maxLength: Int = 10

        /**
         * Called from the internal TextWatcher on every text change; it may stay null.
         */
        var textChangedListener: ((text: CharSequence?) -> Unit)? = null


    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setText(charSequence: CharSequence): Builder = also {
            (params as Provider11Params).text = charSequence
        }

        fun setEditable(charSequence: Editable): Builder = also {
            (params as Provider11Params).editable = charSequence
        }

        fun setHint(charSequence: CharSequence): Builder = also {
            (params as Provider11Params).hint = charSequence
        }

        fun setInputType(inputType: Int): Builder = also {
            (params as Provider11Params).inputType = inputType
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder = also {
            (params as Provider11Params).apply {
                textWatchers.add(textWatcher)
            }
        }

        /**
         * Stored as given; the length filter is prepended when the view is created, not here.
         */
        fun setFilters(inputFilters: Array<InputFilter>): Builder = also {
            (params as Provider11Params).apply {
                this.filters = inputFilters
            }
        }


        fun setMaxLines(maxLines: Int): Builder = also {
            (params as Provider11Params).apply {
                this.maxLines = maxLines
            }
        }

        fun setMaxLength(maxLength: Int): Builder = also {
            (params as Provider11Params).apply {
                this.maxLength = maxLength
            }
        }

        fun setTextChangedListener(textChangedListener: ((text: CharSequence?) -> Unit)?): Builder = also {
            (params as Provider11Params).apply {
                this.textChangedListener = textChangedListener
            }
        }

        override fun createParams(): AlertParams {
            return Provider11Params()
        }

        override fun createDialog(): ProviderDialog {
            return ProviderDialog(
                this.context, AlertDialogProvider11().apply {
                    alertParams = this@Builder.params
                }
            )
        }


    }


}
