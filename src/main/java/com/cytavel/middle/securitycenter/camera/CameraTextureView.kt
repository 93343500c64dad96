package com.cytavel.middle.securitycenter.camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.util.AttributeSet
import android.view.TextureView

/**
 * A texture view that shows a camera or video frame of a given size filling the view without
 * stretching (centre crop). The size is the camera's, landscape, so it is turned for the portrait
 * screen.
 */
class CameraTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TextureView(context, attrs) {

    fun calculateSurfaceHolderTransform(size: Point?) {
        if (size == null || size.x <= 0 || size.y <= 0 || width == 0 || height == 0) {
            return
        }
        val frameWidth = size.y.toFloat()
        val frameHeight = size.x.toFloat()
        val scale = Math.max(width / frameWidth, height / frameHeight)
        setTransform(Matrix().apply {
            setScale(frameWidth * scale / width, frameHeight * scale / height, width / 2f, height / 2f)
        })
    }
}
