/*
 * Supplies a transparent SurfaceView whose surface drives the shared CameraManager2 singleton.
 * Each surface change restarts the preview at the constructor's expected width and height, and
 * destroying the surface releases the camera.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager2

class CameraPreview(
        context: Context,
        private val expectWidth: Int,
        private val expectHeight: Int,
        private val expectLeftMargin: Int) : SurfaceView(context), SurfaceHolder.Callback {

    init {
        val holder = getHolder()
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    /**
     * This is called after creation and again on every format or size change, so preview starts
     * here; the holder's reported width and height are ignored in favour of the constructor sizes.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        CameraManager2.instance.startPreview(context, holder, expectWidth, expectHeight)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager2.instance.releaseCamera()
    }
}
