/*
 * Glide target that sets a loaded bitmap as the view's background, building the drawable from the
 * Activity's resources. A null view makes it do nothing.
 */
package com.cytavel.magiccube.parser

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

internal class ActivityBitmapBackgroundTarget(private val view: View?, private val context: Context)
    : SimpleTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        // The context must be an Activity, because the cast fails for any other Context.
        view?.background = BitmapDrawable((context as Activity).resources, bitmap)
    }
}
