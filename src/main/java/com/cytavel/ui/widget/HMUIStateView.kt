/*
 * Shows a state page built from the inflated hmui_layout_state_page layout: an image, a title, a
 * description and a row holding a stroke button and a fill button. The constructor reads styled
 * attributes for the texts, the image, the button width and a theme style, inflates the layout
 * into itself, then sets margins, text sizes and button heights by style before applying the
 * texts. Each text setter hides its view when given blank text, and the button row is hidden when
 * both buttons start out hidden. Button taps go to whichever listener is set at tap time, so
 * listeners may be assigned after construction.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.caltalor.hzk.R

class HMUIStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 全局样式
     */
    private var GLOBAL_THEME_STYLE_TYPR = 0

    /**
     * 局部样式
     */
    private val PART_THEME_STYLE_TYPR = 1

    /**
     * Both listeners stay null until set; a tap before then does nothing.
     */
    private var strokeBtnClickListener: OnStrokeBtnClickListener? = null
    private var fillBtnClickListener: OnFillBtnClickListener? = null

    init {
        orientation = VERTICAL
        // Must run after the orientation is set; it inflates the children that every setter looks
        // up by id.
        initAttributes(context, attrs)
    }

    /**
     * 根据样式修改间距、高度和字号
     */
    private fun fixSizeBytheTheme(context: Context, mThemeStyle: Int) {
        // 主标题上边距修改
        val mTitleTvLayoutparams =
            findViewById<TextView>(R.id.titleTv).layoutParams as LinearLayout.LayoutParams
        // Only the exact value GLOBAL_THEME_STYLE_TYPR picks the first branch of each choice in
        // this method; any other style value, not only PART_THEME_STYLE_TYPR, takes the second.
        mTitleTvLayoutparams.topMargin = context.resources.getDimensionPixelSize(
            if (mThemeStyle == GLOBAL_THEME_STYLE_TYPR) {
                2131165639
            } else {
                2131165691
            }
        )
        // Reassigning layoutParams makes the view request a new layout, so the changed margin
        // takes effect.
        findViewById<TextView>(R.id.titleTv).layoutParams = mTitleTvLayoutparams
        // 字体大小修改
        findViewById<TextView>(R.id.titleTv).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(
                if (mThemeStyle == GLOBAL_THEME_STYLE_TYPR) {
                    R.dimen.rs__24ssp
                } else {
                    R.dimen.rs__21ssp
                }
            ).toFloat()
        )
        // 描述文字上边距修改
        val mDescTvLayoutparams =
            findViewById<TextView>(R.id.descTv).layoutParams as LinearLayout.LayoutParams
        mDescTvLayoutparams.topMargin = context.resources.getDimensionPixelSize(
            if (mThemeStyle == GLOBAL_THEME_STYLE_TYPR) {
                2131165704
            } else {
                R.dimen.rs__23ssp
            }
        )
        findViewById<TextView>(R.id.descTv).layoutParams = mDescTvLayoutparams
        // 字号修改
        findViewById<TextView>(R.id.descTv).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(
                if (mThemeStyle == GLOBAL_THEME_STYLE_TYPR) {
                    R.dimen.rs__21ssp
                } else {
                    R.dimen.rs__18ssp
                }
            ).toFloat()
        )
        // 按钮区域上边距修改
        val mBtnLivearLayoutparams =
            findViewById<LinearLayout>(R.id.layout_btn).layoutParams as LinearLayout.LayoutParams
        mBtnLivearLayoutparams.topMargin =
            context.resources.getDimensionPixelSize(
                if (mThemeStyle == GLOBAL_THEME_STYLE_TYPR) {
                    2131165661
                } else {
                    2131165639
                }
            )
        findViewById<LinearLayout>(R.id.layout_btn).layoutParams = mBtnLivearLayoutparams
        // btn 高度修改
        findViewById<Button>(R.id.strokeBtn).layoutParams.height =
            context.resources.getDimensionPixelSize(
                if (mThemeStyle == GLOBAL_THEME_STYLE_TYPR) {
                    R.dimen.rs__50ssp
                } else {
                    R.dimen.rs__45ssp
                }
            )
        // 字号修改
        findViewById<Button>(R.id.strokeBtn).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(
                if (mThemeStyle == GLOBAL_THEME_STYLE_TYPR) {
                    R.dimen.rs__24ssp
                } else {
                    R.dimen.rs__21ssp
                }
            ).toFloat()
        )
        // btn 高度修改
        findViewById<Button>(R.id.fillBtn).layoutParams.height =
            context.resources.getDimensionPixelSize(
                if (mThemeStyle != GLOBAL_THEME_STYLE_TYPR) {
                    // The condition here is inverted compared with strokeBtn, but the branches are
                    // swapped as well, so both buttons get the same height and text size for any
                    // style.
                    R.dimen.rs__45ssp
                } else {
                    R.dimen.rs__50ssp
                }
            )
        // 字号修改
        findViewById<Button>(R.id.fillBtn).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(
                if (mThemeStyle != GLOBAL_THEME_STYLE_TYPR) {
                    R.dimen.rs__21ssp
                } else {
                    R.dimen.rs__24ssp
                }
            ).toFloat()
        )
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Attributes are read and the array recycled before inflation; absent texts become empty
        // strings, which the setters treat as a request to hide the view.
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIStateViewStyle)
        val themeStyle = ta.getInt(R.styleable.HMUIStateViewStyle_theme_style, GLOBAL_THEME_STYLE_TYPR)
        val mTitleStr = ta.getString(R.styleable.HMUIStateViewStyle_state_title) ?: ""
        val mDescStr = ta.getString(R.styleable.HMUIStateViewStyle_desc) ?: ""
        val mStrokeText =
            ta.getString(R.styleable.HMUIStateViewStyle_stroke_text) ?: ""
        val mFillText =
            ta.getString(R.styleable.HMUIStateViewStyle_fill_text) ?: ""
        // 0 when img_background is absent, which setImageResource skips, leaving the layout's own
        // image.
        val backgroundRes =
            ta.getResourceId(R.styleable.HMUIStateViewStyle_img_background, 0)
        val mBtnWidth = ta.getDimensionPixelSize(
            R.styleable.HMUIStateViewStyle_btn_width,
            context.resources.getDimensionPixelSize(2131165634)
        )
        ta.recycle()
        // Inflates with this view as root, attaching the layout's views as children; every
        // findViewById below and in the public setters relies on this having run.
        LayoutInflater.from(context).inflate(
            R.layout.hmui_layout_state_page,
            this
        )
        // Runs before the text setters and changes only sizes and margins, not visibility.
        fixSizeBytheTheme(context, themeStyle)
        setTitleText(mTitleStr)
        setDescText(mDescStr)
        // Must run before the button row check below, which reads the visibility these calls leave
        // on the buttons.
        setFillBtnText(mFillText)
        setStrokeText(mStrokeText)

        // Evaluated only here: later calls to setFillBtnText or setStrokeText change the buttons
        // but do not update this row's visibility.
        findViewById<LinearLayout>(R.id.layout_btn).visibility =
            if (findViewById<Button>(R.id.fillBtn).visibility == View.GONE && findViewById<Button>(
                    R.id.strokeBtn
                ).visibility == View.GONE
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        setImageResource(backgroundRes)
        setBtnWidth(mBtnWidth)
        findViewById<Button>(R.id.strokeBtn).setOnClickListener {
            strokeBtnClickListener?.onClick()
        }
        findViewById<Button>(R.id.fillBtn).setOnClickListener {
            fillBtnClickListener?.onClick()
        }
    }

    private fun setViewText(view: TextView, text: String) {
        // Empty or whitespace-only text sets GONE, so the view takes no space and keeps its old
        // text; any other text shows the view with that text.
        if (text.isNullOrBlank()) {
            view.visibility = GONE
        } else {
            view.visibility = VISIBLE
            view.text = text
        }
    }

    /**
     * Pixel width applied to both buttons; requestLayout is called because the params are changed
     * in place rather than reassigned.
     */
    fun setBtnWidth(btnWidth: Int) {
        findViewById<Button>(R.id.strokeBtn).layoutParams.width =
            btnWidth
        findViewById<Button>(R.id.fillBtn).layoutParams.width =
            btnWidth
        findViewById<Button>(R.id.strokeBtn).requestLayout()
        findViewById<Button>(R.id.fillBtn).requestLayout()
    }

    fun setDescText(text: String) {
        val descTV = findViewById<TextView>(R.id.descTv)
        setViewText(descTV, text)
    }

    fun setFillBtnText(text: String) {
        val fillButton = findViewById<Button>(R.id.fillBtn)
        setViewText(fillButton, text)
    }

    /**
     * Null is ignored and the current image is kept, so this method cannot clear the image.
     */
    fun setImageDrawable(drawable: Drawable?) {
        if (drawable != null) {
            findViewById<ImageView>(R.id.sivi_state_page).setImageDrawable(drawable)
        }
    }

    /**
     * 0 is ignored, the rule initAttributes depends on when no image attribute is given.
     */
    fun setImageResource(@DrawableRes resId: Int) {
        if (resId != 0) {
            findViewById<ImageView>(R.id.sivi_state_page).setImageResource(resId)
        }
    }

    /**
     * Replaces any earlier listener; the click handler set in initAttributes reads it at tap time.
     */
    fun setOnFillBtnClickListener(listener: OnFillBtnClickListener) {
        this.fillBtnClickListener = listener
    }

    fun setOnStrokeBtnClickListener(listener: OnStrokeBtnClickListener) {
        this.strokeBtnClickListener = listener
    }

    fun setStrokeText(text: String) {
        val strokeButton = findViewById<Button>(R.id.strokeBtn)
        setViewText(strokeButton, text)
    }

    fun setTitleText(text: String) {
        val titleTV = findViewById<TextView>(R.id.titleTv)
        setViewText(titleTV, text)
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed here, while OnStrokeBtnClickListener is a
     * plain interface and needs an object expression from Kotlin.
     */
    fun interface OnFillBtnClickListener {
        fun onClick()
    }

    interface OnStrokeBtnClickListener {
        fun onClick()
    }

}
