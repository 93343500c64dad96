/*
 * Picks a preview size and a video size for a view and applies the preview size, with display
 * orientation 90. configure builds a target from the view, or from the display when a view side is
 * zero. It takes the nearest preview size from the parameter string and the nearest video size
 * from the supported list, and stores both in the public fields. Nearness is the sum of the
 * absolute width and height differences.
 */
package com.cytavel.middle.securitycenter.camera

import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.view.WindowManager
import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.logger.Logger2
import java.util.regex.Pattern

object CameraResolution {
    private val commaPattern = Pattern.compile(",")

    /**
     * Both stay null until configure runs, and each configure overwrites them.
     */
    var cameraResolution: Point? = null
    var videoResolution: Point? = null


    fun configure(camera: Camera, viewSize: Point) {
        val parameters = camera.parameters
        val display = (Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // x takes the height and y the width: of the display, or of the view when both view sides
        // are non-zero.
        var requestedCameraResolution = Point(display.height, display.width)
        if (viewSize.x != 0 && viewSize.y != 0) {
            requestedCameraResolution = Point(viewSize.y, viewSize.x)
        }
        // 预览尺寸
        cameraResolution = selectPreviewSize(parameters, requestedCameraResolution)
        videoResolution = selectClosestSize(parameters.getSupportedVideoSizes(), requestedCameraResolution)

        cameraResolution?.let { parameters.setPreviewSize(it.x, it.y) }

        camera.setDisplayOrientation(90)
        camera.parameters = parameters
        Logger2.log("cameraResolution Width=${cameraResolution?.x} Height=${cameraResolution?.y}")
        Logger2.log("videoResolution Width=${videoResolution?.x} Height=${videoResolution?.y} ")
    }

    private fun selectPreviewSize(parameters: Camera.Parameters, screenResolution: Point): Point? {
        // Reads the first key and falls back to the second when the first is absent.
        var previewSize: String? = parameters.get("preview-size-values")
        if (previewSize == null) {
            previewSize = parameters.get("preview-size-value")
        }
        var cameraResolution: Point? = null
        if (previewSize != null) {
            cameraResolution = parsePreviewSize(previewSize!!, screenResolution)
        }
        // Without a parsable size the target itself is used, with each side rounded down to a
        // multiple of 8: 1082 shr 3 is 135, and shl 3 gives 1080.
        return cameraResolution ?: Point(screenResolution.x shr 3 shl 3, screenResolution.y shr 3 shl 3)
    }
    private fun parsePreviewSize(previewSize: CharSequence, screenResolution: Point): Point? {
        val splitPreviewSize = commaPattern.split(previewSize)
        var dimPosition: Int
        var maybeFlippedWidth = 0
        var maybeFlippedHeight = 0
        var bestWidth = 0
        var bestHeight = 0
        var diff = Integer.MAX_VALUE
        for (splitSize in splitPreviewSize) {
            val previewSize = splitSize.trim()
            // Entries are comma-separated width x height pairs. An entry without 'x' or with
            // non-numeric parts is skipped.
            dimPosition = previewSize.indexOf('x')
            if (dimPosition < 0) {
                continue
            }
            try {
                maybeFlippedWidth = Integer.parseInt(previewSize.substring(0, dimPosition))
                maybeFlippedHeight = Integer.parseInt(previewSize.substring(dimPosition + 1))
            } catch (nfe: NumberFormatException) {
                continue
            }

            // For a target of (1920, 1080), "1280x720" scores 640 + 360 = 1000 and "1920x1088"
            // scores 8, so 1920x1088 wins. A score of 0 ends the search, and ties keep the earlier
            // entry.
            val newDiff = Math.abs(maybeFlippedWidth - screenResolution.x) + Math.abs(maybeFlippedHeight - screenResolution.y)
            if (newDiff == 0) {
                bestWidth = maybeFlippedWidth
                bestHeight = maybeFlippedHeight
                break
            }
            if (newDiff < diff) {
                bestWidth = maybeFlippedWidth
                bestHeight = maybeFlippedHeight
                diff = newDiff
            }
        }
        // Returns null when no entry parsed, which sends selectPreviewSize to its fallback.
        return if (bestWidth > 0 && bestHeight > 0) Point(bestWidth, bestHeight) else null
    }

    // 最接近视频的尺寸
    private fun selectClosestSize(previewSize: List<Camera.Size>?, screenResolution: Point): Point? {
        // A null or empty list gives null.
        if (previewSize == null || previewSize.isEmpty()) return null
        var selectWidth = 0
        var selectHeight = 0
        var minDiff = Integer.MAX_VALUE
        for (size in previewSize) {
            val diff = Math.abs(size.width.minus(screenResolution.x)) + Math.abs(size.height.minus(screenResolution.y))
            if (diff == 0) {
                selectWidth = size.width
                selectHeight = size.height
                break
            }
            // Uses the same scoring as parsePreviewSize: an exact match stops the loop, otherwise
            // the smallest sum wins and ties keep the first size.
            if (diff < minDiff) {
                selectWidth = size.width
                selectHeight = size.height
                minDiff = diff
            }
        }
        if (selectWidth <= 0 || selectHeight <= 0) {
            return null
        }
        return Point(selectWidth, selectHeight)
    }
}
