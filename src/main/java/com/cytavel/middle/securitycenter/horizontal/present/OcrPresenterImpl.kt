/*
 * Implements the presenter for scene "3". Capture is launched with CameraParam("3","1","1"), and
 * the model config is a fixed driving-licence one. After upload, VideoUploader checks the uploaded
 * key, and a pass or a rejection goes to the view. The class is its own CoroutineScope whose
 * context is a bare SupervisorJob, so startRecognitionWait names Dispatchers.Main explicitly.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Context
import android.util.Log
import androidx.core.text.toSpanned
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.video.ICarCheckResult
import com.cytavel.middle.securitycenter.video.VideoUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * OCR识别Presenter实现类
 */
class OcrPresenterImpl(context: Context, view: OcrPresenter.OcrView) :
    OcrPresenterBase(context, view),
    CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob()

    /**
     * Same status sequence as awaitAnalysis, but launched in this class's own scope instead of
     * suspending the caller.
     */
    private fun startRecognitionWait() {
        launch(Dispatchers.Main) {
            view.onStatusChanged(3)
            delay(DELAY_MILLIS)
            view.onStatusChanged(4)
        }
    }

    override fun onCapture() {
        Log.i("xxxx,", "OcrPresenterImpl goCapture")
        startCapture(
            CameraParam(
            "3",
            "1",
            "1"
        ))
    }

    /**
     * Unlike onCapture, this sets shootTime and previewNotice directly and bypasses startCapture,
     * so registerDescribe is not copied from the model config.
     */
    override fun onTakeVideo() {
        startTakeVideo(
            CameraParam(
            "3",
            "1",
            "1",
            shootTime = shootTime,
            previewNotice = previewNotice
        ))
    }

    override suspend fun uploadVideo(key: String?) {
        val userId = AccountManager.getInstance().userInfo?.userId
        // Without a user id or a plate number from applyParseParam, no check runs and the view
        // receives neither success nor error; the later !! relies on this test.
        if (userId != null && plateNum != null) {
            VideoUploader.getResultStatus(
                userId,
                key.orEmpty(),
                plateNum!!,
                "1",
                object :ICarCheckResult {
                    override fun onRejected(code: String) {
                        view.onError(code)
                    }

                    override fun onPassed() {
                        // Reports the uploaded object key, or an empty string when the key was
                        // null.
                        view.onSuccess(key.orEmpty())
                    }
                })
        }
    }

    override val sceneCode: String
        get() = "3"

    /**
     * Builds a new object on each call, so every loadModelConfig passes a fresh instance with
     * fixed texts to the view.
     */
    override fun createModelConfig(): OcrModelConfig {
        return OcrModelConfig(
                "驾驶证正面", //标题
                "请按图例上传图片，确保四角对齐，图像清晰可见".toSpanned(), //拍摄要求
                0,
                "驾驶证识别失败，请重新上传", //上传失败文案
                "1",
                 0,
                null,
                "拍摄要求：",
                null,
                "https://resource.example/hitch_drawable_ocr_default.webp")
    }
}
