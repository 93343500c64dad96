package com.alnovel.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.Spanned
import android.text.SpannedString
import com.alnovel.business.driverauth.presenter.CaptureContract
import com.alnovel.business.repo.model.camera.CameraParam
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenterImpl
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.publicbundle.utils.JsonUtils2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lays out the capture frame from the page's CameraParam, keeps the captured frame and hands the
 * saved file back to the page (extras path, callbackId, width, height, isAlbum).
 */
open class OcrCapturePresenter(
    context: Context,
    val view: CaptureContract.CaptureView
) : BasePresenterImpl(context, view), CaptureContract {

    private var params: CameraParam? = null
    private var callbackId: String? = null
    private var captureType: String? = null
    private var imageBytes: ByteArray? = null

    override fun setParams(params: String?) {
        val cameraParam = JsonUtils2.fromJson(params, CameraParam::class.java) ?: return
        this.params = cameraParam
        bindParams(cameraParam)
    }

    /**
     * Type "5" (the car) shows the whole preview with its own tip; the others show the frame.
     * showAlbum "1" offers the gallery, showFrame "0" hides the frame.
     */
    open fun bindParams(params: CameraParam) {
        captureType = params.type
        view.setGalleryVisible("1" == params.showAlbum)
        view.setMaskVisible(params.type != "5" && "0" != params.showFrame)
        if (params.type == "5") {
            view.showCarMode()
            view.showCarTip(getTipText(params.type))
        } else {
            view.showTipMode()
            view.showTip(getTipText(params.type))
        }
    }

    open fun getTipText(type: String): Spanned = SpannedString.valueOf(params?.subjectText ?: "")

    fun getCaptureType(): String? = captureType

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun getScreenWidth(): Int = DensityUtils.getScreenWidth(context)

    fun getScreenHeight(): Int = DensityUtils.getScreenHeight(context)

    fun getPreviewWidth(): Int = getScreenWidth()

    fun getPreviewHeight(): Int = getScreenHeight()

    override fun getTotalWidth(): Int = getScreenWidth()

    override fun getTotalHeight(): Int = getScreenHeight()

    /** The card frame: 80% of the preview width, upright in the card's 0.632 proportion. */
    override fun getFrameWidth(): Int = (getPreviewWidth() * 0.8f).toInt()

    override fun getFrameHeight(): Int = (getFrameWidth() / 0.632f).toInt()

    override fun getCameraWidth(): Int = getFrameWidth()

    override fun getCameraHeight(): Int = getFrameHeight()

    override fun getCropSize(): Pair<Int, Int> = Pair(-1, -1)

    override fun getHintIconSize(): Pair<Int, Int> = getCropSize()

    open fun loadFrameBitmap(): Bitmap? = null

    override fun getHintBitmap(): Bitmap? = loadFrameBitmap()

    override fun openGallery() {
        PictureSelector.create(context as Activity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onPhotoCaptured(data: ByteArray) {
        imageBytes = data
    }

    /** Nothing is returned until a frame was captured or when it does not decode. */
    override fun capture() {
        val data = imageBytes ?: return
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return
        val file = File(getPictureDir(), "IMG" + SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        finishWithResult(file.path, bitmap.width, bitmap.height, false)
    }

    override fun uploadPhoto(path: String) {
        finishWithResult(path, 0, 0, false)
    }

    /** Only the gallery pick (CHOOSE_REQUEST) is handled. */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != PictureConfig.CHOOSE_REQUEST) {
            return
        }
        val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        val path = media.realPath.takeUnless { it.isNullOrEmpty() } ?: media.path
        finishWithResult(path, media.width, media.height, true)
    }

    /** Scenes 201/202/203 are businesses 1/2/3; anything else counts as 1. */
    override fun getBusinessType(): String = when (params?.bizScene) {
        "202" -> "2"
        "203" -> "3"
        else -> "1"
    }

    override fun getCertificateType(): String? = params?.type

    private fun getPictureDir(): File {
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Camera")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    private fun finishWithResult(path: String, width: Int, height: Int, fromAlbum: Boolean) {
        val activity = context as? Activity ?: return
        val intent = Intent()
        intent.putExtra("path", path)
        intent.putExtra("callbackId", callbackId ?: "")
        intent.putExtra("width", width)
        intent.putExtra("height", height)
        intent.putExtra("isAlbum", if (fromAlbum) 1 else 0)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
