/*
 * Glide target that puts a loaded GIF drawable on the view as its background and starts its
 * animation.
 */
package com.cytavel.magiccube.parser

import android.view.View
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

internal class GifBackgroundFallbackTarget(private val view: View?) : SimpleTarget<GifDrawable>() {
    /**
     * A null resource clears the background, and nothing is started.
     */
    override fun onResourceReady(resource: GifDrawable?, glideAnimation: GlideAnimation<in GifDrawable>?) {
        view?.background = resource
        resource?.start()
    }
}
