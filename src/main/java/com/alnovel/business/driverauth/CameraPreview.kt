/*
 * Ties the camera in the shared CameraManager2 to this SurfaceView's lifetime. The view registers
 * itself as its own holder callback. It starts the camera with the expected size each time the
 * surface changes, and releases the camera when the surface is destroyed.
 */
package com.alnovel.business.driverauth

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.alnovel.business.driverauth.camera.CameraManager2

class CameraPreview(
    context: Context,
    private val expectWidth: Int,
    private val expectHeight: Int,
    private val expectLeftMargin: Int
) :
    SurfaceView(context), SurfaceHolder.Callback {
    init {
        val holder = getHolder()
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        // Android calls surfaceChanged after creation and again on each format or size change, so
        // startCamera can run several times for one surface; the w and h reported here are ignored
        // in favour of the constructor's expected size.
        CameraManager2.getInstance().startCamera(context, holder, expectWidth, expectHeight)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        //停止相机
        CameraManager2.getInstance().releaseCamera()
    }
}
