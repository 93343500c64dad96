/*
 * Fades a home-page navbar in as content scrolls. The constructor inflates the layout and loads
 * the logo image, then onScrolled takes the current vertical offset and sets the alpha of the
 * whole bar and of the logo from three pixel thresholds.
 */
package com.hello.skrecharge.business.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.ui.view.ext.invisible
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.view.ext.visible

class SKHomeNavbarSimpleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val logoView: ImageView?

    private val fadeStart: Int by lazy {
        // Thresholds are dp converted to pixels on first use, so they scale with screen density;
        // fadeStart is 0dp, which is 0px.
        DensityUtils.dp2px(context, 0f)
    }
    private val fadeMiddle: Int by lazy {
        DensityUtils.dp2px(context, 1f)
    }
    private val fadeEnd: Int by lazy {
        DensityUtils.dp2px(context, 36f)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_sk_home_navbar, this)
        logoView = findViewById(R.id.iv_logo)
        logoView?.let {
            Glide.with(context)
                .load("https://resource.example/bg_hzk_new_header_logo.png")
                .into(it)
        }
    }

    fun onScrolled(offsetY: Int) {
        // A negative offset hides the bar and skips all alpha updates.
        if (offsetY < fadeStart) {
            invisible()
            return
        }
        when {
            offsetY > fadeEnd || offsetY < fadeStart -> {
                alpha = 1f
                visible()
                logoView?.visible()
                logoView?.alpha = 1f
            }
            else -> {
                // Bar alpha rises linearly to 1 at fadeEnd; at density 2 (fadeEnd 72px), offset 36
                // gives 0.5.
                val logoAlpha = (offsetY - fadeStart) * 1f / (fadeEnd - fadeStart)
                visible()
                alpha = logoAlpha
                if (offsetY > fadeMiddle || offsetY < fadeStart) {
                    // The logo starts fading in only after fadeMiddle; in the same example (36 -
                    // 2) / 70 gives about 0.49.
                    val lastBuyAlpha = (offsetY - fadeMiddle) * 1f / (fadeEnd - fadeMiddle)
                    logoView?.visible()
                    logoView?.alpha = lastBuyAlpha
                } else {
                    logoView?.visible()
                    // Up to fadeMiddle the logo holds a fixed 0.85 alpha.
                    logoView?.alpha = 0.85f
                }
            }
        }
    }
}
