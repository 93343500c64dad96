/*
 * Renders an EditTextModel as a transparent BorderEditText and turns return-key presses into
 * script events. Each render re-registers the editor-action listener. It then resolves cursor
 * tint, length limit, IME action, keyboard type, line count and gravity from bound values with
 * defaults, and applies text and placeholder styles when present. Text is only replaced when it
 * differs from what the field holds, so re-rendering with the same content keeps the user's input
 * and cursor. As a JsEventHandler, it routes send2JSEvent through the same script handler used for
 * the return key.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.utils.ViewFocusHelper
import com.cytavel.magiccube.v2.JsEventHandler
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.BorderEditText

class EditTextWidget(context: Context) : BaseWidget<BorderEditText>(context), JsEventHandler {

    /**
     * Keys are compared against bound model strings. The size default is resolved to pixels by
     * MagicCubeParser.parseMagicValue, like the bound sizes.
     */
    companion object {
        private const val KEY_TYPE_NUMBER = "number"
        private const val KEY_TYPE_PWD = "password"

        private const val RETURN_KEY_TYPE_NUMBER = "go"
        private const val RETURN_KEY_TYPE_SEARCH = "search"

        private const val DEFAULT_TEXT_SIZE = "28rpx"
        private const val DEFAULT_TEXT_COLOR = "#000000"
        private const val DEFAULT_HINT_COLOR = "#bcc4cc"
        private const val DEFAULT_CURSOR_COLOR = "#0088ff"
    }

    override fun initView(): BorderEditText {
        return BorderEditText(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? EditTextModel ?: return

        // Registered on every render. The new listener replaces the previous one and captures this
        // render's template and model.
        initListener(template, model)

        // 光标
        val cursorColor = template.bind(model.cursorColor).asString() ?: DEFAULT_CURSOR_COLOR
        ViewFocusHelper.tintCursor(view, ColorParser.parseColor(cursorColor))

        // 输入长度限制
        val maxLength = template.bind(model.maxLength).asInt() ?: Int.MAX_VALUE
        // A missing, zero or negative maxLength means no limit. Assigning filters replaces any
        // filters set by earlier renders.
        val max = if (maxLength > 0) {
            maxLength
        } else {
            Int.MAX_VALUE
        }
        view.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))

        // 回车键类型
        val returnKeyType = template.bind(model.returnKeyType).asString() ?: ""
        // Any other value, including an empty string, falls back to IME_ACTION_DONE.
        val imeOption = when (returnKeyType) {
            RETURN_KEY_TYPE_NUMBER -> EditorInfo.IME_ACTION_GO
            RETURN_KEY_TYPE_SEARCH -> EditorInfo.IME_ACTION_SEARCH
            else -> EditorInfo.IME_ACTION_DONE
        }
        view.imeOptions = imeOption
        // 最大行数, 不小于1
        val maxLines: Int = template.bind(model.maxLines).asInt() ?: 1
        // For example, a bound maxLines of 0 or -3 becomes 1, which gives a single-line field.
        val safeMaxLines = if (maxLines < 1) 1 else maxLines

        // 输入键盘类型
        val keyType = template.bind(model.keyType).asString() ?: ""
        val inputType = when (keyType) {
            KEY_TYPE_NUMBER -> {
                InputType.TYPE_CLASS_NUMBER
            }
            KEY_TYPE_PWD -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            else -> {
                InputType.TYPE_CLASS_TEXT
            }
        }
        // Password fields ignore the model's maxLines and are held to one line through maxLines.
        // For other types, inputType is set before isSingleLine because changing a TextView's
        // input type resets its single-line state, so the explicit value must be set last.
        if (keyType == KEY_TYPE_PWD) {
            view.isSingleLine = false
            view.maxLines = 1
            view.inputType = inputType
        } else {
            view.inputType = inputType
            view.isSingleLine = safeMaxLines == 1
            view.maxLines = safeMaxLines
        }
        val textAlign = model.layout?.textAlign ?: Gravity.LEFT
        // 单行时追加垂直居中
        if (safeMaxLines > 1) {
            view.gravity = textAlign
        } else {
            view.gravity = textAlign or Gravity.CENTER_VERTICAL
        }

        // style
        model.text?.also {
            setTextStyle(template, it)
        }
        model.place?.also {
            setHintStyle(template, it)
        }
    }

    private fun initListener(template: ViewTemplate, model: EditTextModel) {
        // Returning false leaves the action unconsumed, so the default IME handling still runs
        // after the script.
        view.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                handleJSLogicScript(model.action?.returnKeyClickEvent, template)
            }
            false
        }
    }

    private fun setTextStyle(template: ViewTemplate, style: EditTextTextStyle) {
        val content = template.bind(style.content).asString() ?: ""
        val oldContent = view.text?.toString() ?: ""
        // The comparison keeps an unchanged value from resetting the text. After a real change,
        // the cursor moves to the end.
        if (oldContent != content) {
            view.setText(content)
            view.setSelection(view.length())
        }

        val color = template.bind(style.color).asString() ?: DEFAULT_TEXT_COLOR
        // A bound empty string skips the color change and keeps the current color.
        if (color.isNotEmpty()) {
            view.setTextColor(ColorParser.parseColor(color))
        }

        val typeface: Typeface? = style.findTypeface(context)
        val fontWeight = template.bind(style.fontWeight).asString() ?: ""
        // "bold" and "semibold" both map to Typeface.BOLD, and any other value, including none,
        // maps to NORMAL. The result of findTypeface, possibly null, is the base typeface.
        val weight = when (fontWeight) {
            "bold" -> Typeface.BOLD
            "semibold" -> Typeface.BOLD
            else -> Typeface.NORMAL
        }
        view.setTypeface(typeface, weight)

        // The bound size string is resolved to pixels with parseMagicValue and truncated to Int. A
        // missing value falls back to 28rpx, resolved the same way. COMPLEX_UNIT_PX keeps the
        // number unscaled.
        val fontSize =
            template.bind(style.fontSize).asString()?.let { MagicCubeParser.parseMagicValue(it) }?.toInt() ?: MagicCubeParser.parseMagicValue(
                DEFAULT_TEXT_SIZE
            ).toInt()
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 1f)
    }

    private fun setHintStyle(template: ViewTemplate, style: EditTextTextStyle) {
        // Hint text and hint color are reapplied on every render, and missing content clears the
        // hint.
        val placeholder = template.bind(style.content).asString() ?: ""
        view.hint = placeholder

        val placeholderHintColor = template.bind(style.color).asString() ?: DEFAULT_HINT_COLOR
        view.setHintTextColor(ColorParser.parseColor(placeholderHintColor))
    }

    /**
     * Lets code outside the widget fire a named script against a given template.
     */
    override fun send2JSEvent(func: String?, template: ViewTemplate) {
        handleJSLogicScript(func, template)
    }

}
