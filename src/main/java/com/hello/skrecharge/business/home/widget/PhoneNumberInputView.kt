/*
 * Phone entry widget that keeps its text grouped as 3-4-4 digits, capped at 11, and reports
 * validity to onValidityChanged after user edits, programmatic sets and explicit validation.
 * Validation always reads the digits back through getDigits, so the formatting spaces never reach
 * the pattern. The updatingText flag marks the widget's own text writes, and the watcher skips
 * them. A complete number matching PHONE_PATTERN starts a carrier lookup through SKNetApi, and its
 * reply is shown only if the field still holds that number.
 */
package com.hello.skrecharge.business.home.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.hello.skrecharge.business.common.net.SKNetApi
import com.hello.skrecharge.business.home.databinding.SkWidgetPhoneInputBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A reusable phone number input with carrier tag and inline validation.
 *
 * Usage in layout:
 * - Add `PhoneNumberInputView` via XML tag.
 * - Call `setPhoneNumber(phone)` to prefill and query carrier, or edit via the view's input.
 * - Call `validateAndShowError()` to trigger validation and error display when saving.
 * - Assign `onValidityChanged` to observe validity changes.
 */
class PhoneNumberInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this FrameLayout during construction, so the child views exist
     * before init adds listeners.
     */
    private val binding = SkWidgetPhoneInputBinding.inflate(LayoutInflater.from(context), this, true)
    private val scope: CoroutineScope = MainScope()

    /**
     * Mirrors tvError's visibility and changes only through setErrorVisible, which lets the
     * watcher clear a visible error as soon as the user types.
     */
    private var errorShown = false
    /**
     * True while the widget rewrites its own text, making PhoneTextWatcher return early instead of
     * reformatting its own output.
     */
    private var updatingText = false

    /**
     * Observe validation result changes.
     */
    var onValidityChanged: ((Boolean) -> Unit)? = null

    init {
        // 输入监听：格式化与即时校验
        binding.inputPhone.addTextChangedListener(PhoneTextWatcher())

        // 失焦校验
        binding.inputPhone.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Uses showEmpty = true so a partial number such as "1381234" is flagged on blur,
                // while the same input stays unflagged during typing.
                updateErrorState(showEmpty = true)
            }
        }
    }

    // 暴露可配置项
    fun setLabel(text: CharSequence) {
        binding.tvLabel.text = text
    }

    fun setPhoneNumber(phone: String?) {
        // Non-digits are dropped and the result is capped at 11 digits, so "138-0013-8000" becomes
        // "13800138000".
        val cleaned = phone.orEmpty().filter { it.isDigit() }.take(11)
        val display = formatPhone(cleaned)
        // Suppresses the watcher during setText, so the validity and carrier handling below runs
        // once.
        updatingText = true
        binding.inputPhone.setText(display)
        binding.inputPhone.setSelection(display.length)
        updatingText = false
        if (cleaned.isEmpty()) {
            setErrorVisible(false)
            clearCarrier()
            onValidityChanged?.invoke(false)
        } else if (cleaned.length == 11 && PHONE_PATTERN.matches(cleaned)) {
            setErrorVisible(false)
            fetchCarrier(cleaned)
            onValidityChanged?.invoke(true)
        } else {
            // A partial or invalid prefill hides the error instead of showing it, unlike
            // validateAndShowError.
            setErrorVisible(false)
            clearCarrier()
            onValidityChanged?.invoke(false)
        }
    }

    /**
     * Validate current input, show inline error when invalid, and return true if valid.
     */
    fun validateAndShowError(): Boolean {
        // An empty field counts as invalid but shows no error.
        val digits = getDigits()
        if (digits.isEmpty()) {
            setErrorVisible(false)
            clearCarrier()
            onValidityChanged?.invoke(false)
            return false
        }
        val valid = PHONE_PATTERN.matches(digits)
        if (!valid) {
            // Only this branch shows the error; the valid branch below leaves the carrier tag as
            // it is.
            setErrorVisible(true)
            clearCarrier()
            onValidityChanged?.invoke(false)
            return false
        } else {
            setErrorVisible(false)
            onValidityChanged?.invoke(true)
            return true
        }
    }

    /**
     * Returns true when the current input is a valid full phone number.
     */
    fun isPhoneValid(): Boolean {
        val digits = getDigits()
        // Reads the state only; it changes no views and does not notify onValidityChanged.
        return digits.length == 11 && PHONE_PATTERN.matches(digits)
    }

    fun getDigits(): String {
        // A null Editable gives an empty string, so every caller handles the empty case.
        val text = binding.inputPhone.text?.toString().orEmpty()
        return text.filter { it.isDigit() }
    }

    private fun fetchCarrier(phone11: String) {
        // The reply is applied only if the field still holds phone11, which drops late replies for
        // a number already edited away. Errors are ignored and leave the carrier tag hidden.
        SKNetApi.checkPhone(callback = { carrier: String? ->
            // 成功后：填充运营商 & 显示
            if (getDigits() == phone11) {
                binding.skPhoneInputCarrier.text = carrier
                binding.skPhoneInputCarrier.isVisible = true
            }
        }, error = { _, _ ->
            // 失败时不做处理，不影响输入与校验
        }, action = {
            phone = phone11
        })
    }

    /**
     * Called whenever the input is empty or not a full valid number, so a stale carrier never
     * stays beside other digits.
     */
    private fun clearCarrier() {
        binding.skPhoneInputCarrier.isVisible = false
        binding.skPhoneInputCarrier.text = ""
    }

    override fun onDetachedFromWindow() {
        scope.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Checks rules in order and stops at the first hit: "2…" fails on the first digit and "12"
     * fails on the second. "15" shows nothing unless showEmpty is true. Non-empty input never
     * hides an error here.
     */
    private fun updateErrorState(showEmpty: Boolean) {
        val digits = getDigits()
        if (digits.isEmpty()) {
            setErrorVisible(false)
            return
        }
        if (digits.isNotEmpty() && digits[0] != '1') {
            setErrorVisible(true)
            return
        }
        if (digits.length >= 2 && (digits[1] == '0' || digits[1] == '1' || digits[1] == '2')) {
            setErrorVisible(true); return
        }
        if (digits.length < 11 && showEmpty) {
            setErrorVisible(true)
            return
        }
    }

    /**
     * The one place where the flag and the view change together, which keeps them in step.
     */
    private fun setErrorVisible(visible: Boolean) {
        errorShown = visible
        binding.tvError.isVisible = visible
    }

    private inner class PhoneTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (updatingText || s == null) return
            // Pasted text with more than 11 digits is cut to the first 11.
            val digits = s.toString().filter { it.isDigit() }.take(11)
            val formatted = formatPhone(digits)
            // Rewrites the text only when it differs, so typing "1380" becomes "138 0".
            if (s.toString() != formatted) {
                updatingText = true
                s.replace(0, s.length, formatted)
                updatingText = false
            }
            // Any earlier error is cleared on each edit and then shown again only if the checks
            // below find a fault.
            if (errorShown) {
                setErrorVisible(false)
            }
            if (digits.isEmpty()) {
                clearCarrier()
                onValidityChanged?.invoke(false)
            } else if (digits.length == 11 && PHONE_PATTERN.matches(digits)) {
                fetchCarrier(digits)
                onValidityChanged?.invoke(true)
            } else {
                // With showEmpty = false, a short prefix that can still become valid, such as
                // "138", shows no error while the user types.
                updateErrorState(showEmpty = false)
                clearCarrier()
                onValidityChanged?.invoke(false)
            }
        }
    }

    companion object {
        /**
         * Exactly 11 digits, with 1 first and 3 to 9 second.
         */
        private val PHONE_PATTERN = Regex("^1[3-9]\\d{9}$")

        // Formats up to 11 digits as "xxx xxxx xxxx"
        fun formatPhone(digits: String): String {
            val clean = digits.take(11)
            return buildString {
                // Puts a space before the characters at index 3 and 7, so "13800138000" becomes
                // "138 0013 8000". Shorter input gets only the spaces it reaches.
                clean.forEachIndexed { index, ch ->
                    when (index) {
                        3, 7 -> append(' ')
                    }
                    append(ch)
                }
            }
        }
    }
}
