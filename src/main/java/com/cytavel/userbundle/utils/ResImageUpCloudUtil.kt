/*
 * Loads an image from a URL with Glide and puts it on top of a TextView once it arrives.
 */
package com.cytavel.userbundle.utils

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.transition.Transition

object ResImageUpCloudUtil {
    /**
     * 设置TextView的top图片
     */
    fun initCouponDrawableTopImg(view: TextView?, url: String?) {
        // A null view or a blank URL leaves the view untouched.
        if (view == null) {
            return
        }
        if (url.isNullOrBlank()) {
            return
        }
        try {
            Glide.with(view).load(url).into(object :
                    CustomTarget<Drawable>() {
                override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    // Left, right and bottom drawables are set to null, so any that were set are
                    // removed.
                    view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
                }

                // Nothing is cleared here, so the drawable stays on the view after the request
                // ends.
                override fun onLoadCleared(drawable: Drawable?) {
                }
            })
        } catch (e: Exception) {
            // nothing
        }
    }
}
