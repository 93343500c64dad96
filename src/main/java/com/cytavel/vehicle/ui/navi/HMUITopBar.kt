/*
 * Builds a reusable top bar by inflating base_layout_topbar into this RelativeLayout. It then
 * reads optional XML attributes to pick a color theme, a title, right-hand text or images, and a
 * bottom divider. Every constructor goes through init, which inflates and wires clicks before any
 * attribute is applied, because each setter looks its child up by id. Taps on the six tappable
 * children go through private perform methods to whichever listener the host has set, and do
 * nothing when none is set. setRightText, setRightImage and setRightOtherImage keep the right text
 * and the right images apart, so showing one kind hides the other.
 */
package com.cytavel.vehicle.ui.navi

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.vehicle.ui.listener.OnViewClickListener
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.caltalor.hzk.R

/**
 * Can be built in code with only a context, or from XML, where the attrs drive styling. With no
 * attrs the bar keeps the inflated layout's defaults.
 */
class HMUITopBar : RelativeLayout {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Each listener starts as null. Kotlin runs property initializers before a secondary
     * constructor's body, so these are already null when init runs, and a tap before any setter is
     * called is ignored.
     */
    private var leftClickListener: OnLeftClickListener? = null
    private var leftCloseClickListener: OnLeftCloseClickListener? = null
    private var titleClickListener: OnTitleClickListener? = null
    private var rightTextClickListener: OnRightTextClickListener? = null
    private var rightOtherImgClickListener: OnRightOtherImgClickListener? = null
    private var rightImgClickListener: OnRightImgClickListener? = null

    /**
     * With null attrs the views are only inflated and wired. No theme is applied, so background,
     * colors and the back icon come from the layout as inflated.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        initViews(context)
        if (attrs != null) {
            // The TypedArray is read in full and then recycled at the end of this block, so any
            // new attribute must be read before ta.recycle().
            val ta = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar)


            // An absent topBarStyleType falls back to the default style 0.
            val currentStyle = ta.getInt(
                R.styleable.HMUITopBar_topBarStyleType,
                DEFAULT_THEME_STYLE_TYPE
            )
            // -1 means no background was given, and applyTheme then leaves the current background
            // untouched for non-default styles.
            val bgColor = ta.getResourceId(
                R.styleable.HMUITopBar_topBarStyleBgColor,
                -1
            )
            applyTheme(currentStyle, bgColor)

            val title = ta.getString(R.styleable.HMUITopBar_topBarTitle)
            setTitleText(title)
            val rightText = ta.getString(R.styleable.HMUITopBar_topBarRightText)
            setRightText(rightText)
            // 绘制分隔线
            val drawSplit = ta.getBoolean(R.styleable.HMUITopBar_drawBottomSplit, false)
            setBottomSplit(drawSplit)

            // Images are applied after the right text. When XML sets both topBarRightText and
            // rightImg, the text is first shown, then hidden again by setRightImage, so the image
            // wins.
            val imgRid = ta.getResourceId(R.styleable.HMUITopBar_rightImg, -1)
            setRightImage(imgRid)

            val otherImgRid = ta.getResourceId(R.styleable.HMUITopBar_rightOtherImg, -1)
            setRightOtherImage(otherImgRid)

            ta.recycle()
        }
    }

    /**
     * Style 0 gives dark text, the plain back icon and a white background, whatever bgColorResId
     * is. Any other value gives white text and a white close button, the selector back icon, and
     * the given background if one was passed.
     */
    private fun applyTheme(styleType: Int, bgColorResId: Int) {
        when (styleType) {
            DEFAULT_THEME_STYLE_TYPE -> {
                findViewById<TextView>(R.id.baseTopBarTitle).setTextColor(
                    resources.getColor(R.color.c_black_3d)
                )
                findViewById<TextView>(R.id.baseTopBarRightTxt).setTextColor(
                    resources.getColor(R.color.c_black_3d)
                )
                findViewById<ImageView>(R.id.baseTopBarLeftImgView).setImageResource(
                    R.drawable.base_vehicle_back_icon
                )
                // This branch ignores bgColorResId and leaves the close button's text color as
                // inflated.
                setBackgroundResource(R.color.c_white)
            }
            else -> {
                findViewById<TextView>(R.id.baseTopBarTitle).setTextColor(
                    resources.getColor(R.color.c_white)
                )
                findViewById<TextView>(R.id.baseTopBarRightTxt).setTextColor(
                    resources.getColor(R.color.c_white)
                )
                findViewById<ImageView>(R.id.baseTopBarLeftImgView).setImageResource(
                    R.drawable.base_topbar_back_icon_selector
                )

                findViewById<IconFontTextView>(R.id.baseTopBarLeftCloseBtn).setTextColor(
                    resources.getColor(R.color.c_white)
                )
                if (bgColorResId != -1) {
                    setBackgroundResource(bgColorResId)
                }
            }
        }
    }

    private fun initViews(context: Context) {
        // Passing this as the root attaches the layout's views as children of the bar, which is
        // what lets findViewById here and in every setter find them.
        LayoutInflater.from(context).inflate(R.layout.base_layout_topbar, this)
        findViewById<ImageView>(R.id.baseTopBarLeftImgView).setOnClickListener(object :
            OnViewClickListener() {
            override fun onViewClick(view: View) {
                performLeftClick()
            }
        })
        // Unlike the other five views, the close button takes a plain lambda listener instead of
        // an OnViewClickListener.
        findViewById<IconFontTextView>(R.id.baseTopBarLeftCloseBtn).setOnClickListener {
            performLeftCloseClick()
        }
        findViewById<TextView>(R.id.baseTopBarRightTxt).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View) {
                performRightTextClick()
            }
        })
        findViewById<TextView>(R.id.baseTopBarTitle).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View) {
                performTitleClick()
            }
        })
        findViewById<ImageView>(R.id.baseTopBarRightImgView).setOnClickListener(object :
            OnViewClickListener() {
            override fun onViewClick(view: View) {
                performRightImgClick()
            }
        })
        findViewById<ImageView>(R.id.baseTopBarRightOtherImgView).setOnClickListener(object :
            OnViewClickListener() {
            override fun onViewClick(view: View) {
                performRightOtherImgClick()
            }
        })
    }

    /**
     * -1 only hides this image. Right text hidden by an earlier call stays hidden.
     */
    fun setRightImage(rid: Int) {
        if (rid != -1) {
            findViewById<ImageView>(R.id.baseTopBarRightImgView).setImageResource(rid)
            findViewById<ImageView>(R.id.baseTopBarRightImgView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.baseTopBarRightTxt).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.baseTopBarRightImgView).visibility = View.GONE
        }
    }

    /**
     * Works like setRightImage but for the second right image. A valid id also hides the right
     * text, and -1 hides only this image.
     */
    fun setRightOtherImage(rid: Int) {
        if (rid != -1) {
            findViewById<ImageView>(R.id.baseTopBarRightOtherImgView).setImageResource(rid)
            findViewById<ImageView>(R.id.baseTopBarRightOtherImgView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.baseTopBarRightTxt).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.baseTopBarRightOtherImgView).visibility = View.GONE
        }
    }

    fun setBottomSplit(isVisible: Boolean) {
        findViewById<View>(R.id.baseTopBarLine).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The close button is not controlled by any XML attribute, so this is the only way to show or
     * hide it.
     */
    fun setLeftClose(isVisible: Boolean) {
        findViewById<IconFontTextView>(R.id.baseTopBarLeftCloseBtn).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Each perform method checks for null first, so a view tapped with no listener set does
     * nothing.
     */
    private fun performLeftClick() {
        if (leftClickListener != null) {
            leftClickListener!!.onClick()
        }
    }

    private fun performLeftCloseClick() {
        if (leftCloseClickListener != null) {
            leftCloseClickListener!!.onClick()
        }
    }

    private fun performRightTextClick() {
        if (rightTextClickListener != null) {
            rightTextClickListener!!.onClick()
        }
    }

    private fun performTitleClick() {
        if (titleClickListener != null) {
            titleClickListener!!.onClick()
        }
    }

    private fun performRightImgClick() {
        if (rightImgClickListener != null) {
            rightImgClickListener!!.onClick()
        }
    }

    private fun performRightOtherImgClick() {
        if (rightOtherImgClickListener != null) {
            rightOtherImgClickListener!!.onClick()
        }
    }

    fun setOnLeftClickListener(listener: OnLeftClickListener?) {
        leftClickListener = listener
    }

    /**
     * Unlike the other listener setters, this one takes a non-null listener, so it cannot be used
     * to clear the close listener.
     */
    fun setOnLeftCloseClickListener(onLeftCloseClickListener: OnLeftCloseClickListener) {
        this.leftCloseClickListener = onLeftCloseClickListener
    }

    fun setOnRightImgClickListener(listener: OnRightImgClickListener?) {
        rightImgClickListener = listener
    }

    fun setOnRightOtherImgClickListener(listener: OnRightOtherImgClickListener?) {
        rightOtherImgClickListener = listener
    }

    fun setOnRightTextClickListener(listener: OnRightTextClickListener?) {
        rightTextClickListener = listener
    }

    fun setOnTitleClickListener(listener: OnTitleClickListener?) {
        titleClickListener = listener
    }

    /**
     * Null or empty text hides the text and leaves the images as they are. Non-empty text hides
     * both right images, for example setRightText("Save") after setRightImage(id) leaves only
     * "Save" visible.
     */
    fun setRightText(action: String?) {
        if (TextUtils.isEmpty(action)) {
            findViewById<TextView>(R.id.baseTopBarRightTxt).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.baseTopBarRightTxt).visibility = View.VISIBLE
            findViewById<TextView>(R.id.baseTopBarRightTxt).text = action
            findViewById<ImageView>(R.id.baseTopBarRightImgView).visibility = View.GONE
            findViewById<ImageView>(R.id.baseTopBarRightOtherImgView).visibility = View.GONE
        }
    }

    /**
     * Null or empty hides the title view entirely instead of showing a blank title.
     */
    fun setTitleText(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.baseTopBarTitle).setText(title)
            findViewById<TextView>(R.id.baseTopBarTitle).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.baseTopBarTitle).visibility = View.GONE
        }
    }

    /**
     * Changes visibility only, without touching the image source or the right text, so it can show
     * an image next to visible text.
     */
    fun showRightImgView(isVisible: Boolean) {
        findViewById<ImageView>(R.id.baseTopBarRightImgView).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun showRightOtherImgView(isVisible: Boolean) {
        findViewById<ImageView>(R.id.baseTopBarRightOtherImgView).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * There are six no-argument listener types, one per tappable child, each reached through its
     * own perform method.
     */
    interface OnLeftClickListener {
        fun onClick()
    }

    interface OnLeftCloseClickListener{
        fun onClick()
    }

    interface OnTitleClickListener {
        fun onClick()
    }

    interface OnRightTextClickListener {
        fun onClick()
    }

    interface OnRightOtherImgClickListener {
        fun onClick()
    }

    interface OnRightImgClickListener {
        fun onClick()
    }

    companion object {
        /**
         * Style value read from topBarStyleType. It is also the fallback when the attribute is
         * absent, and any other value selects the white-text styling in applyTheme.
         */
        const val DEFAULT_THEME_STYLE_TYPE = 0     // 浅色主题
    }

}
