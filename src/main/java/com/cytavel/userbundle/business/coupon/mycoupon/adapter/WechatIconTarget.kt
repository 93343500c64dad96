/*
 * Turns a bitmap delivered by a Glide SimpleTarget load into a BitmapDrawable built from the
 * adapter's context resources, sets its bounds to its minimum width and height because
 * setCompoundDrawables draws with the bounds already on the drawable, and places it at the end of
 * the given row's title. CouponAdapter uses it for port 3 icons, and any exception is printed and
 * swallowed.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.userbundle.R

class WechatIconTarget(private val adapter: CouponAdapter, private val view: View) : SimpleTarget<Bitmap>() {

    private var drawable: Drawable? = null
    override fun onResourceReady(resource: Bitmap, transition: GlideAnimation<in Bitmap>?) {
        try {
            drawable = BitmapDrawable(adapter.context.resources, resource)
            drawable?.setBounds(Rect(0, 0,
                    drawable!!.minimumWidth, drawable!!.minimumHeight))
            view.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, drawable, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
