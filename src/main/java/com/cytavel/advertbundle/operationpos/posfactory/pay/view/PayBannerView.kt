/*
 * Shows a pay banner made of a text line and a remote image. Each constructor chains to the
 * three-argument one, which inflates the banner layout into this LinearLayout, and setBannerInfo
 * then fills it in. Image taps pass through a no-double-click wrapper to whatever clickListener
 * holds at tap time.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.utils.image.AdImageLoader
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

class PayBannerView : LinearLayout {
    /**
     * Read only when the image is tapped, so it may be set before or after setBannerInfo; while it
     * is null, taps do nothing.
     */
    var clickListener: PayBannerOnClickListener? = null

    interface PayBannerOnClickListener {
        fun onClick(view: View)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.advert_layout_pay_banner_view, this)
    }

    fun setBannerInfo(text: String?, url: String?) {
        // The container is made visible on every call, even when both arguments are null, in which
        // case the layout keeps the text and image it already had.
        findViewById<RelativeLayout>(R.id.pos_layout).visibility = View.VISIBLE
        if (text != null) {
            findViewById<TextView>(R.id.pos_tv).text = text
        }
        // With a null url the image is neither loaded nor given a click listener, so taps never
        // reach clickListener.
        if (url != null) {
            AdImageLoader.load(context, url, findViewById<AdvertImageView>(R.id.adPayBannerView), R.drawable.advert_default_pay_banner)
            findViewById<AdvertImageView>(R.id.adPayBannerView).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    clickListener?.onClick(view)
                }
            })
        }
    }
}
