/*
 * Chooses and applies settings for a legacy android.hardware.Camera: continuous-picture focus when
 * supported, a preview size, a picture size, and a resolution that other classes read back.
 * setDesiredCameraParameters puts the requested dimensions in landscape order and then runs three
 * nearest-size searches. Each search scores a candidate by the sum of its absolute width and
 * height differences and stops early on an exact match. The chosen preview size is kept in
 * previewResolution; the video size, or the picture size when no video size qualifies, is kept in
 * cameraResolution, which overrideCameraResolution can replace afterwards.
 * setCameraDisplayOrientation is independent of the rest and derives the preview rotation from the
 * back-facing camera's sensor orientation.
 */
package com.alnovel.business.driverauth.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import com.cytavel.publicbundle.logger.Logger2
import java.util.regex.Pattern

@SuppressLint("LogNotTimber")
class CameraConfigManager {

    /**
     * Applies focus mode, preview size and picture size to the camera and picks the camera resolution.
     */
    fun setDesiredCameraParameters(camera: Camera, cameraWidth: Int, cameraHeight: Int) {
        // The parameters are edited on a local copy and reach the camera only when they are
        // written back at the end, so nothing takes effect if an earlier step throws.
        val parameters = camera.parameters
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        val screenResolution = Point()
        // Puts the longer side in x so the target compares in landscape order; for example, 1080
        // by 1920 becomes x=1920, y=1080.
        if (cameraWidth > cameraHeight) {
            screenResolution.x = cameraWidth
            screenResolution.y = cameraHeight
        } else {
            screenResolution.x = cameraHeight
            screenResolution.y = cameraWidth
        }
        val previewSize = selectPreviewSize(parameters, screenResolution)
        parameters.setPreviewSize(previewSize.x, previewSize.y)
        previewResolution = previewSize
        val supportedPictureSizes = parameters.supportedPictureSizes
        val pictureResolution = findBestPictureSize(supportedPictureSizes, screenResolution)
        if (pictureResolution != null) {
            parameters.setPictureSize(pictureResolution.x, pictureResolution.y)
        }
        val supportedVideoSizes = parameters.supportedVideoSizes
        val videoResolution = findBestVideoSize(supportedVideoSizes, screenResolution)
        // Prefers the video size; this is null when neither the video search nor the picture
        // search finds a size.
        cameraResolution =
            if (videoResolution != null) videoResolution else pictureResolution

        camera.parameters = parameters
    }

    /**
     * 计算正确的设备上相机的摄像头方向
     *
     * @param activity
     * @param camera - the [Camera] object
     */
    fun setCameraDisplayOrientation(activity: Activity, camera: Camera) {
        val info = Camera.CameraInfo()
        // Camera.open() opened the first back-facing camera, so its info is found the same way.
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break
        }
        // Maps the display rotation to degrees; any other value leaves the angle at 0.
        val rotation = activity.windowManager.defaultDisplay.rotation
        var compatScreenAngle = 0
        when (rotation) {
            Surface.ROTATION_0 -> compatScreenAngle = 0
            Surface.ROTATION_90 -> compatScreenAngle = 90
            Surface.ROTATION_180 -> compatScreenAngle = 180
            Surface.ROTATION_270 -> compatScreenAngle = 270
        }
        val previewOrientation: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // compensate the mirror
            // For the front camera, the mirror is compensated by negating the sum; for example,
            // sensor 270 with screen 0 gives (360 - 270) % 360 = 90, and with screen 90 gives (360
            // - 0) % 360 = 0.
            previewOrientation = (360 - (info.orientation + compatScreenAngle) % 360) % 360
        } else { // back-facing
            // For a back camera, the screen angle is subtracted; for example, sensor 90 gives 90
            // at screen 0, 0 at screen 90 and (90 - 270 + 360) % 360 = 180 at screen 270.
            previewOrientation = (info.orientation - compatScreenAngle + 360) % 360
        }
        camera.setDisplayOrientation(previewOrientation)
    }

    /**
     * This is null until setDesiredCameraParameters has run once.
     */
    var previewResolution: Point? = null

    /**
     * FixedTextureVideoView.applyVideoTransform reads this to derive the preview height; it stays
     * null if no size was found.
     */
    var cameraResolution: Point? = null

    fun overrideCameraResolution(resolution: Point) {
        cameraResolution = resolution
    }

    private fun selectPreviewSize(parameters: Camera.Parameters, screenResolution: Point): Point {
        // Reads the raw comma list, such as "1920x1080,1280x720"; if that key is absent, it falls
        // back to the single-value key.
        val supportedPreviewSizes = parameters.get("preview-size-values")
            ?: parameters.get("preview-size-value")
        var previewResolution: Point? = null
        if (supportedPreviewSizes != null) {
            previewResolution = findBestPreviewSize(supportedPreviewSizes, screenResolution)
        }
        // Fall back to the screen size rounded down to a multiple of 8
        return previewResolution
            ?: Point(screenResolution.x shr 3 shl 3, screenResolution.y shr 3 shl 3)
    }

    private fun findBestPreviewSize(supportedPreviewSizes: CharSequence, screenResolution: Point): Point? {

        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        // An entry with no 'x' or with non-numeric parts is logged and skipped rather than ending
        // the search.
        for (previewSizeValue in COMMA_PATTERN.split(supportedPreviewSizes)) {

            val previewSize = previewSizeValue.trim()
            val dimPosition = previewSize.indexOf('x')
            if (dimPosition < 0) {
                Logger2.warn(TAG, "Bad preview-size: $previewSize")
                continue
            }

            val newX: Int
            val newY: Int
            try {
                newX = Integer.parseInt(previewSize.substring(0, dimPosition))
                newY = Integer.parseInt(previewSize.substring(dimPosition + 1))
            } catch (nfe: NumberFormatException) {
                Logger2.warn(TAG, "Bad preview-size: $previewSize")
                continue
            }

            // For example, with a 1920x1080 target, 1280x720 scores 640+360=1000 and 1920x1088
            // scores 8, so 1920x1088 wins. Because the comparison is strict, a tie keeps the
            // earlier entry.
            val newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y)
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

        // Returns null when no entry parsed, which makes selectPreviewSize use its rounded
        // screen-size fallback.
        if (bestX > 0 && bestY > 0) {
            return Point(bestX, bestY)
        }
        return null
    }

    /**
     * Uses the same distance rule over Camera.Size objects; an empty list yields null, so no
     * picture size is set.
     */
    private fun findBestPictureSize(supportedPictureSizes: List<Camera.Size>, screenResolution: Point): Point? {

        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (previewSize in supportedPictureSizes) {

            val newX = previewSize.width
            val newY = previewSize.height
            val newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y)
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

        if (bestX > 0 && bestY > 0) {
            return Point(bestX, bestY)
        }
        return null
    }


    private fun findBestVideoSize(supportedVideoSizes: List<Camera.Size>?, screenResolution: Point): Point? {

        // A null or empty list returns null, which lets cameraResolution fall back to the picture
        // size.
        if (supportedVideoSizes == null || supportedVideoSizes.isEmpty()) return null

        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (videoSize in supportedVideoSizes) {

            val newX = videoSize.width
            val newY = videoSize.height

            val newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y)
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

    companion object {

        private const val TAG = "CameraConfigManager"

        /**
         * Splits the raw preview-size string into its individual "WxH" entries.
         */
        private val COMMA_PATTERN = Pattern.compile(",")
    }

}
