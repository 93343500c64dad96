/*
 * Builds a notice bar by inflating a layout into this LinearLayout and styling it from XML
 * attributes: a card background, shadow and corner radius on the shadow layout, content and action
 * text with colours, a line count, and optional left and right images. The public setters change
 * the same child views at runtime. Setters that touch the shadow layout call updateView after the
 * change. After the first layout pass, a one-shot listener gives the content text 10dp top and
 * bottom margins when its text is wider than the view and more than one line is allowed. There are
 * no fields: each child is looked up by id on every use.
 */
package com.cytavel.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.ui.widget.HMUIShadowLayout
import com.caltalor.hzk.R

class HMUINoticeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // This runs after the LinearLayout constructor, so the inflated views are added to a fully
        // built parent.
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Passing this as the root attaches the layout's views as children, which is what lets
        // every later findViewById call find them.
        LayoutInflater.from(context).inflate(R.layout.hm_foot_general_notice_bar, this)

        // The finally block recycles this TypedArray even if a lookup or view call below throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUINoticeBarStyle)
        try {
            val cardBackgroundColor = typedArray.getColor(R.styleable.HMUINoticeBarStyle_noticeCardBackground, 0)
            val shadowRadius = typedArray.getDimension(R.styleable.HMUINoticeBarStyle_noticeShadowRadius, 0F)
            val cardRadius = typedArray.getDimension(R.styleable.HMUINoticeBarStyle_noticeCardRadius, 0F)
            // A missing string attribute becomes an empty string, so the text views never receive
            // null.
            val contentText = typedArray.getString(R.styleable.HMUINoticeBarStyle_noticeContentText) ?: ""
            val rightActionText = typedArray.getString(R.styleable.HMUINoticeBarStyle_noticeRightActionText) ?: ""
            val contentTextColor = typedArray.getColor(R.styleable.HMUINoticeBarStyle_noticeContentTextColor, resources.getColor(R.color.color_242f2e))
            val rightActionTextColor = typedArray.getColor(R.styleable.HMUINoticeBarStyle_noticeRightActionTextColor, resources.getColor(R.color.color_242f2e))
            // setLines fixes the height to exactly this many lines, and the default is 1. The
            // margin check below also reads this value.
            val maxTextLines = typedArray.getInt(R.styleable.HMUINoticeBarStyle_noticeMaxTextLines, 1)
            // A value of -1 means the attribute was not set. Both image branches compare against
            // it.
            val rightImageResource = typedArray.getResourceId(R.styleable.HMUINoticeBarStyle_noticeRightImageResource, -1)
            val leftImageResource = typedArray.getResourceId(R.styleable.HMUINoticeBarStyle_noticeLeftImageResource, -1)

            if (leftImageResource != -1) {
                findViewById<ImageView>(R.id.left_img).setImageResource(leftImageResource)
                findViewById<ImageView>(R.id.left_img).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.left_img).visibility = View.GONE
            }

            // This branch only ever shows the right container and never hides it, so with no image
            // and no action text it keeps whatever visibility the layout gives it.
            if (rightImageResource != -1) {
                findViewById<ImageView>(R.id.right_img).setImageResource(rightImageResource)
                findViewById<RelativeLayout>(R.id.layout_right_img).visibility = View.VISIBLE
            }
            // All three shadow settings are applied first, and a single updateView call follows
            // them.
            findViewById<HMUIShadowLayout>(R.id.layout_shadow).setCardBackgroundColor(cardBackgroundColor)
            findViewById<HMUIShadowLayout>(R.id.layout_shadow).setShadowRadius(shadowRadius)
            findViewById<HMUIShadowLayout>(R.id.layout_shadow).setCardCornerRadius(cardRadius)
            findViewById<TextView>(R.id.text_content).setLines(maxTextLines)
            findViewById<TextView>(R.id.text_content).text = contentText
            findViewById<TextView>(R.id.text_content).setTextColor(contentTextColor)
            findViewById<TextView>(R.id.text_action).text = rightActionText
            findViewById<TextView>(R.id.text_action).setTextColor(rightActionTextColor)
            findViewById<HMUIShadowLayout>(R.id.layout_shadow).updateView()
            // Blank text such as "  " leaves the container alone. Non-blank text shows the
            // container, even when no right image was given.
            if (rightActionText.isNotBlank()) {
                findViewById<RelativeLayout>(R.id.layout_right_img)?.visibility = View.VISIBLE
            }
            // Once laid out, give multi-line content vertical margins
            findViewById<TextView>(R.id.text_content).apply {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver
                .OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener on its first call means the width check runs only
                        // once, on the first layout.
                        this@HMUINoticeBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val textHeight = findViewById<TextView>(R.id.text_content).height
                        val textWidth = findViewById<TextView>(R.id.text_content).paint.measureText(findViewById<TextView>(R.id.text_content).text.toString())
                        // Compares the text's single-line width in pixels with the view's laid-out
                        // width, both in pixels.
                        if (textWidth > findViewById<TextView>(R.id.text_content).width) {
                            if (maxTextLines > 1) {
                                val layoutParams = findViewById<TextView>(R.id.text_content).layoutParams as RelativeLayout.LayoutParams
                                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.DIMEN_10DP)
                                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.DIMEN_10DP)
                                // Assigning the params back is what makes the changed margins take
                                // effect in the next layout.
                                findViewById<TextView>(R.id.text_content).layoutParams = layoutParams
                            }
                        }
                    }
                })
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * updateView follows the change, as it does in the other shadow setters.
     */
    fun setCardBackgroundColor(cardBackgroundColor: Int) {
        findViewById<HMUIShadowLayout>(R.id.layout_shadow).setCardBackgroundColor(cardBackgroundColor)
        findViewById<HMUIShadowLayout>(R.id.layout_shadow).updateView()
    }

    fun setCardCornerRadius(radius: Float) {
        findViewById<HMUIShadowLayout>(R.id.layout_shadow).setCardCornerRadius(radius)
        findViewById<HMUIShadowLayout>(R.id.layout_shadow).updateView()
    }

    fun setContentText(text: CharSequence) {
        findViewById<TextView>(R.id.text_content).text = text
    }

    fun setContentTextColor(color: Int) {
        findViewById<TextView>(R.id.text_content).setTextColor(color)
    }

    /**
     * This always makes the image visible. No setter here hides it again.
     */
    fun setLeftImageResource(resId: Int) {
        findViewById<ImageView>(R.id.left_img).apply {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
    }

    /**
     * This changes the line count without rerunning the margin check from initView.
     */
    fun setMaxTextLines(maxTextLines: Int) {
        findViewById<TextView>(R.id.text_content).setLines(maxTextLines)
    }

    /**
     * Unlike initView, this shows the right container even when the text is blank.
     */
    fun setRightActionText(text: String) {
        findViewById<TextView>(R.id.text_action).text = text
        findViewById<RelativeLayout>(R.id.layout_right_img).visibility = View.VISIBLE
    }

    fun setRightActionTextColor(color: Int) {
        findViewById<TextView>(R.id.text_action).setTextColor(color)
    }

    /**
     * The container is shown in addition to setting the image, so a bar created without a right
     * image can gain one later.
     */
    fun setRightImageResource(resId: Int) {
        findViewById<ImageView>(R.id.right_img).setImageResource(resId)
        findViewById<RelativeLayout>(R.id.layout_right_img).apply {
            visibility = View.VISIBLE
        }
    }

    fun setShadowRadius(radius: Float) {
        findViewById<HMUIShadowLayout>(R.id.layout_shadow).apply {
            setShadowRadius(radius)
            updateView()
        }
    }
}
