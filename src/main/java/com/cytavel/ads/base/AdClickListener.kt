package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Told when a creative of an ad view is clicked.
 */
interface AdClickListener {
    fun onAdClicked(view: View, indexInParent: Int, itemAd: HBAdCreativeBean)

    @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
    fun onAdClicked(indexInParent: Int, itemAd: HBAdCreativeBean)
}
