/*
 * Fades a title bar in on scroll. It inflates a title layout, holds its vgTitle view, and maps
 * each offset given to onScrolled onto that view's visibility and alpha.
 */
package com.hello.skrecharge.business.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.skrecharge.R
import com.cytavel.ui.view.ext.invisible
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.throttle.ViewUtils2

class SKMineRechargeTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var skipScroll = false
    private var contentView: View? = null
    /**
     * The thresholds come from dp2px of 1 and 41 dp and are evaluated lazily on their first use in
     * onScrolled.
     */
    private val fadeStartLazy = lazy { DensityUtils.dp2px(context, 1f) }
    private val fadeStart by fadeStartLazy
    private val fadeEndLazy = lazy { DensityUtils.dp2px(context, 41f) }
    private val fadeEnd by fadeEndLazy

    init {
        LayoutInflater.from(context).inflate(R.layout.skrecharge_mine_recharage_title_bar, this)
        // vgTitle is only found once inflate has added the layout under this frame. A missing id
        // leaves contentView null, so scrolling has no effect.
        contentView = findViewById(R.id.vgTitle)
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
                // Below fadeStart the title is both invisible and transparent, so it cannot show
                // even if visibility changes elsewhere.
                offsetY < fadeStart -> {
                    contentView?.let { it.invisible() }
                    contentView?.alpha = 0f
                }
                offsetY in fadeStart..fadeEnd -> {
                    // At offset fadeStart the view becomes visible with alpha 0, and alpha then
                    // rises linearly to 1 at fadeEnd.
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
