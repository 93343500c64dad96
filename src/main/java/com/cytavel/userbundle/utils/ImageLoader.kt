package com.cytavel.userbundle.utils

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.imageloader.ImageLoader2

/**
 * The user pages' image loading: into an image view, or above a text (its top drawable).
 */
object ImageLoader {

    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?) {
        imageView?.let { ImageLoader2.load(url, it) }
    }

    @JvmStatic
    fun loadDrawable(textView: TextView?, url: String?) {
        if (textView == null || url.isNullOrEmpty()) return
        Glide.with(textView.context).load(url).into(object : SimpleTarget<GlideDrawable>() {
            override fun onResourceReady(resource: GlideDrawable, animation: GlideAnimation<in GlideDrawable>?) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
            }
        })
    }
}
