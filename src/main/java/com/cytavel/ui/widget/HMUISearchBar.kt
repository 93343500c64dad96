/*
 * Builds a search field that widens when it gains focus and shrinks back when it loses focus or
 * the cancel text is tapped, animating each change with a 300 ms transition. The theme attribute
 * picks the left icon and the colors once at inflation, and the hint attribute seeds the field's
 * hint. Text changes toggle a clear button. The keyboard's search action reports the typed text,
 * or the hint when nothing is typed, to OnSearchClickListener. The left icon and the cancel text
 * report through their own listeners, which may stay unset.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.util.DensityUtils
import com.cytavel.ui.util.KeyboardUtils
import com.caltalor.hzk.R

class HMUISearchBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Any theme_type other than this value, not only 1, selects the second set of icon and colors.
     */
    private var DEFALUT_THEME_STYLE_TYPR = 0

    private val WHITE_TEXT_THEME_STYLE_TYPR = 1
    /**
     * Each callback is skipped while its listener is null, and a later setter call replaces the
     * earlier listener.
     */
    private var onLeftClickListener: OnLeftClickListener? = null
    private var onSearchCancelListener: OnSearchCancelListener? = null
    private var onSearchClickListener: OnSearchClickListener? = null

    init {
        initView(context, attrs)
    }


    fun setOnLeftClickListener(listener: OnLeftClickListener?) {
        this.onLeftClickListener = listener
    }

    fun setOnSearchCancelListener(listener: OnSearchCancelListener?) {
        this.onSearchCancelListener = listener
    }

    fun setOnSearchClickListener(listener: OnSearchClickListener?) {
        this.onSearchClickListener = listener
    }

    /**
     * The hint doubles as the search content when the search key is pressed on a blank field.
     */
    fun setSearchHint(text: String) {
        findViewById<EditText>(R.id.search_bar_et_content).hint = text
    }

    interface OnLeftClickListener {
        fun onClick()
    }

    interface OnSearchCancelListener {
        fun onClick()
    }

    interface OnSearchClickListener {
        fun onClick(content: String)
    }


    /**
     * Animates the next layout change inside the given group with an AutoTransition lasting 300
     * ms.
     */
    private fun beginDelayedTransition(view: ViewGroup) {
        val autoTransition: Transition =
            AutoTransition().apply { setDuration(300L) }
        TransitionManager.beginDelayedTransition(view, autoTransition)
    }

    /**
     * 扩展
     */
    private fun expand() {
        // Runs when the field gains focus: the left icon is hidden and the cancel text is shown
        // before the layout is reapplied.
        findViewById<ImageView>(R.id.search_bar_left).visibility = View.GONE
        findViewById<TextView>(R.id.search_bar_tv_cancel).visibility = View.VISIBLE
        setSearchBarLayout()// 重新设置一下Params

        beginDelayedTransition(findViewById<RelativeLayout>(R.id.search_bar_rl))
        KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.search_bar_et_content), 100)

    }

    /**
     * 缩减搜索框
     */
    private fun reduce() {
        // Runs on focus loss and from the cancel text. The clear button is made INVISIBLE here
        // even if text remains in the field.
        findViewById<ImageView>(R.id.search_bar_left).visibility = View.VISIBLE
        findViewById<TextView>(R.id.search_bar_tv_cancel).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.search_bar_rl_cancel).visibility = View.INVISIBLE
        setSearchBarLayout()
        beginDelayedTransition(findViewById<RelativeLayout>(R.id.search_bar_rl))
        KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.search_bar_et_content))
    }

    /**
     * 设置搜索框的布局
     */
    private fun setSearchBarLayout() {
        (findViewById<RelativeLayout>(R.id.search_bar_rl).layoutParams as RelativeLayout.LayoutParams).apply {
            // Both states use the same width and margins, 12 dp on the left and 16 dp on the right
            // converted to pixels. The cast requires search_bar_rl to hold RelativeLayout params
            // and throws otherwise.
            width = LayoutParams.MATCH_PARENT
            setMargins(
                DensityUtils.dp2px(context, 12), 0, DensityUtils.dp2px(context, 16), 0
            )
        }.also {
            // Assigning the params back makes the change take effect at the next layout.
            findViewById<RelativeLayout>(R.id.search_bar_rl).layoutParams = it
        }

    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Attributes are read and the typed array is recycled before inflating. An unset
        // theme_type means the default theme, and an unset hint is null.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUISearchBar)
        val type = typedArray.getInt(R.styleable.HMUISearchBar_theme_type, DEFALUT_THEME_STYLE_TYPR)
        val hint = typedArray.getString(R.styleable.HMUISearchBar_search_bar_hint)
        typedArray.recycle()

        LayoutInflater.from(context).inflate(2131493261, this)
        // The icon, the background color and the cancel text color all come from the same theme
        // test, so the three always change together.
        findViewById<ImageView>(R.id.search_bar_left).setImageResource(
            if (type == DEFALUT_THEME_STYLE_TYPR) 2131231430 else 2131231431
        )
        findViewById<RelativeLayout>(2131297021).setBackgroundColor(
            ContextCompat.getColor(
                findViewById<RelativeLayout>(2131297021).context,
                if (type == DEFALUT_THEME_STYLE_TYPR) 2131100351 else 2131100281
            )
        )
        findViewById<TextView>(R.id.search_bar_tv_cancel).setTextColor(
            resources.getColor(if (type == DEFALUT_THEME_STYLE_TYPR) 2131100242 else 2131100351)
        )
        // A null or blank hint attribute leaves the layout's own hint in place.
        if (!hint.isNullOrBlank()) {
            setSearchHint(hint)
        }

        // Focus alone drives expand and reduce, so focusing the field from code widens it too.
        findViewById<EditText>(R.id.search_bar_et_content).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                expand()
            } else {
                reduce()
            }
        }
        findViewById<EditText>(R.id.search_bar_et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is only shown while there is input
                if (findViewById<EditText>(R.id.search_bar_et_content).text.toString().isBlank()) {
                    // Whitespace counts as blank, so "  " keeps the clear button hidden.
                    findViewById<RelativeLayout>(R.id.search_bar_rl_cancel).visibility = View.INVISIBLE
                } else if (findViewById<RelativeLayout>(R.id.search_bar_rl_cancel).visibility == View.INVISIBLE) {
                    // Only an INVISIBLE button is switched, so typing further characters does not
                    // set it again.
                    findViewById<RelativeLayout>(R.id.search_bar_rl_cancel).visibility = View.VISIBLE
                }
            }
        })
        findViewById<EditText>(R.id.search_bar_et_content).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Examples: input "" with hint "Search" sends "Search"; input "abc" sends "abc";
                // input "  " with a blank hint sends "  ".
                val hintText = findViewById<EditText>(R.id.search_bar_et_content).hint.toString()
                val inputText = findViewById<EditText>(R.id.search_bar_et_content).text.toString()
                // Falls back to the hint when nothing was typed
                val content = if (inputText.isNotBlank() || hintText.isBlank()) inputText else hintText
                onSearchClickListener?.onClick(content)
                KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.search_bar_et_content))
                // Returning true marks the search action as handled. Other actions return false
                // and keep their default handling.
                true
            } else {
                false
            }
        }
        // Clearing the text also fires the text watcher, which hides the button as well.
        findViewById<RelativeLayout>(R.id.search_bar_rl_cancel).setOnClickListener {
            findViewById<EditText>(R.id.search_bar_et_content).setText("")
            findViewById<RelativeLayout>(R.id.search_bar_rl_cancel).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.search_bar_tv_cancel).setOnClickListener {
            // The listener runs before the bar shrinks. clearFocus then fires the focus listener,
            // which calls reduce again if the field had focus.
            onSearchCancelListener?.onClick()
            reduce()
            findViewById<EditText>(R.id.search_bar_et_content).clearFocus()
            KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.search_bar_et_content))
        }
        // Tapping the left icon only notifies the listener; the bar itself does not change.
        findViewById<ImageView>(R.id.search_bar_left).setOnClickListener {
            onLeftClickListener?.onClick()
        }
    }
}
