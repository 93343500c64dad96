/*
 * Turns a camera capture or album pick into an activity result for the caller and then closes the
 * screen. The result carries the path, callback id, size and an album flag. parseCameraParam
 * decodes and stores a CameraParam and hands it to the subclass's takeCameraPhoto. Captured bytes
 * arrive through setImageData, and processCapture decodes them at a size derived from the preview
 * dimensions and scale, saves a JPEG under the app's Pictures/Camera folder, then either returns
 * it directly or compresses it with Luban first. Gallery picks started by openGallery3 come back
 * through onActivityResult. The fromAlbum flag and callbackId are read when the result is built.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.vehicleplatform.utils.toast
import com.alnovel.business.R
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.repo.model.camera.CameraParam
import com.alnovel.business.utils.decodeSampledBitmap
import com.alnovel.business.utils.saveBitmapToFile
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

abstract class CaptureBasePresenter(context: Context, view: CapturePresenter.View) :
    AbstractMustLoginPresenter(context, view), CapturePresenter {

    /**
     * Stays null until parseCameraParam decodes one. It controls whether capture is compressed and
     * what getBizSceneType returns.
     */
    private var cameraParam: CameraParam? = null

    var view: CapturePresenter.View = view

    /**
     * May be set to null, and every result replaces null with an empty string.
     */
    private var callbackId: String? = ""
    /**
     * Starts empty, so processCapture finishes without a result unless setImageData was called
     * first.
     */
    var imageBytes: ByteArray = ByteArray(0)
    /**
     * When null, the decode size equals the preview size; otherwise processCapture enlarges it
     * toward this share of the screen.
     */
    var scale: Float? = null
    var cameraType: String? = null
    var screenMode: String? = null
    /**
     * Written just before each finishWithResult call and emitted as the isAlbum extra, 1 or 0.
     */
    private var fromAlbum = false
    var bizTag: String? = null


    /**
     * 相机回调
     */
    private fun onImageSaved(bitmap: Bitmap, path: String) {
        // Asks the media scanner to index the saved file; any exception is swallowed so the result
        // is still delivered.
        try {
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(path))
                )
            )
        } catch (e: Exception) {

        }
        fromAlbum = false
        finishWithResult(path, bitmap.width, bitmap.height)
    }


    /**
     * Uses literal keys that match the private KEY_ constants in the companion. setResult must
     * come before finish for the caller to receive the data.
     */
    private fun finishWithResult(path: String, width: Int, height: Int) {
        val intent = Intent()
        intent.putExtra("path", path)
        intent.putExtra("callbackId", callbackId ?: "")
        intent.putExtra("width", width)
        intent.putExtra("height", height)
        intent.putExtra("isAlbum", if (fromAlbum) 1 else 0)
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * Luban writes its output into the same Pictures/Camera folder, and the compressed file is
     * then renamed onto the original path.
     */
    private fun compressAndSave(bitmap: Bitmap, path: String) {
        Luban.with(context).loadLocalMedia(arrayListOf<LocalMedia>().apply {
            add(LocalMedia().apply {
                setPath(path)
            })
        }).setTargetDir(getPictureDir().path).setCompressListener(object : OnCompressListener {
            override fun onSuccess(list: MutableList<LocalMedia>?) {
                // With no output, the screen closes without setting RESULT_OK, so the caller gets
                // no path.
                if (list.isNullOrEmpty()) {
                    view.finish()
                } else {
                    val file = File(list[0].compressPath)
                    val newFile = File(path)
                    val result = file.renameTo(newFile)
                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(if (result) newFile else file)
                        )
                    )
                    fromAlbum = false
                    // Width and height come from the decoded bitmap, not from the compressed file.
                    finishWithResult(path, bitmap.width, bitmap.height)
                }
            }

            override fun onStart() {

            }

            override fun onError(e: Throwable?) {
                // A compression failure closes the screen without a result.
                view.finish()
            }

        }).launch()
    }

    /**
     * Called by parseCameraParam with each successfully decoded parameter.
     */
    abstract fun takeCameraPhoto(param: CameraParam)

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun setImageData(data: ByteArray) {
        this.imageBytes = data
    }


    private fun getPictureDir(): File {
        // App-specific external Pictures folder with a Camera subfolder. mkdir creates only that
        // last level.
        val dir = File(Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Camera")
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    private fun createFileName(): String {
        // Pattern is year, month, day, 12-hour hour, minute and second, so names are unique only
        // to the second.
        val timeStamp =
            SimpleDateFormat(
                "yyyyMMddhhmmss",
                Locale.getDefault()
            ).format(Date())
        return "IMG$timeStamp.jpg"
    }

    /**
     * Both flags start true, so if SystemUtils throws they stay true and only a toast is shown. On
     * the first denial it just clears the stored first-request flag; on later denials it shows a
     * toast. It returns true only when both permissions are granted.
     */
    private fun checkCameraPermissions(): Boolean {
        var cameraPermission = true
        var externalStoragePermission = true
        try {
            cameraPermission = SystemUtils.hasPermission(context, Manifest.permission.CAMERA)
            externalStoragePermission =
                SystemUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } catch (e: Exception) {
            e.printStackTrace()
            context.toast(getString(R.string.hitch_common_ocr_toast_error_camera_permission))
        }
        if (!cameraPermission || !externalStoragePermission) {
            if (SPHandle.getInstance(context)
                    .getBoolean(KEY_FIRST_REQUEST_CAMERA_SDCARD, true)
            ) {
                SPHandle.getInstance(context)
                    .putBoolean(KEY_FIRST_REQUEST_CAMERA_SDCARD, false)
            } else {
                context.toast(getString(R.string.hitch_common_ocr_toast_error_camera_permission))
            }
        }
        return cameraPermission && externalStoragePermission
    }

    override fun checkCameraPermission() {
        // Missing permissions close the screen; no permission request is made here.
        if (!checkCameraPermissions()) {
            view.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful CHOOSE_REQUEST with data is handled; anything else is ignored and the
        // screen stays open.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != PictureConfig.CHOOSE_REQUEST) {
            return
        }
        val list = PictureSelector.obtainMultipleResult(data as Intent)
        if (list.isNullOrEmpty()) {
            return
        }
        val mediaData = list[0]
        // openGallery3 enables compression, so the compressed path is preferred when the library
        // produced one.
        val path =
            if (mediaData.isCompressed) {
                mediaData.compressPath
            } else
                mediaData.path
        fromAlbum = true
        finishWithResult(path, mediaData.width, mediaData.height)
    }

    override fun getScreenWidth(): Int {
        // Requires the presenter to be built with an Activity context, or this cast throws.
        // getScreenHeight has the same requirement.
        return DeviceUtil.getScreenWidth(context as Activity)
    }

    override fun parseCameraParam(json: String?) {
        // When fromJson returns null, nothing is stored and no capture starts.
        JsonUtils.fromJson(json, CameraParam::class.java)?.let {
            cameraParam = it
            takeCameraPhoto(it)
        }
    }

    override fun getScreenHeight(): Int {
        return DeviceUtil.getScreenHeight(context as Activity)
    }

    /**
     * Unlike finishWithResult, this sends no width or height and does not set fromAlbum, so
     * isAlbum reflects whatever the flag last held.
     */
    override fun onAlbumPicked(filePath: String) {

        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(filePath))
            )
        )
        val intent = Intent()
        intent.putExtra("path", filePath)
        intent.putExtra("callbackId", callbackId ?: "")
        intent.putExtra("isAlbum", if (fromAlbum) 1 else 0)
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * Derived from screen height. Example with screenHeight 2000: screenMode "1" gives 1092,
     * cameraType TYPE_5 gives 1560, and any other case gives 1092.
     */
    override fun getPreviewWidth(): Int {
        return when (screenMode) {
            "1" -> {
                (getScreenHeight() * 0.546f).toInt()
            }
            else -> {
                val scale = when (cameraType) {
                    TYPE_5 -> {
                        0.78f
                    }
                    else -> {
                        0.546f
                    }
                }
                (getScreenHeight() * scale).toInt()
            }
        }
    }

    /**
     * Usually width times 0.632, for example 1092 gives 690. With TYPE_5 and screenMode other than
     * "1", it is the full screen width instead.
     */
    override fun getPreviewHeight(): Int {
        return when (screenMode) {
            "1" -> {
                (getPreviewWidth() * 0.632f).toInt()
            }
            else -> {
                if (cameraType == TYPE_5) {
                    return getScreenWidth()
                }
                (getPreviewWidth() * 0.632f).toInt()
            }
        }
    }

    override fun processCapture() {
        val data = imageBytes
        // isNullOrEmpty on this non-null array only tests for zero length.
        if (data.isNullOrEmpty()) {
            view.finish()
        } else {
            var width = getPreviewWidth()
            var height = getPreviewHeight()
            val screenHeight = getScreenHeight()
            val screenWidth = getScreenWidth()
            // Grow the decode size to at least the given share of the screen, but never beyond the screen
            scale?.let { scale ->
                width = min(screenHeight, max(width, (screenHeight * scale).toInt()))
                height = min(screenWidth, max(height, (screenWidth * scale).toInt()))
            }
            // If decoding returns null, nothing further happens and the screen stays open.
            decodeSampledBitmap(data, width, height)?.let { bitmap ->
                val timestamp =
                    getPictureDir().path + File.separator + createFileName()
                // The full-size JPEG is written first; compression later replaces the file at this
                // same path.
                saveBitmapToFile(bitmap, timestamp)
                // Only an explicit true skips compression; a null cameraParam or null flag
                // compresses.
                if (cameraParam?.notCompress == true) {
                    onImageSaved(bitmap, timestamp)
                } else {
                    compressAndSave(bitmap, timestamp)
                }
            }

        }
    }

    override fun openGallery3() {
        // Single-image picker with cropping and compression enabled and the camera entry hidden.
        // Its result returns through onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(context as Activity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .compress(true)
            .glideOverride(160, 160)
            .isGif(false)
            .isCamera(false)
            .enableCrop(true)
            .showCropFrame(true)
            .showCropGrid(false)
            .previewEggs(false)
            .minimumCompressSize(1000)
            .forActivityResult(
                PictureConfig.CHOOSE_REQUEST,
                PictureSelectorActivity::class.java
            )
    }

    override fun getBizSceneType(): String? {
        // A null or unlisted bizScene falls back to "1".
        return when (cameraParam?.bizScene) {
            "201" -> {
                "1"
            }
            "202" -> {
                "2"
            }
            "203" -> {
                "3"
            }
            else -> {
                "1"
            }
        }
    }

    override fun getSceneName(): String? {
        return null
    }

    companion object {
        const val TYPE_1 = "1"
        const val TYPE_2 = "2"
        const val TYPE_3 = "3"
        const val TYPE_4 = "4"
        const val TYPE_5 = "5"
        const val TYPE_6 = "6"
        /**
         * Holds the same value as TYPE_6, so the two are interchangeable in comparisons.
         */
        const val TYPE_6_ALT = "6"

        const val STATE_1 = "1"
        const val STATE_0 = "0"
        const val RESULT_1 = "1"
        const val RESULT_0 = "0"

        const val CODE_102 = "102"
        const val CODE_101 = "101"

        /**
         * Boolean preference defaulting to true, cleared on the first denied permission check so
         * the toast appears only from the second denial on.
         */
        private const val KEY_FIRST_REQUEST_CAMERA_SDCARD = "hitch_key_first_request_camera_sdcard"

        private const val KEY_PATH = "path"
        private const val KEY_CALLBACK_ID = "callbackId"
        private const val KEY_WIDTH = "width"
        private const val KEY_HEIGHT = "height"
        private const val KEY_IS_ALBUM = "isAlbum"

    }


}
