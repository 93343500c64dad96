/*
 * Chooses camera settings for a preview view and remembers the resulting preview and video sizes.
 * setCameraParameters puts the view's longer side in x, then picks three sizes by the smallest sum
 * of width and height differences: a preview size from the camera's raw size string, a picture
 * size from the supported picture sizes and a video size from the supported video sizes. The
 * chosen preview and video sizes stay in two fields that the getters read and the setters may
 * overwrite. setCameraDisplayOrientation separately turns the screen rotation into the camera's
 * display orientation.
 */
package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import com.cytavel.publicbundle.logger.Logger
import java.util.regex.Pattern
import kotlin.math.abs

class CameraConfigurationManager {

    companion object {
        private const val TAG = "CameraConfigManager"

        /**
         * Splits the raw size list into entries such as "1920x1080" before each one is parsed.
         */
        private val COMMA_PATTERN = Pattern.compile(",")
    }

    /**
     * Set by setCameraParameters to the chosen video size, or to the picture size when none is
     * found; stays null when neither exists.
     */
    private var videoResolution: Point? = null
    private var previewResolution: Point? = null


    fun getVideoResolution(): Point? {
        return videoResolution
    }

    /**
     * 根据屏幕旋转角度设置相机显示方向
     *
     * @param activity
     * @param camera
     */
    fun setCameraDisplayOrientation(activity: Activity, camera: Camera) {

        // The facing and orientation checks below read the info of the camera Camera.open()
        // opened: the first back-facing one.
        val info: Camera.CameraInfo = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break
        }
        val rotation = activity.windowManager.defaultDisplay.rotation
        // degrees stays 0 for any rotation value other than the four listed.
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        // Front camera: the sensor angle and screen rotation are added, then negated to undo the
        // mirror; e.g. orientation 270 with ROTATION_0 gives 270, then (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            // Back camera: sensor angle minus screen rotation, kept in 0..359; e.g. orientation 90
            // gives 90 with ROTATION_0 and (90 - 90 + 360) % 360 = 0 with ROTATION_90.
            result = (info.orientation - degrees + 360) % 360
        }

        camera.setDisplayOrientation(result)
    }


    fun setVideoResolution(resolution: Point?) {
        videoResolution = resolution
    }

    /**
     * 设置对焦模式、预览尺寸、照片尺寸，并计算视频尺寸
     *
     * @param camera
     * @param width
     * @param height
     */
    fun setCameraParameters(camera: Camera, width: Int, height: Int) {
        val parameters: Camera.Parameters = camera.parameters
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        var estimatedPreviewViewSize = Point()
        // The longer side goes in x whatever the view's orientation; e.g. a 1080x1920 view becomes
        // 1920x1080.
        if (width > height) {
            estimatedPreviewViewSize.x = width
            estimatedPreviewViewSize.y = height
        } else {
            estimatedPreviewViewSize.x = height
            estimatedPreviewViewSize.y = width
        }

        // Never null: findPreviewSize falls back to the view size rounded down to multiples of 8.
        var previewSize = findPreviewSize(parameters, estimatedPreviewViewSize)
        parameters.setPreviewSize(previewSize.x, previewSize.y)
        previewResolution = previewSize

        val previewSizeOnScreen = estimatedPreviewViewSize
        // 与预览界面最佳匹配的照片尺寸
        val bestPreviewSize: Point? = findClosestPictureSize(parameters.supportedPictureSizes, previewSizeOnScreen)
        // With no picture sizes listed, the camera's current picture size is left as it is.
        if (bestPreviewSize != null) {
            parameters.setPictureSize(bestPreviewSize.x, bestPreviewSize.y)
        }


        //设备最佳视频尺寸
        val supportedVideoSizes: List<Camera.Size>? = parameters.supportedVideoSizes
        val mostBestVideoSize = findClosestVideoSize(supportedVideoSizes, estimatedPreviewViewSize)
        // Falls back to the picture size when no video size is listed; both may be null.
        videoResolution =
            if (mostBestVideoSize != null)
                mostBestVideoSize
            else
                bestPreviewSize

        // The changes made above reach the camera only when the Parameters object is written back
        // here.
        camera.parameters = parameters

    }

    /**
     * 获取相机预览分辨率
     *
     * @return
     */
    fun getPreviewResolution(): Point? {
        return previewResolution
    }

    /**
     * 查找与预览尺寸最接近的照片尺寸
     *
     * @param list 支持的照片尺寸
     * @param page_size_onscreen 预览尺寸
     * @return 没有可用尺寸时返回 null
     */
    private fun findClosestPictureSize(
        list: List<Camera.Size>,
        page_size_onscreen: Point
    ): Point? {
        // Point(0, 0) marks that nothing is picked yet; an empty list, or one with no positive
        // size, ends in null.
        var bestSize = Point(0, 0)
        var diff = Int.MAX_VALUE

        for (pict_size in list) {
            val width = pict_size.width
            val height = pict_size.height
            val width_diff = abs(width - page_size_onscreen.x)
            val height_diff = abs(height - page_size_onscreen.y)
            // An exact match stops the search; otherwise only a strictly smaller distance wins, so
            // among ties the earliest size is kept. E.g. for 1920x1080, 1280x720 scores 640 + 360
            // = 1000 and 1920x1088 scores 8, so 1920x1088 is picked.
            if (height_diff + width_diff == 0) {
                bestSize.set(width, height)
                break
            }
            if (height_diff + width_diff < diff) {
                bestSize.set(width, height)
                diff = height_diff + width_diff
            }
        }
        if (bestSize.x > 0 && bestSize.y > 0) {
            return bestSize;
        }
        return null
    }

    /**
     * 查找最接近的预览尺寸，找不到时取 8 的整数倍
     *
     * @param parameters
     * @param estimatedPreviewViewSize
     * @return
     */
    private fun findPreviewSize(
        parameters: Camera.Parameters,
        estimatedPreviewViewSize: Point
    ): Point {
        //获得所有支持的预览尺寸
        var rawSupportedSizes: String? = parameters.get("preview-size-values")
        // If the list key is missing, the single "preview-size-value" entry is tried instead.
        if (rawSupportedSizes == null) {
            rawSupportedSizes = parameters.get("preview-size-value")
        }
        var previewSize: Point? = null
        if (rawSupportedSizes != null) {
            previewSize = parsePreviewSizeString(rawSupportedSizes!!, estimatedPreviewViewSize)
        }
        if (previewSize == null) {
            // Shifting right and then left by 3 clears the low three bits, so each side is rounded
            // down to a multiple of 8; e.g. 1917x1080 becomes 1912x1080.
            previewSize = Point(
                (estimatedPreviewViewSize.x shr 3 shl 3),
                (estimatedPreviewViewSize.y shr 3 shl 3)
            )
        }

        return previewSize;
    }

    /**
     * 解析 "宽x高,宽x高" 形式的尺寸列表，返回最接近的尺寸
     *
     * @param previewSizeString
     * @param estimatedPreviewViewSize
     * @return
     */
    private fun parsePreviewSizeString(
        previewSizeString: CharSequence,
        estimatedPreviewViewSize: Point
    ): Point? {
        var bestSize = Point(0, 0)
        var diff = Int.MAX_VALUE
        // Each entry is split at its first 'x'; entries without one, or with a side that is not a
        // number, are logged and skipped, so a string with no usable entry yields null. Scoring is
        // the same as in findClosestPictureSize.
        for (previewSizeValue in COMMA_PATTERN.split(previewSizeString)) {
            val previewSize = previewSizeValue.trim()
            val dimPosition = previewSize.indexOf('x')
            if (dimPosition < 0) {
                Logger.log(TAG, "Bad preview-size: $previewSize")
                continue
            }
            var newX: Int
            var newY: Int
            try {
                newX = previewSize.substring(0, dimPosition).toInt()
                newY = previewSize.substring(dimPosition + 1).toInt()
            } catch (nfe: NumberFormatException) {
                Logger.log(TAG, "Bad preview-size: $previewSize")
                continue
            }
            val width_diff = Math.abs(newX - estimatedPreviewViewSize.x)
            val height_diff = Math.abs(newY - estimatedPreviewViewSize.y)
            if (height_diff + width_diff == 0) {
                bestSize.set(newX, newY)
                break
            }
            if (height_diff + width_diff < diff) {
                bestSize.set(newX, newY)
                diff = height_diff + width_diff
            }
        }
        if (bestSize.x > 0 && bestSize.y > 0) {
            return bestSize
        }
        return null
    }

    /**
     * 查找与预览尺寸最接近的视频尺寸
     *
     * @param allSupportedVideoSizes 设备支持尺寸集合
     * @param previewSizeOnScreen 预览尺寸
     * @return 没有可用尺寸时返回 null
     */
    private fun findClosestVideoSize(
        allSupportedVideoSizes: List<Camera.Size>?,
        previewSizeOnScreen: Point
    ): Point? {
        // A null or empty list returns null at once, so the caller falls back to the picture size.
        if (allSupportedVideoSizes == null || allSupportedVideoSizes.isEmpty()) {
            return null
        }
        val bestSize = Point(0, 0)
        var diff = Int.MAX_VALUE

        for (videoSize in allSupportedVideoSizes) {
            val width_diff = abs(videoSize.width - previewSizeOnScreen.x)
            val height_diff = abs(videoSize.height - previewSizeOnScreen.y)
            if (height_diff + width_diff == 0) {
                bestSize.set(videoSize.width, videoSize.height)
                break
            }
            if (height_diff + width_diff < diff) {
                bestSize.set(videoSize.width, videoSize.height)
                diff = height_diff + width_diff
            }
        }

        if (bestSize.x > 0 && bestSize.y > 0) {
            return bestSize;
        }
        return null
    }

    /**
     * 设置相机预览分辨率
     *
     * @param previewResolution
     */
    fun setPreviewResolution(previewResolution: Point?) {
        this.previewResolution = previewResolution
    }

    /**
     * Overwrites what setCameraParameters chose, until the next setCameraParameters call replaces
     * it again.
     */
    fun setDefaultVideoResolution(defaultSize: Point) {
        videoResolution = defaultSize
    }
}
