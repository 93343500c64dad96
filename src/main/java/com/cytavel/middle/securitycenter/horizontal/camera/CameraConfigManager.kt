/*
 * Chooses the camera's preview, picture and video sizes from the sizes the device lists, sets
 * continuous-picture focus when it is offered, and turns the display to match the back camera and
 * the screen rotation. setCameraParameters is the entry point: it puts the given dimensions longer
 * side first, runs each size search against that point, and writes every change back to the camera
 * in one call. previewSize and videoSize stay on the instance for other classes to read
 * afterwards; the video recorder uses videoSize for its output size.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import com.cytavel.publicbundle.logger.Logger2
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * 负责相机预览尺寸配置以及朝向等初始地配置
 * */
class CameraConfigManager {

    /**
     * Preview size chosen by the last setCameraParameters call; null until that call has run.
     */
    var previewSize : Point? = null

    /**
     * Read by VideoRecorder; a later call that finds no video size leaves the earlier value in
     * place.
     */
    var videoSize : Point? = null

    private fun findPreviewSize(parameters: Camera.Parameters, theScreenResolution: Point): Point {
        // Camera.Parameters.get returns the raw comma-separated list, such as
        // "1920x1080,1280x720"; the singular key is tried when the list key is absent.
        val supportedPreviewSizes = parameters["preview-size-values"] ?: parameters["preview-size-value"]
        // With no usable entry, the target is rounded down to a multiple of 8 on each side, e.g.
        // 1917x1079 becomes 1912x1072.
        return (supportedPreviewSizes?.let { findBestPreviewSizeValue(it, theScreenResolution) }) ?: Point((theScreenResolution.x shr 3 shl 3), (theScreenResolution.y shr 3 shl 3))
    }

    private fun findBestPreviewSizeValue(previewSizeCharSequence: CharSequence, theScreenResolution: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (previewSizeString in COMMA_PATTERN.split(previewSizeCharSequence)) {
            val previewSize = previewSizeString.trim()
            val dimPosition = previewSize.indexOf('x')
            if (dimPosition < 0) {
                Logger2.warn(TAG, "Bad preview-size: $previewSize")
                continue
            }
            val newX: Int
            val newY: Int
            try {
                newX = previewSize.substring(0, dimPosition).toInt()
                newY = previewSize.substring(dimPosition + 1).toInt()
            } catch (nfe: NumberFormatException) {
                Logger2.warn(TAG, "Bad preview-size: $previewSize")
                continue
            }

            // The score is the sum of the width and height gaps: against 1920x1080, 1280x720
            // scores 640+360=1000 and 1920x1088 scores 8. Only a strictly smaller score replaces
            // the best, so on a tie the earlier entry wins.
            val newDiff = Math.abs(newX - theScreenResolution.x) + Math.abs(newY - theScreenResolution.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }
        }
        // Null when no entry parsed with positive sides, which sends findPreviewSize to its
        // rounded fallback.
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else {
            null
        }
    }

    /**
     * CameraManager2 calls this and then sets the orientation again from its own stored value, so
     * that later value is the one left in effect.
     */
    fun setCameraDisplayOrientation(activity: Activity, camera: Camera) {
        // 获取相机的默认方向和屏幕的方向
        val info = Camera.CameraInfo()
        // Camera.open() opened the first back-facing camera, so its info is found the same way.
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break
        }
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras mirror, so the sum is negated: sensor 270 at rotation 0 gives 270,
            // then (360-270)%360 = 90.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            // For the back camera, sensor 90 with the display at 90 gives (90-90+360)%360 = 0. The
            // added 360 keeps the value from going negative before the modulo.
            result = (info.orientation - degrees + 360) % 360
        }

        camera.setDisplayOrientation(result)
    }

    /**
     * Uses the same scoring as findBestPreviewSizeValue over Camera.Size objects; an empty list
     * yields null.
     */
    private fun findClosestSize(sizes: List<Camera.Size>, theScreenResolution: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE

        for (supportedSize in sizes) {
            val newX = supportedSize.width
            val newY = supportedSize.height

            val newDiff = abs(newX - theScreenResolution.x) + abs(newY - theScreenResolution.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }
        }

        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else {
            null
        }
    }

    private fun findClosestVideoSize(sizes: List<Camera.Size>?, theScreenResolution: Point): Point? {
        // getSupportedVideoSizes returns null when the video size cannot be set apart from the
        // preview size, so null and empty both give no size.
        if (sizes.isNullOrEmpty()) return null
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE

        for (supportedSize in sizes) {
            val newX = supportedSize.width
            val newY = supportedSize.height

            val newDiff = abs(newX - theScreenResolution.x) + abs(newY - theScreenResolution.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }
        }

        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else {
            null
        }
    }

    /**
     * 设置相机参数
     * 如预览尺寸图片大小班”聚焦模式等
     * */
    fun setCameraParameters(camera: Camera, width: Int, height: Int) {
        val parameters: Camera.Parameters = camera.parameters
        val focusModes = parameters.supportedFocusModes
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        val screenResolution = Point()
        // Puts the longer side first, so a portrait 1080x1920 surface is matched as 1920x1080.
        if (width > height) {
            screenResolution.x = width
            screenResolution.y = height
        } else {
            screenResolution.x = height
            screenResolution.y = width
        }

        val sizePoint = findPreviewSize(parameters, screenResolution)
        parameters.setPreviewSize(sizePoint.x, sizePoint.y)
        previewSize = sizePoint

        val supportedPictureSizes = parameters.supportedPictureSizes
        val picSize = findClosestSize(supportedPictureSizes, screenResolution)
        // If no picture size qualifies, the camera keeps its current picture size.
        picSize?.let {
            parameters.setPictureSize(it.x, it.y)
        }

        // 获取视频尺寸
        val videoSizes = parameters.supportedVideoSizes
        val videoSizePoint = findClosestVideoSize(videoSizes, screenResolution)
        videoSizePoint?.let {
            videoSize = videoSizePoint
        }

        // The edits above take effect only here; Camera.setParameters throws RuntimeException if a
        // value is rejected.
        camera.parameters = parameters
    }

    companion object {

        private const val TAG = "CameraConfigManager"

        private val COMMA_PATTERN =
                Pattern.compile(",")



    }
}
