/*
 * Shows an inflated placeholder layout with an image, a main text, an optional sub text and a row
 * of buttons, all sized by one of two styles. The constructor inflates the layout, reads the XML
 * attributes and then applies them through initViews, which reads the fields and pushes them into
 * the child views. Each public setter stores its value in a field and updates the matching child
 * view. Because of this, a later setStyle, which runs initViews again, reapplies the stored image
 * resource and texts with the new sizes and margins.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltalor.hzk.R

class HMUIEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds STYLE_GLOBAL or STYLE_PART. Any other value leaves the sizes and margins from the last
     * style applied, and these start at the STYLE_GLOBAL values.
     */
    private var style = 0

    /**
     * The value -1 means there is no resource image to reapply. setImg with a bitmap or drawable
     * resets it to -1, so a later initViews does not replace that image.
     */
    private var imgResId = -1

    private var contentText: String = ""
    private var contentTextSize = 16f
    private var contentTextTopMargin = 0

    private var subContentText: String = ""
    private var subContentTextSize = 0f
    private var subContentTextTopMargin = 0

    private var buttonTextSize = 0f
    private var buttonTopMargin = 0
    private var buttonHeight = 0

    companion object {
        const val STYLE_GLOBAL = 0
        const val STYLE_PART = 1
    }

    init {
        contentTextTopMargin = context.resources.getDimensionPixelSize(2131165639)
        subContentText = ""
        subContentTextSize = 14f
        subContentTextTopMargin = context.resources.getDimensionPixelSize(2131165704)

        buttonTextSize = 16f
        buttonTopMargin = context.resources.getDimensionPixelSize(2131165661)
        buttonHeight = context.resources.getDimensionPixelSize(2131165685)


        // Inflating must come first because initViews finds the child views by id.
        LayoutInflater.from(context).inflate(2131493256, this)
        // Attributes are read before initViews so that the chosen style and texts are in place
        // when they are applied.
        initAttrs(attrs)
        initViews(context)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (null != attrs) {
            // Unset attributes fall back to STYLE_GLOBAL, -1 and empty strings. The typed array is
            // recycled once all four values are read.
            context?.obtainStyledAttributes(attrs, R.styleable.HMUIEmptyView).run {
                style = this?.getInt(R.styleable.HMUIEmptyView_layoutType, STYLE_GLOBAL) ?: 0
                imgResId = this?.getResourceId(R.styleable.HMUIEmptyView_emptyImg, -1) ?: -1
                contentText = this?.getString(R.styleable.HMUIEmptyView_contentText) ?: ""
                subContentText = this?.getString(R.styleable.HMUIEmptyView_subContentText) ?: ""

                this?.recycle()
            }
        }
    }

    private fun initViews(ctx: Context) {
        // Text sizes and spacing depend on the chosen style
        when (style) {
            STYLE_GLOBAL -> {
                contentTextSize = 16f
                subContentTextSize = 14f
                buttonTextSize = 16f

                contentTextTopMargin = ctx.resources.getDimensionPixelSize(2131165639)

                subContentTextTopMargin = ctx.resources.getDimensionPixelSize(2131165704)

                buttonTopMargin = ctx.resources.getDimensionPixelSize(2131165661)

                buttonHeight = ctx.resources.getDimensionPixelSize(2131165685)
            }
            STYLE_PART -> {
                contentTextSize = 14f
                subContentTextSize = 12f
                buttonTextSize = 14f

                contentTextTopMargin = ctx.resources.getDimensionPixelSize(2131165691)

                subContentTextTopMargin = ctx.resources.getDimensionPixelSize(2131165699)

                buttonTopMargin = ctx.resources.getDimensionPixelSize(2131165639)

                buttonHeight = ctx.resources.getDimensionPixelSize(2131165677)
            }
        }

        // With -1, the image view keeps whatever image the layout gave it.
        if (this.imgResId != -1) {
            setImgResource(this.imgResId)
        }

        findViewById<TextView?>(R.id.tvContent)?.also {
            // The text goes through the setter, so the field and the view stay in step, and the
            // text is set before the size.
            setContentText(this.contentText)
            it.textSize = this.contentTextSize
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.topMargin = this.contentTextTopMargin
                // The margin is applied only when the params are LinearLayout params. Assigning
                // them back makes the view lay out again.
                it.layoutParams = params
            }
        }

        findViewById<TextView?>(R.id.tvSubContent)?.also {
            setSubContent(this.subContentText)
            it.textSize = this.subContentTextSize
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.topMargin = this.subContentTextTopMargin
                it.layoutParams = params
            }
        }

        // Only the top margin of the button row depends on the style here; each button's size is
        // set in setButtons.
        findViewById<LinearLayout?>(R.id.llButtons)?.also {
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.topMargin = this.buttonTopMargin
                it.layoutParams = params
            }
        }
    }

    fun setImg(bitmap: Bitmap) {
        imgResId = -1
        findViewById<ImageView>(R.id.ivEmptyImg)?.setImageBitmap(bitmap)
    }

    fun setImg(drawable: Drawable) {
        imgResId = -1
        findViewById<ImageView>(R.id.ivEmptyImg)?.setImageDrawable(drawable)
    }

    fun setImgResource(resId: Int) {
        imgResId = resId
        findViewById<ImageView>(R.id.ivEmptyImg)?.setImageResource(resId)
    }

    fun setContentText(text: String) {
        contentText = text
        findViewById<TextView>(R.id.tvContent)?.also {
            it.text = text
        }
    }

    /**
     * Buttons that were already added keep the text size and height they were given; only the
     * row's margin changes.
     */
    fun setStyle(style: Int) {
        this.style = style
        context?.let { ctx -> initViews(ctx) }
    }

    fun setSubContent(text: String) {
        subContentText = text
        findViewById<TextView>(R.id.tvSubContent)?.also {
            it.text = text
            // Example: "" sets the view to GONE so it takes no space, while "No data" shows it.
            it.visibility = if (subContentText.isNotEmpty()) VISIBLE else GONE
        }
    }

    /**
     * Creates buttonNum new buttons and replaces every existing child of llButtons. A count of 0
     * or less gives an empty list and so just clears the row.
     */
    fun setButtons(
        buttonNum: Int, callback: ((buttons: List<HMUIButton2>) -> Unit)? = null
    ) {
        context?.also { ctx ->
            val btns = mutableListOf<HMUIButton2>()
            for (i in 1..buttonNum) {
                btns.add(HMUIButton2(ctx))
            }
            // The callback sees the buttons before they are attached and before their text size is
            // set, so any text size it sets is overwritten below.
            callback?.invoke(btns)

            findViewById<LinearLayout?>(R.id.llButtons)?.also {
                it.removeAllViews()
                btns.forEach { btn ->
                    btn.setTextSize(buttonTextSize)
                    // Each button is as wide as its content and takes the style's buttonHeight in
                    // pixels.
                    it.addView(btn, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight))
                }
            }
        }
    }
}
