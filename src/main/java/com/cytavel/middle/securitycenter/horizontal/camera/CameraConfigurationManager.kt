/*
 * Chooses camera parameters for a given surface size and remembers the chosen preview and video
 * sizes for later callers. configureCamera is the entry point: it turns width and height into a
 * landscape-ordered target and picks the closest preview, picture and video sizes, scoring each by
 * summed absolute difference from that target. It then writes focus, preview and picture settings
 * back to the camera in one parameters update. The video size is not applied to the camera here;
 * it is only stored, and MediaRecorderManager reads it through getVideoSize when it prepares a
 * recording. setCameraDisplayOrientation is separate: it works out the preview rotation from the
 * display rotation and the camera's mounting angle.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import com.cytavel.publicbundle.logger.Logger2
import java.util.regex.Pattern

/**
 * 相机管理 封装类
 *
 */
class CameraConfigurationManager {

    /**
     * Replaced by configureCamera on every call; the getter and setter let other code read or
     * replace it.
     */
    private var previewSize: Point? = null
    /**
     * Only overwritten when a closest video size is found, so a failed lookup keeps the value from
     * an earlier configureCamera call.
     */
    private var videoSize: Point? = null

    companion object {
        private const val TAG = "CameraConfigManager"

        /**
         * Splits the comma-separated size list reported by the camera parameters.
         */
        private val COMMA_PATTERN = Pattern.compile(",")
    }

    // 查找最佳预览尺寸
    private fun findPreviewSize(parameters: Camera.Parameters, screenSize: Point): Point {
        // Reads the list key first and falls back to the single current-size key when the list is
        // absent; each entry has the form WIDTHxHEIGHT.
        val previewSizeValueString = parameters.get("preview-size-values") ?: parameters.get("preview-size-value")

        var previewSize: Point? = null
        if (previewSizeValueString != null) {
            previewSize = parsePreviewSize(previewSizeValueString, screenSize)
        }

        if (previewSize == null) {
            // Ensure that the preview dimensions are divisible by 8.
            previewSize = Point(8 * (screenSize.x shr 3), 8 * (screenSize.y shr 3))
        }
        return previewSize
    }

    // 相机支持的预览尺寸中找最接近screenSize尺寸的
    private fun parsePreviewSize(previewSizeString: CharSequence, screenSize: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        // Scores each entry by |dx| + |dy| against the target and keeps the lowest, with ties
        // keeping the earlier entry. With target 1300x700, 1920x1080 scores 620+380=1000 and
        // 1280x720 scores 20+20=40, so 1280x720 wins.
        for (previewSize in COMMA_PATTERN.split(previewSizeString)) {

            val trimmedPreviewSize = previewSize.trim()

            val dimPosition = trimmedPreviewSize.indexOf('x')
            if (dimPosition < 0) {
                Logger2.warn(TAG, "Bad preview-size: $trimmedPreviewSize")
                continue
            }

            val newX: Int
            val newY: Int
            try {
                newX = Integer.parseInt(trimmedPreviewSize.substring(0, dimPosition))
                newY = Integer.parseInt(trimmedPreviewSize.substring(dimPosition + 1))
            } catch (nfe: NumberFormatException) {
                Logger2.warn(TAG, "Bad preview-size: $trimmedPreviewSize")
                continue
            }

            val newDiff = Math.abs(newX - screenSize.x) + Math.abs(newY - screenSize.y)
            // An exact match scores 0 and ends the scan early.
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

        // If no entry parsed with positive sizes, null is returned so findPreviewSize falls back
        // to the rounded screen size.
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }


    /******************** PICTURE SIZE */

    // 从相机支持的图片尺寸中，查询最接近screenSize的一个尺寸
    private fun findClosestPictureSize(sizes: List<Camera.Size>, screenSize: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE

        // Same scoring as the preview search. An empty list leaves bestX at 0 and yields null, and
        // configureCamera then leaves the picture size unchanged.
        for (currentSize in sizes) {

            val newX = currentSize.width
            val newY = currentSize.height

            val newDiff = Math.abs(newX - screenSize.x) + Math.abs(newY - screenSize.y)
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
        } else null
    }


    /******************** VIDEO SIZE */

    // 从相机支持的视频尺寸中，查询最接近screenSize的一个尺寸
    private fun findClosestVideoSize(sizes: List<Camera.Size>?, screenSize: Point): Point? {
        // supportedVideoSizes is null when the camera has no separate video sizes, so both null
        // and empty input give null.
        if (sizes == null || sizes.isEmpty()) {
            return null
        }

        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE

        for (currentSize in sizes) {

            val newX = currentSize.width
            val newY = currentSize.height

            val newDiff = Math.abs(newX - screenSize.x) + Math.abs(newY - screenSize.y)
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
        } else null
    }

    /******************** DISPLAY */

    fun setCameraDisplayOrientation(activity: Activity, camera: Camera) {
        // The info of the camera Camera.open() opened: the first back-facing one.
        val info = Camera.CameraInfo()
        // If no back-facing camera exists, info ends up holding the last camera's data.
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break
        }
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = when (rotation) {
            0 -> 0
            1 -> 90
            2 -> 180
            3 -> 270
            else -> 0
        }
        //获取横竖屏状态下的旋转角度
        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置相机
            // Example: a front camera at 270 with rotation 0 gives (270+0)%360 = 270, then
            // (360-270)%360 = 90.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360 // compensate the mirror
        } else {//后置相机
            // Adding 360 keeps the value non-negative. Example: a back camera at 90 with the
            // display at rotation 1 (90 degrees) gives (90-90+360)%360 = 0.
            result = (info.orientation - degrees + 360) % 360
        }
        //设置预览旋转角度
        camera.setDisplayOrientation(result)
    }

    /******************** PARAMETER */

    fun configureCamera(camera: Camera, width: Int, height: Int) {

        val parameters = camera.parameters

        //设置对焦模式
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }

        // 根据窗口尺寸在可选列表中找到最接近screenSize的一个
        val screenSize = Point()
        // Orders the target so x is the longer side, matching the landscape order of camera size
        // lists; a 1080x1920 portrait surface becomes 1920x1080.
        if (width > height) {
            screenSize.x = width
            screenSize.y = height
        } else {
            screenSize.x = height
            screenSize.y = width
        }


        // 获取相机最理想的 相机比的预览尺寸  即最接近窗口尺寸
        val cameraResolution = findPreviewSize(parameters, screenSize)

        // Set camera parameters preview resolution.
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y)
        // Stored before the parameters are applied at the end of the method.
        this.previewSize = cameraResolution

        // Set camera parameters picture resolution.
        val pictureSizeList = parameters.supportedPictureSizes
        val pictureResolution = findClosestPictureSize(pictureSizeList, screenSize)
        if (pictureResolution != null) {
            parameters.setPictureSize(pictureResolution.x, pictureResolution.y)
        }


        // Set camera parameters video resolution.
        val videoSizeList = parameters.supportedVideoSizes
        val videoResolution = findClosestVideoSize(videoSizeList, screenSize)
        if (videoResolution != null) {
            this.videoSize = videoResolution
        }

        //应用相机设置参数
        camera.parameters = parameters
    }

    fun getPreviewSize(): Point? = previewSize

    fun setPreviewSize(previewSize: Point?) {
        this.previewSize = previewSize
    }

    fun getVideoSize(): Point? = videoSize

    fun setVideoSize(videoSize: Point?) {
        this.videoSize = videoSize
    }
}
