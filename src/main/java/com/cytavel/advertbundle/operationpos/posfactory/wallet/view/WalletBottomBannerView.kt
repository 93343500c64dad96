/*
 * Two-image banner that inflates its layout on creation and lets callers fill the left and right
 * images separately. Each setter loads a URL into its side's image view through AdImageLoader and
 * attaches a click handler built on SafeClickListener's onNoDoubleClick. The handler reads the
 * matching listener property when the click happens, not when the setter runs. Listeners can
 * therefore be assigned before or after the setters.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.utils.image.AdImageLoader
import com.cytavel.ui.util.SafeClickListener
import kotlinx.android.synthetic.main.advert_wallet_bottom_banner_view.view.*

class WalletBottomBannerView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this view as the root attaches the layout's children here, which the
        // synthetic image-view references depend on.
        LayoutInflater.from(context).inflate(R.layout.advert_wallet_bottom_banner_view, this)
    }

    fun setLeftBannerInfo(leftUrl: String) {
        AdImageLoader.loadImage(context, leftUrl, 8, adIvHotActImageLeft)
        adIvHotActImageLeft.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                // With no listener assigned, the click is dropped without effect.
                leftClickListener?.onLifeImageClick(view)
            }
        })
    }

    fun setRightBannerInfo(rightUrl: String) {
        AdImageLoader.loadImage(context, rightUrl, 8, adIvHotActImageRight)
        adIvHotActImageRight.setOnClickListener(object : SafeClickListener() {
            override fun onNoDoubleClick(view: View) {
                rightClickListener?.onRightImageClick(view)
            }
        })
    }

    // Only consulted by the handlers that the setters install, so it has no effect on an image
    // whose setter was never called.
    var leftClickListener: LifeImageClickListener? = null
    var rightClickListener: RightImageClickListener? = null

    interface LifeImageClickListener {
        fun onLifeImageClick(view: View?)
    }

    interface RightImageClickListener {
        fun onRightImageClick(view: View?)
    }
}
