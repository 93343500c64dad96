package com.cytavel.vehicle.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide

/**
 * Loading animation of a page: a still image, a GIF or a Lottie animation, from a resource or a
 * URL, centred in the layout.
 */
class HMLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Type {
        TYPE_IMAGE, TYPE_GIF, TYPE_LOTTIE
    }

    private val imageView = ImageView(context)
    private val lottieView = LottieAnimationView(context)

    init {
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(lottieView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        lottieView.repeatCount = LottieDrawable.INFINITE
        showOnly(null)
    }

    /**
     * A null type shows nothing. For TYPE_LOTTIE the resource is a raw Lottie JSON.
     */
    fun setImageResourceAndType(resId: Int, type: Type?) {
        showOnly(type)
        when (type) {
            Type.TYPE_IMAGE -> imageView.setImageResource(resId)
            Type.TYPE_GIF -> Glide.with(context).load(resId).asGif().into(imageView)
            Type.TYPE_LOTTIE -> {
                lottieView.setAnimation(resId)
                lottieView.playAnimation()
            }
            null -> Unit
        }
    }

    fun setImageUrlAndType(url: String, type: Type?) {
        showOnly(type)
        when (type) {
            Type.TYPE_IMAGE -> Glide.with(context).load(url).into(imageView)
            Type.TYPE_GIF -> Glide.with(context).load(url).asGif().into(imageView)
            Type.TYPE_LOTTIE -> {
                lottieView.setAnimationFromUrl(url)
                lottieView.playAnimation()
            }
            null -> Unit
        }
    }

    private fun showOnly(type: Type?) {
        imageView.visibility = if (type == Type.TYPE_IMAGE || type == Type.TYPE_GIF) View.VISIBLE else View.GONE
        lottieView.visibility = if (type == Type.TYPE_LOTTIE) View.VISIBLE else View.GONE
        if (type != Type.TYPE_LOTTIE) lottieView.cancelAnimation()
    }

    override fun onDetachedFromWindow() {
        lottieView.cancelAnimation()
        super.onDetachedFromWindow()
    }
}
