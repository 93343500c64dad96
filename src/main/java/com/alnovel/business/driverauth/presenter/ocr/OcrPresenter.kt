/*
 * Drives a queue of OCR capture actions. The routed parameters seed an action manager, each
 * pending action gets its own handler and style, and the view moves through numbered steps as a
 * file is chosen, uploaded and recognized. Images are compressed and uploaded to get a URL, while
 * videos go to object storage under a per-type folder; either way the handler's recognizeImage
 * reports back through success or failure callbacks. A success stores the result on the current
 * action and moves to the next pending one; once none remain, the collected results go back to the
 * caller as JSON and the screen closes.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.ByteArrayUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.JsonUtils2
import com.alnovel.business.driverauth.OssUploader
import com.alnovel.business.driverauth.handle.OcrActionManager
import com.alnovel.business.driverauth.handle.OcrConfigFactory
import com.alnovel.business.driverauth.handle.OcrHandler
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.driverauth.model.OcrPareParams
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.hybrid.model.OcrParseParam
import com.alnovel.business.repo.ApiServiceLocator
import com.alnovel.business.repo.repository.DriverRepository
import com.alnovel.business.repo.model.filmOcrGrey.FilmOcrGreyReq
import com.alnovel.business.repo.model.ocr.OcrResult
import com.alnovel.business.repo.model.ocr.OcrResults
import com.alnovel.business.repo.model.ocr.OcrTimesOutResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State lives in actionModel, the action now shown, and processHandler, which applyBizScene keeps
 * matched to it; most methods do nothing when either is null.
 */
open class OcrPresenter(context: Context, val view: OcrContract.View2) : BasePresenter(context, view), OcrContract {

    // OCR所有处理入口  ------------------------------- 核心入口
    var processHandler: OcrHandler? = null

    /**
     * Counts recognition failures for image actions and is reset only after the third failure
     * hands the image off.
     */
    private var retryCount = 0

    /**
     * Returned under key_callback_id when the flow ends, so the caller can match the result to its
     * request.
     */
    private var callbackId: String? = null
    
    protected var videoDir: String? = null

    /**
     * Its currentType is compared with each action's biz scene, so the view's listener is replaced
     * only when the scene changes.
     */
    val styleProvider by lazy { OcrConfigFactory() }

    var parseParam: OcrParseParam? = null

    var actionModel: OcrActionModel? = null

    var actionManager = OcrActionManager()

    /**
     * Last config fetched in onStop; onCancel compares its upload type with the action's to decide
     * whether to ask the view for a config again.
     */
    private var modelConfig: OcrModelConfig? = null

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Both request codes carry a picked file path, and step 1 marks that a file is ready to
        // confirm. For example, isAlbum 1 gives fromType "102", while 0 or a missing extra gives
        // "101".
        if (requestCode == 1001 || requestCode == 1002) {
            if (data != null) {
                val path = data.getStringExtra("path") ?: ""
                view.setTip(path)
                setStep(1)
                val from = data.getIntExtra("isAlbum", 0)
                actionModel?.apply {
                    mPath = path
                    fromType = "${if (from > 0) VIDEO_OCR_TYPE else CAMERA_SOURCE_TYPE}"
                }
            }
        }
    }

    override fun showParseResult(param: OcrParseParam?) {
        // 处理路由上的参数信息和OCR配置信息
        parseParam = param
        callbackId = param?.callbackId
        actionManager.initActions(parseParam)
        reloadActionModel()
        // When no action is pending after init, there is nothing to capture and the screen closes.
        if (actionModel == null) {
            view.finish()
        }
    }
    
    /**
     * Steps used here are 0 idle, 1 file chosen, 2 uploading, 3 then 4 after a failure, and 5
     * result submitted.
     */
    override fun setStep(step: Int) {
        actionModel?.currentStatus = step
        view.setState(step)
    }

    /**
     * Must run after action states change, since it picks the next pending action and rebuilds the
     * handler for it.
     */
    private fun reloadActionModel(): OcrActionModel? {
        actionModel = actionManager.findPendingAction()
        applyBizScene()
        return actionModel
    }

    private fun applyBizScene() {
        actionModel?.let {
            processHandler = OcrActionHandlerFactory.createHandler(context, it)
            if (styleProvider.currentType != it.mBizScene) {
                view.setHandleListener(styleProvider.createConfig(it.mBizScene))
            }
        }
    }

    override fun onStart() {
        processHandler?.startCapture()
    }

    /**
     * Fetches the grey config on IO for the current card type and scene, defaulting to 3 and "201"
     * when there is no action. The config object comes from the handler, so with no handler
     * modelConfig becomes null and nothing below runs.
     */
    override fun onStop() {
        coroutine.launch {
            modelConfig = withContext(Dispatchers.IO) {
                val req = FilmOcrGreyReq().apply {
                    ocrCardType = actionModel?.ocrCardType ?: 3
                    bizScene = actionModel?.mBizScene ?: "201"
                }
                val newService = ApiServiceLocator.getHitchRegisterApi().submitFilmOcrGrey(req)
                val resp = awaitHiResponse(newService)
                getModelConfig()?.apply {
                    uploadType = actionModel?.uploadType
                    resp.data?.run {
                        this@apply.modelName = ocrCardName
                        this@apply.ocrType = this.ocrType
                        this@apply.url = this.url ?: ""
                        this@apply.ocrDetailMsg = SpannedString.valueOf(highlightTags(describes))
                        // Falls back to a default label when the response leaves describeName
                        // null.
                        this@apply.describeName = this.describeName ?: "拍摄要求："
                        this@apply.registerDescribe = this.registerDescribe
                    }
                }
            }
            // Applying the config also resets the action through onCancel, which puts the view
            // back at step 0.
            modelConfig?.let {
                actionModel?.config = it
                actionModel?.ocrType = it.ocrType
                view.setModelConfig(it)
                onCancel()
            }
        }
    }

    /**
     * Strips angle brackets and colours the text that was inside each tag, joining lines with a
     * newline but adding none after the last.
     */
    private fun highlightTags(list: List<String>?): CharSequence {
        // 处理ocr高亮后台返回tag的UI，告诉用户需要拍的照片
        val sp = SpannableStringBuilder("")
        var addIndex = 0
        list?.forEach { content ->
            val pattern = Pattern.compile("<.*?>")
            val matcher = pattern.matcher(content)
            val line = SpannableStringBuilder(content.replace("<", "").replace(">", ""))
            // 每个已处理的标签去掉了“<”和“>”两个字符，位置需要前移
            var offset = 0
            while (matcher.find()) {
                val start = matcher.start()
                val colorSpan = ForegroundColorSpan(context.resources.getColor(styleProvider.createConfig(actionModel?.mBizScene).colorRes))
                val end = matcher.end()
                // Start and end are matcher positions in the raw text. Each earlier tag removed
                // two characters, and this tag's own "<" shifts its end by one more pair. For
                // example, "take <front> side" matches 5..12, giving start 5-0=5 and end 12-2=10,
                // which is "front" in "take front side"; a second tag would shift by 2 and 4.
                line.setSpan(colorSpan, start - offset * 2, end - ++offset * 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            if (addIndex < (list.size - 1)) {
                line.append("\n")
            }
            sp.append(line)
            addIndex++
        }
        return sp
    }

    /**
     * Video actions are re-sent through onConfirm instead of the image upload below.
     */
    override fun onRetry() {
        if (isVideoOcr()) {
            onConfirm()
            return
        }
        coroutine.launch {
            setStep(2)
            actionModel?.mPath?.let { filePath ->
                if (filePath.isEmpty()) return@launch
                // The image is compressed to IMAGE_MAX_SIZE and encoded on IO before being
                // uploaded with IMAGE_UPLOAD_CODE.
                val base64Str = withContext(Dispatchers.IO) { ByteArrayUtil.compressImage(filePath, IMAGE_MAX_SIZE) }
                val resp = DriverRepository.uploadImage(base64Str ?: "", IMAGE_UPLOAD_CODE)
                // Recognition runs only on a non-blank returned URL; any other outcome goes
                // straight to the failure steps.
                if (resp.isSuccess() && !resp.data?.url.isNullOrBlank()) {
                    uploadImage(resp.data?.url ?: "")
                } else {
                    waitThenAdvanceStatus()
                }
            }
        }
    }

    /**
     * Shows step 3 for DELAY_MS2 (800 ms) before step 4, so the failure state stays visible before
     * the view moves on.
     */
    suspend fun waitThenAdvanceStatus() {
        setStep(3)
        delay(DELAY_MS2)
        setStep(4)
    }

    /**
     * Does nothing without a current action and handler. The callbacks launch coroutines because
     * submitting and retrying suspend.
     */
    override suspend fun uploadImage(path: String) {
        val model = actionModel ?: return
        val handler = processHandler ?: return
        val params = OcrPareParams(model.ocrType, model.fromType).apply {
            setSuccessCallBack { ocrResult ->
                coroutine.launch {
                    submitOcrResult(ocrResult)
                }
                view.setTipWithHint("1", "")
            }
            setFailCallBack { _, message ->
                view.setTipWithHint("2", message)
                coroutine.launch {
                    // A true result means the image was already submitted for manual checking, so
                    // the failure steps are skipped.
                    if (!retryUpload(path)) {
                        waitThenAdvanceStatus()
                    }
                }
            }
        }
        handler.recognizeImage(path, params)
    }

    /**
     * The result is stamped with the config's ocrType and the source type before reloadActionModel
     * runs, because afterwards actionModel points at the next action.
     */
    private suspend fun submitOcrResult(ocrResult: OcrResult) {
        setStep(5)
        ocrResult.ocrType = actionModel?.config?.ocrType?.toString()
        ocrResult.imageSourceType = actionModel?.fromType
        actionModel?.ocrResult = ocrResult
        val nextModel = reloadActionModel()
        if (nextModel != null) {
            // Another action remains, so the view is asked to load its model config.
            view.requestModelConfig()
        } else {
            val intent = Intent()
            intent.putExtra("key_callback_id", callbackId)
            buildScanResult()?.let {
                intent.putExtra("key_scan_code_result", JsonUtils2.toJson(it))
            }
            view.setResult(Activity.RESULT_OK, intent)
            // The delay lets step 5 stay visible before the screen closes.
            delay(DELAY_MS2)
            view.finish()
        }
    }

    /**
     * New-process callers get every action's result, including null entries for actions without
     * one; other callers get only the first action's result.
     */
    private fun buildScanResult(): Any? {
        val param = parseParam ?: return null
        return if (param.useNewProcess) {
            OcrResults().apply {
                ocrResults = actionManager.actions?.map { it.ocrResult }
            }
        } else {
            return actionManager.actions?.firstOrNull()?.ocrResult
        }
    }

    /**
     * 识别失败时累计重试次数，达到上限后返回原图让运营人员去检测
     */
    private suspend fun retryUpload(path: String): Boolean {
        if (TextUtils.isEmpty(path) || isVideoOcr()) return false
        retryCount += 1
        // For example, the first and second failures return false so the caller shows the failure
        // steps, and the third submits the image and returns true.
        if (retryCount < 3) return false

        submitImageUrl(path)
        retryCount = 0
        return true
    }

    /**
     * 识别失败（交由运营人员去审核）
     */
    private suspend fun submitImageUrl(url: String) {
        // 后台存储的原始数据模型，用于失败接口传参
        val timesOutResult = OcrTimesOutResult().apply {
            this.url = url
            this.urlShow = url
        }
        
        // This result is submitted like a recognized one, so the flow advances to the next action
        // or finishes.
        val data = OcrResult().apply {
            this.validateResult = 1
            this.ocrInfoString = JsonUtils2.toJson(timesOutResult)
            this.imageUrl = url
        }
        submitOcrResult(data)
    }

    override fun onCancel() {
        actionModel?.let {
            // Clears the current action's state so it counts as pending again.
            actionManager.resetAction(it)
        }
        view.setTip("")
        setStep(0)
        // The model config is loaded again only when the fetched upload type differs from the
        // action's own.
        if (modelConfig?.uploadType != actionModel?.uploadType) {
            view.requestModelConfig()
        }
    }

    /**
     * Steps back to the previous action: the current one is reset, and the previous one is set to
     * status 1 with its saved path shown. Without a previous action, or without a current one, the
     * screen closes.
     */
    override fun onCapture() {
        var hasAction = false
        actionManager.getPreviousAction(actionModel)?.also {
            actionModel?.run {
                actionManager.resetAction(this)
                it.currentStatus = 1
                actionModel = it
                applyBizScene()
            }
            // let yields Unit when actionModel is set, so hasAction is true exactly when a current
            // action exists.
            hasAction = actionModel?.let {
                it.mPath?.also{ view.setTip(it)}
                view.setState(it.currentStatus)
            } != null
        }
        if (!hasAction) view.finish()
    }

    override fun onFinish() {
        processHandler?.startVideoCapture()
    }

    /**
     * Null when there is no handler, in which case onStop skips applying a config.
     */
    override fun getModelConfig() = processHandler?.createConfig(context)

    override fun getCurrentActionModel(): OcrActionModel? {
        return actionModel
    }

    override fun onConfirm() {
        val path = actionModel?.mPath
        if (path.isNullOrEmpty()) {
            return
        }
        setStep(2)
        coroutine.launch {
            actionModel?.mPath?.let { filePath ->
                withContext(Dispatchers.IO) {
                    val id = AccountManager.getInstance().getUserInfo().userId
                    // The key is the folder from resolveVideoKey plus a name built from the user
                    // id and the current millisecond.
                    val videoPath = resolveVideoKey() + "/hitch_ocr_${id}_62_${System.currentTimeMillis()}.mp4"
                    val eTag = OssUploader.uploadFile(filePath, videoPath)
                    withContext(Dispatchers.Main) {
                        // A null or empty eTag counts as a failed upload. On success, recognition
                        // gets the storage key, not the local path.
                        if (eTag.isNullOrEmpty()) {
                            waitThenAdvanceStatus()
                        } else {
                            uploadImage(videoPath)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the current image in the picture preview and is skipped for video actions; context
     * must be an Activity for the cast.
     */
    override fun onAlbumPick() {
        if (isVideoOcr()) return
        actionModel?.mPath?.let {
            PictureSelector.create(context as Activity).externalPicturePreview(0, arrayListOf<LocalMedia>().apply {
                add(LocalMedia().apply { path = it; duration = 450L; mimeType = PictureMimeType.getImageMimeType(it) })
            }, 0)
        }
    }
    
    /**
     * Maps the handler's type code to a storage folder; any other code, or a null one, gives an
     * empty folder.
     */
    private fun resolveVideoKey(): String {
        return when (getUploadPath()) {
            "3" -> "driverLicenseFrontvideo"
            "4" -> "vehicleLicenseFrontvideo"
            "5" -> "carLicensevideo"
            "6" -> "vehicleLicenseBackvideo"
            else -> ""
        }
    }

    override fun getUploadPath(): String? {
        return processHandler?.getTypeCode()
    }
    
    /**
     * Stays false until a config with an ocrType has been applied to the action.
     */
    private fun isVideoOcr(): Boolean {
        return actionModel?.config?.ocrType == VIDEO_OCR_TYPE
    }
    
    companion object {
        const val IMAGE_MAX_SIZE = 800
        const val DELAY_MS2 = 800L
        const val IMAGE_UPLOAD_CODE = 12
        const val VIDEO_OCR_TYPE = 102
        const val CAMERA_SOURCE_TYPE = 101
        /**
         * STATUS_PROCESSING and STATUS_SUBMITTED equal the step values 3 and 5 that setStep is
         * called with directly.
         */
        const val STATUS_PROCESSING = 3
        const val STATUS_SUBMITTED = 5
        const val MAX_SCAN_COUNT = 9
    }
}
