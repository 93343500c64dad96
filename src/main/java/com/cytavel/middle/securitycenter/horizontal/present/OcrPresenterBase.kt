/*
 * Drives a capture-and-upload flow for a recorded video. Parse parameters fill shared fields, and
 * TakeVideoActivity is launched with a CameraParam built from them. The recorded file path comes
 * back through onActivityResult. Confirming uploads the file to OSS under a key made from the user
 * id, the encoded plate number and the current time. The view is driven through status codes 0 to
 * 4 as the path is selected, cleared and uploaded. applyParseParam should run before capture so
 * bizScene, shootTime and previewNotice reach the CameraParam. Subclasses supply the model config,
 * the scene code and what follows a successful upload.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.ByteArrayUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.video.VideoUploader
import com.cytavel.publicbundle.utils.JsonUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * OCR识别Presenter基类
 */
abstract class OcrPresenterBase(context: Context, val view: OcrPresenter.OcrView) :
    BasePresenter(
        context, view
    ), OcrPresenter {
    //业务场景
    private var bizScene: String? = null

    //服务类型
    private var serviceType: String? = null

    //车牌号
    protected var plateNum: String? = null

    //最大拍摄时长
    protected var shootTime: Int? = null

    //预览提示
    protected var previewNotice: String? = null

    //模型配置
    private var modelConfig: OcrModelConfig? = null

    //文件路径
    private var mImagePath: String? = null

    //采集方式
    private var mCaptureType = "101"


    /**
     * Builds the config through the subclass's createModelConfig inside the presenter's coroutine
     * and passes it to the view only when it is non-null; the stored value later supplies
     * registerDescribe in startCapture.
     */
    override fun loadModelConfig() {
        coroutine.launch {
            modelConfig = createModelConfig()
            modelConfig?.let {
                view.onModelConfigLoaded(it)
            }
        }
    }


    /**
     * Called on the main dispatcher only after the OSS upload returned a non-empty eTag, receiving
     * the object key that was uploaded.
     */
    abstract suspend fun uploadVideo(key: String?)

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Both 1001 and 1002 are accepted, and 1002 is the code startTakeVideo launches with; a
        // missing "path" extra stores an empty string, which uploadCurrentVideo later treats as
        // nothing to upload.
        if ((requestCode == 1001 || requestCode == 1002) && data != null) {
            val path = data.getStringExtra("path") ?: ""
            mImagePath = path
            //相册标识 大于0 是相册 0是拍摄
            mCaptureType = if (data.getIntExtra("isAlbum", 0) > 0) "102" else "101"
            view.showImage(path)
            //已选择
            view.onStatusChanged(1)
        }
    }

    /**
     * Clearing the path turns a later confirm into a no-op until a new activity result arrives.
     */
    override fun onRetake() {
        mImagePath = null
        view.showImage("")
        //未选择
        view.onStatusChanged(0)
    }

    override fun onClose() {
        mImagePath = null
        view.finish()
    }

    override fun onConfirm() {
        uploadCurrentVideo()
    }

    override fun uploadCurrentVideo() {
        // Returns silently when confirm comes before any capture, after a retake or close, or with
        // an empty path extra.
        if (mImagePath.isNullOrEmpty()) {
            return
        }
        //上传中
        view.onStatusChanged(2)
        coroutine.launch {
            // The path is read again inside the coroutine, so a retake between launch and
            // execution skips the upload.
            mImagePath?.let {
                withContext(Dispatchers.IO) {
                    val userId = AccountManager.getInstance().userInfo?.userId
                    var encodedPlate = ""
                    val plate = plateNum
                    if (plate != null) {
                        val utf8 = plate.toByteArray()
                        // Passes the byte count of the UTF-8 bytes as the length to encode.
                        encodedPlate = ByteArrayUtil.encode(utf8, 0, utf8.size)
                    }
                    Log.i("xxxx,", "confirmVideo mPlateNum is $plateNum")
                    // Example: user id "u1", encoded plate "AB" and time 123 give "u1_AB_123.mp4";
                    // a null user id is concatenated as the text "null".
                    val key =
                        userId + "_" + encodedPlate + "_" + System.currentTimeMillis() + ".mp4"
                    val eTag = VideoUploader.uploadFile2OSS(it, key)
                    withContext(Dispatchers.Main) {
                        // An empty eTag raises no error here; the view just moves through the
                        // recognizing and success states after the delay.
                        if (eTag.isNotEmpty()) {
                            uploadVideo(key)
                        } else {
                            awaitAnalysis()
                        }
                    }
                }
            }
        }
    }

    /**
     * 拍摄
     */
    protected fun startCapture(param: CameraParam) {
        Log.i("xxxx,", "goCapture context is $context")
        // Presenter state overwrites the caller's fields before delegating, so startTakeVideo sets
        // bizScene a second time.
        if (context != null) {
            param.bizScene = bizScene
            param.registerDescribe = modelConfig?.registerDescribe
            param.previewNotice = previewNotice
            param.shootTime = shootTime
            startTakeVideo(param)
        }
    }

    /**
     * 录制视频
     */
    protected fun startTakeVideo(param: CameraParam) {
        Log.i("xxxx,", "goTakeVideo context is $context")
        if (context != null) {
            Log.i("xxxx,", "goTakeVideo context is $context 111")
            param.bizScene = bizScene
            val params = JsonUtils2.toJson(param)
            // The result returns through onActivityResult with request code 1002; the cast throws
            // if context is not an Activity.
            TakeVideoActivity.launch(context as Activity, 1002, params, null, 5, previewNotice)
        }
    }

    /**
     * Reports success after a fixed 800 ms wait without checking any result.
     */
    suspend fun awaitAnalysis() {
        //识别中
        view.onStatusChanged(3)
        delay(DELAY_MILLIS)
        //识别成功
        view.onStatusChanged(4)
    }

    /**
     * 获取场景码
     */
    abstract val sceneCode: String

    override fun applyParseParam(param: OcrParseParam?) {
        serviceType = getServiceType(param?.bizScene)
        //设置车牌号
        plateNum = param?.plateNum
        // A null or empty bizScene falls back to "201"; serviceType was derived from the raw value
        // just before, and getServiceType maps null and unknown scenes to HITCH_NORMAL anyway.
        bizScene = param?.bizScene?.takeIf { it.isNotEmpty() } ?: "201"
        shootTime = param?.shootTime
        previewNotice = param?.previewNotice
        createModelConfig()
    }

    private fun getServiceType(bizScene: String?): String {
        return when (bizScene) {
            "201" -> "HITCH_NORMAL"
            "202" -> "HITCH_ECONOMIC"
            "203" -> "HITCH_DELIVERY"
            else -> "HITCH_NORMAL"
        }
    }

    companion object {
        /**
         * These match the "101" camera and "102" album strings stored in mCaptureType.
         */
        const val TYPE_CAMERA = 101
        const val TYPE_ALBUM = 102
        const val DELAY_MILLIS: Long = 800
    }
}
