/*
 * Fades a navbar's content in as the scroll offset grows. Construction inflates the layout into
 * this frame and keeps its contentView child. The caller then passes each offset to onScrolled,
 * which hides the child, scales its alpha, or shows it fully opaque.
 */
package com.hello.skrecharge.business.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hello.skrecharge.R
import com.cytavel.ui.view.ext.invisible
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.throttle.ViewUtils2

class SKMineNavbarSimpleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var skipScroll = false
    private var contentView: ViewGroup? = null
    /**
     * Both bounds are pixel values, from dp2px of 1 and 41 dp, and are computed on their first
     * read inside onScrolled.
     */
    private val fadeStartLazy = lazy { DensityUtils.dp2px(context, 1f) }
    private val fadeStart by fadeStartLazy
    private val fadeEndLazy = lazy { DensityUtils.dp2px(context, 41f) }
    private val fadeEnd by fadeEndLazy

    init {
        LayoutInflater.from(context).inflate(R.layout.skrecharge_mine_navbar_simple_view, this)
        // findViewById runs after inflate has attached the layout as a child. If the id is absent,
        // it returns null and onScrolled changes nothing.
        contentView = findViewById(R.id.contentView)
    }

    /**
     * fading in:
     * You need to adjust the offset to adjust the fading range, so as to adjust the fading animation effect
     * Current range: 1 - 41 dp
     * alpha: 0 - 1
     */
    fun onScrolled(offsetY: Int) {
        if (skipScroll) {
            skipScroll = false
        } else {
            when {
                offsetY < fadeStart -> {
                    contentView?.let { it.invisible() }
                    contentView?.alpha = 0f
                }
                offsetY in fadeStart..fadeEnd -> {
                    // The range includes both ends. With fadeStart 2 and fadeEnd 82, offset 42
                    // gives (42 - 2) / 80 = 0.5.
                    val alpha = (offsetY - fadeStart) * 1f / (fadeEnd - fadeStart)
                    contentView?.let { ViewUtils2.visible(it) }
                    contentView?.alpha = alpha
                }
                else -> {
                    contentView?.let { ViewUtils2.visible(it) }
                    contentView?.alpha = 1f
                }
            }
        }
    }

}
