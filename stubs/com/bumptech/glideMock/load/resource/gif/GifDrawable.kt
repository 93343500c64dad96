// Stand-in for Glide 4's com.bumptech.glide.load.resource.gif.GifDrawable: wraps the animated
// drawable the loader decoded and starts or stops it.
package com.bumptech.glideMock.load.resource.gif

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

class GifDrawable(drawable: Drawable) : DrawableWrapper(drawable), Animatable {
    override fun start() {
        (drawable as? Animatable)?.start()
    }

    override fun stop() {
        (drawable as? Animatable)?.stop()
    }

    override fun isRunning(): Boolean = (drawable as? Animatable)?.isRunning == true
}
