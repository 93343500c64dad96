package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.imageloader.ImageLoader

/**
 * A guide over one target view: a dark mask over the container with a clear hole at the target
 * and the guide picture (or Lottie animation) below it. A click on the guide is a content click,
 * anywhere else on the mask a close click.
 */
class SpotLightView(context: Context) : FrameLayout(context), SpotLightDialog {
    private var strictVisibleRect = false
    private var headerOffset = 0
    private var footerOffset = 0
    private var config = SpotLightViewConfig()
    private var listener: SpotLightDialog.OnClickContentListener? = null
    private val hole = RectF()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setOnClickListener { listener?.onClickClose(this, 0) }
    }

    /** With strict checking the whole target must be visible in the container, offsets excluded. */
    fun setStrictVisibleRect(strict: Boolean) {
        strictVisibleRect = strict
    }

    fun setHeaderRectOffset(offset: Int) {
        headerOffset = offset
    }

    fun setFooterRectOffset(offset: Int) {
        footerOffset = offset
    }

    fun setup(config: SpotLightViewConfig) {
        this.config = config
        maskPaint.color = Color.argb((config.getMaskAlpha() * 255).toInt(), 0, 0, 0)
    }

    fun setOnClickContentListener(listener: SpotLightDialog.OnClickContentListener?) {
        this.listener = listener
    }

    fun showAtTargetViewInContainerView(
        target: View,
        container: ViewGroup?,
        onSuccess: () -> Unit,
        onError: (SpotLightError) -> Unit
    ) {
        if (container == null) return onError(SpotLightError("container is null"))
        val targetRect = Rect()
        if (!target.getGlobalVisibleRect(targetRect)) return onError(SpotLightError("target not visible"))
        val containerRect = Rect()
        container.getGlobalVisibleRect(containerRect)
        val visibleTop = containerRect.top + headerOffset
        val visibleBottom = containerRect.bottom - footerOffset
        val fullyVisible = targetRect.height() == target.height && targetRect.width() == target.width
        if (targetRect.top < visibleTop || targetRect.bottom > visibleBottom || (strictVisibleRect && !fullyVisible)) {
            return onError(SpotLightError("target out of visible rect"))
        }
        hole.set(
            (targetRect.left - containerRect.left).toFloat(), (targetRect.top - containerRect.top).toFloat(),
            (targetRect.right - containerRect.left).toFloat(), (targetRect.bottom - containerRect.top).toFloat()
        )
        removeAllViews()
        addView(createContent(), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = hole.left.toInt()
            topMargin = hole.bottom.toInt()
        })
        (parent as? ViewGroup)?.removeView(this)
        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        onSuccess()
    }

    private fun createContent(): View {
        val content = if (config.getResourceStyle() == SpotLightViewConfig.ResourceStyle.LottieResource) {
            LottieAnimationView(context).apply {
                config.getResourceUrl()?.let { setAnimationFromUrl(it) }
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }
        } else {
            ImageView(context).apply { ImageLoader.load(this, config.getResourceUrl()) }
        }
        content.setOnClickListener { listener?.onClickContent(this, 0) }
        return content
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRoundRect(hole, 8f, 8f, clearPaint)
        super.onDraw(canvas)
    }

    override fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
