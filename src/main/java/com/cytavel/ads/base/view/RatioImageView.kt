package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest

/**
 * The image of an ad creative. With a width:height ratio set, its height follows its width.
 */
open class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var ratio = 0f

    init {
        scaleType = ScaleType.FIT_XY
    }

    /**
     * A zero or negative side clears the ratio.
     */
    fun setRatio(width: Int, height: Int) {
        ratio = if (width > 0 && height > 0) height.toFloat() / width else 0f
        requestLayout()
    }

    fun loadImg(url: String?) {
        if (url.isNullOrEmpty()) return
        ImageLoader2.load(ImageRequest.Builder2(url, ImageOptions.OptionsBuilder().build()).build(), this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0 && measuredWidth > 0) {
            setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
        }
    }
}
