package com.cytavel.userbundle.business.mev2.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils

class MsgCountDotView : AppCompatTextView {
    private var limitNum = 99

    private var msgCountColor = Color.RED
    private var mStrokeColor = Color.WHITE
    private val dp10 = dip2px(10f)
    private val dp3 = dip2px(3f)
    private val dp7 = dip2px(7f)
    private val dp14 = dip2px(14f)
    private var mStyleDotSize = dip2px(6f)
    private var mNumTextSize = dip2px(10f)
    private var mStyleNumberSize = dp10
    private var mCornerRadius = dip2px(7f)
    private var lengthOneWidthDiff = dp3
    private var lengthTwoWidthDiff = dp7
    private var lengthDefaultWidthDiff = dp14
    var mStyle = STYLE_NUMBER

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        mStyleDotSize = dip2px(10f)
        mNumTextSize = dip2px(11f)
        mStyleNumberSize = dip2px(14f)
        lengthOneWidthDiff = 0
        lengthTwoWidthDiff = dp7
        lengthDefaultWidthDiff = dp14
        mCornerRadius = dip2px(7f)
        msgCountColor = Color.RED
        val drawable = GradientDrawable()
        with(drawable) {
            cornerRadius = mCornerRadius.toFloat()
            setColor(msgCountColor)
            setStroke(dip2px(1f), mStrokeColor)
        }
        background = drawable
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (1f * mNumTextSize))
        setTextColor(Color.WHITE)
        typeface = TypefaceUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateLayoutParams(text.toString())
            }
        })
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateLayoutParams(s.toString())
            }
        })
    }

    private fun dip2px(dip: Float): Int {
        return (dip * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun parseTextToNumber(text: String?): Int {
        if (text == null || text == "0" || text == "") {
            return 0
        }
        return text.toInt()
    }

    private fun showDot(text: String) {
        if (text == "0" || text == "") {
            visibility = View.GONE
        } else {
            setTextColor(Color.TRANSPARENT)
            val layoutParams = layoutParams
            layoutParams.width = mStyleDotSize
            layoutParams.height = mStyleDotSize
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.rightMargin = DensityUtils.dp2px(context, 6f)
            }
            setLayoutParams(layoutParams)
        }
    }

    private fun showNumber(number: String) {
        val layoutParams: ViewGroup.LayoutParams = layoutParams ?: ViewGroup.LayoutParams(0, 0)
        setTextColor(Color.WHITE)
        if (number == "0" || number.isEmpty()) {
            visibility = View.GONE
        } else {
            if (number.length == 1) {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    width = mStyleNumberSize + lengthOneWidthDiff
                    height = mStyleNumberSize
                    rightMargin = DensityUtils.dp2px(context, 4f)
                }
            } else if (number.length == 2) {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    width = mStyleNumberSize + lengthTwoWidthDiff
                    height = mStyleNumberSize
                    rightMargin = DensityUtils.dp2px(context, 2f)
                }
            } else {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    width = mStyleNumberSize + lengthDefaultWidthDiff
                    height = mStyleNumberSize
                    rightMargin = DensityUtils.dp2px(context, 0f)
                }
            }
        }
        setLayoutParams(layoutParams)
    }

    private fun updateLayoutParams(text: String) {
        visibility = View.VISIBLE
        when (mStyle) {
            STYLE_NUMBER -> {
                showNumber(text)
            }
            STYLE_DOT -> {
                showDot(text)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setLimitCount(limitNum: Int) {
        this.limitNum = limitNum
    }

    @SuppressLint("SetTextI18n")
    fun setMsgCount(msgCount: Int) {
        try {
            if (limitNum <= 0) {
                this.text = msgCount.toString()
            } else {
                if (msgCount > limitNum) {
                    this.text = (limitNum.toString() + "+")
                } else {
                    this.text = (msgCount.toString())

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setMsgCountColor(
        msgCountColor: Int, cornerRadiusDp: Float? = null,
        strokeColor: Int,
        strokeWidthDp: Float? = null
    ) {
        this.msgCountColor = msgCountColor
        val drawable = GradientDrawable()
        drawable.setColor(msgCountColor)
        val cornerRadius = when (cornerRadiusDp) {
            null -> mCornerRadius.toFloat()
            else -> dip2px(cornerRadiusDp).toFloat()
        }
        drawable.cornerRadius = cornerRadius
        drawable.setStroke(dip2px(strokeWidthDp ?: 1f), mStrokeColor)
        background = drawable
        invalidate()
    }

    fun setMsgCountColor(
        msgCountColor: Int, cornerRadiusDp: Float? = null,
        strokeWidthDp: Float? = null
    ) {
        this.msgCountColor = msgCountColor
        val drawable = GradientDrawable()
        drawable.setColor(msgCountColor)
        val cornerRadius = when (cornerRadiusDp) {
            null -> mCornerRadius.toFloat()
            else -> dip2px(cornerRadiusDp).toFloat()
        }
        drawable.cornerRadius = cornerRadius
        drawable.setStroke(dip2px(strokeWidthDp ?: 1f), mStrokeColor)
        background = drawable
        invalidate()
    }


    fun setShowStyle(style: Int) {
        mStyle = style
        updateLayoutParams(text.toString())
    }

    fun setStrokeColor(
        strokeColor: Int,
        cornerRadiusDp: Float? = null,
        strokeWidthDp: Float? = null
    ) {
        this.mStrokeColor = strokeColor
        val drawable = GradientDrawable()
        drawable.setColor(msgCountColor)
        val cornerRadius = when (cornerRadiusDp) {
            null -> mCornerRadius.toFloat()
            else -> dip2px(cornerRadiusDp).toFloat()
        }
        drawable.cornerRadius = cornerRadius
        drawable.setStroke(dip2px(strokeWidthDp ?: 1f), mStrokeColor)
        background = drawable
        invalidate()
    }

    companion object {
        const val STYLE_NUMBER = 0
        const val STYLE_DOT = 1
    }

}
