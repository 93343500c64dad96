/*
 * Hosts the live camera preview on a transparent surface that listens to its own holder. Every
 * surfaceChanged starts the camera through CameraManager using the screen size, and
 * surfaceDestroyed releases the camera.
 */
package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.cytavel.publicbundle.util.DensityUtils

/**
 * 实时预览相机的 Preview
 */
internal class CameraSurfaceView @JvmOverloads constructor(
        context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(context, attr, defStyleAttr), SurfaceHolder.Callback {


    init {
        setupHolder()
    }

    private fun setupHolder() {
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    /**
     * Runs after creation and again on every size change. It passes the screen size rather than
     * the surface size, and needs an Activity context.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        CameraManager.getInstance().startCamera(context, holder,
                DensityUtils.getScreenWidth(context as Activity),
                DensityUtils.getScreenHeight(context as Activity)
        )
    }

    override fun surfaceCreated(holder: SurfaceHolder) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager.getInstance().releaseCamera()
    }

}
