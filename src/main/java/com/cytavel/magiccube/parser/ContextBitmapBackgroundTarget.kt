/*
 * Glide target that sets a loaded bitmap as the view's background, building the drawable from the
 * resources of any Context. A null view makes it do nothing.
 */
package com.cytavel.magiccube.parser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

internal class ContextBitmapBackgroundTarget(private val view: View?, private val context: Context)
    : SimpleTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        view?.background = BitmapDrawable(context.resources, bitmap)
    }
}
