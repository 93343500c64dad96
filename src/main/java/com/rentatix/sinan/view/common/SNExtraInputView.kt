/*
 * A text field capped at 50 characters that shows a live character count and passes every text
 * change to an optional listener. Construction inflates the layout and wires the click handler and
 * text watcher before any caller can set a hint or a listener. Tapping the area around the field
 * asks ViewUtils2 to show the keyboard on it, and callers read the current text back as a plain
 * string.
 */
package com.rentatix.sinan.view.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.rentatix.sinan.R
import com.rentatix.sinan.view.ViewUtils2

class SNExtraInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SNExtraInputListener{
        fun onInputChanged(charSequence: CharSequence?)
    }

    /**
     * Null by default; until one is assigned, changes still update the on-screen count but are not
     * passed anywhere.
     */
    var snExtraInputListener: SNExtraInputListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.sn_view_extra_input, this, true)

        findViewById<RelativeLayout>(R.id.snInputLayout).setOnClickListener{v->
            onInputAreaClick(v)
        }

        findViewById<AppCompatEditText>(R.id.edit_input).apply {
            // Replaces any filters from the layout, so text typed or pasted past 50 characters is
            // cut off.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        }

        findViewById<AppCompatEditText>(R.id.edit_input).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The count uses the full current length: after typing "abc", sn_word_count is
                // formatted with 3.
                findViewById<TextView>(R.id.snCharCountTV).text = context.getString(R.string.sn_word_count,p0?.length)

                snExtraInputListener?.onInputChanged(p0)
            }

            override fun afterTextChanged(p0: Editable?) {}
        })
    }

    /**
     * The size span covers the whole hint and is in dp (the true flag), so only the hint is
     * resized, not the typed text.
     */
    private fun applyHint(editText: EditText,size: Int, hintText: CharSequence) {
        val ss = SpannableString(hintText)
        val ss2 = AbsoluteSizeSpan(size, true)
        ss.setSpan(ss2, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(ss)
    }

    private fun onInputAreaClick(v: View) {
        ViewUtils2.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_input), 0)
    }

    fun getInputText(): String = findViewById<AppCompatEditText>(R.id.edit_input).text.toString()

    /**
     * Hints are always shown at 14dp, whatever the field's text size.
     */
    fun setHintText(charSequence:CharSequence){
        findViewById<AppCompatEditText>(R.id.edit_input).run {
            applyHint(this,14,charSequence)
        }
    }

}
