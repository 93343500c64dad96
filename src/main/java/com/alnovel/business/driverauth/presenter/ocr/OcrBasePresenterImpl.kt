/*
 * Presenter for an OCR capture flow that walks through one or more pending actions held by
 * OcrActionManager. initWithParam builds the actions and loads the first pending one,
 * fetchNetConfig merges server text into the handle's model config, and onActivityResult records
 * the chosen image or video path. confirm uploads that file, and onUploadSuccess has the
 * IOcrHandle parse it. Each success stores the action's result and moves to the next pending
 * action, or returns every result to the caller and closes the page. Failures show status 3 and
 * then 4, and after repeated still-image failures the uploaded URL is submitted as the result.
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
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.JsonUtils
import com.alnovel.business.driverauth.VideoUploader
import com.alnovel.business.driverauth.handle.BackgroundHandle
import com.alnovel.business.driverauth.handle.IOcrHandle
import com.alnovel.business.driverauth.handle.OcrActionManager
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.driverauth.model.OcrPareParams
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.hybrid.model.OcrParseParam
import com.alnovel.business.repo.DriverAuthNetClient
import com.alnovel.business.repo.api.AuthApi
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

open class OcrBasePresenterImpl(context: Context, val view: OcrPresenter.View) :
        AbstractMustLoginPresenter(context, view), OcrPresenter {

    /**
     * Lazily created; its createBackgroundInfo also supplies the highlight colour used in
     * buildHighlightedText.
     */
    val backgroundHandle by lazy { BackgroundHandle() }
    /**
     * Rebuilt by applyActionModel each time actionModel changes. It keeps the previous handle when
     * no action is loaded.
     */
    var handle: IOcrHandle? = null

    //action 管理
    var actionModel: OcrActionModel? = null
    /**
     * Owns the ordered action list. actionModel is always one of its entries, or null once none
     * are pending.
     */
    var actionManager = OcrActionManager()

    protected var uploadUrl: String? = null
    /**
     * Copied from the parse param and echoed back under key_callback_id when the page finishes.
     */
    private var callbackId: String? = null
    var parseParam: OcrParseParam? = null
    private var modelConfig: OcrModelConfig? = null

    companion object {
        /**
         * Passed as the second argument to Base64.encodeFile in confirm.
         */
        const val shortDelayMillis = 800
        /**
         * Number of failed still-image parses after which doCheckAnalyzeTimeout submits the raw
         * image URL instead.
         */
        const val retryThreshold = 3
        /**
         * Upload type sent with every AuthApi.uploadImage call.
         */
        const val authUploadType = 12

        /**
         * onActivityResult writes the matching string forms "101" and "102" into the action.
         */
        const val cameraFromType = 101
        const val albumFromType = 102

        /**
         * Pause between failure statuses 3 and 4, and before finishing after the last success.
         */
        const val delayMillis = 800L


        /**
         * 待识状态 1
         * 识别中状态 2
         * 识别成功 5
         * 重试状态 3
         * 重试状态-识别失败 4
         */
        const val statusResultReady = 5

        const val statusError = 9
    }

    /**
     * Keeps the model's status and the view in step. With no actionModel only the view changes.
     */
    override fun updateStatus(status: Int) {
        actionModel?.currentStatus = status
        view.showStatus(status)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Results from both 1001 and 1002 are handled the same way. A missing path becomes "", and
        // status 1 marks the action as waiting for recognition.
        if (requestCode == 1001 || requestCode == 1002) {
            data?.also {
                val path = it.getStringExtra("path") ?: ""
                view.showImage(path)
                updateStatus(1)
                actionModel?.let { action ->
                    action.mPath = path
                    // Any positive isAlbum extra marks the source as album (102), otherwise camera
                    // (101).
                    val isAlbum = data.getIntExtra("isAlbum", 0) > 0
                    action.setFromType(if (isAlbum) "102" else "101")
                }
            }
        }
    }

    private fun applyActionModel() {
        val model = actionModel ?: return
        handle = OcrBuildFactory.createHandle(context, model)
        backgroundHandle.apply {
            // The background is only pushed to the view when the handle's sceneType differs from
            // the new action's scene.
            if (sceneType != model.mBizScene) {
                view.showBackground(createBackgroundInfo(model.mBizScene))
            }
        }
    }

    /**
     * Returns null when no pending action remains. doHandleParseSuccess relies on this to choose
     * between the next step and finishing.
     */
    private fun loadActionModel(): OcrActionModel? {
        actionModel = actionManager.findPendingAction()
        applyActionModel()
        return actionModel
    }

    override fun initWithParam(param: OcrParseParam?) {
        parseParam = param
        callbackId = param?.callbackId
        actionManager.buildActions(parseParam)
        loadActionModel()
        // With nothing pending, for example a null or empty param, the page closes at once.
        if (actionModel == null) {
            view.finish()
        }
    }

    override fun getOcrTypeCode(): String? {
        return handle?.getOcrCode()
    }

    override fun release() {
        handle?.releaseResources()
    }


    override fun fetchNetConfig() {
        coroutine.launch {
            modelConfig = withContext(Dispatchers.IO) {
                val request = FilmOcrGreyReq().apply {
                    // Without an action, the request falls back to card type 3 and scene "201".
                    ocrCardType = actionModel?.ocrCardType ?: 3
                    bizScene = actionModel?.mBizScene ?: "201"
                }
                val response = DriverAuthNetClient.getApi().getFilmOcrGrey(request).await()
                // If there is no handle, config is null, nothing is shown and resetState is not
                // run.
                val config = loadModelConfig()
                if (config != null) {
                    config.uploadType = actionModel?.uploadType
                    response.data?.let { data ->
                        config.modelName = data.ocrCardName
                        config.ocrType = data.ocrType
                        config.url = data.url.orEmpty()
                        config.ocrDetailMsg = SpannedString(buildHighlightedText(data.describes))
                        // Server values override the handle's defaults. describeName falls back to
                        // the literal heading when absent.
                        config.describeName = data.describeName ?: "拍摄要求："
                        config.registerDescribe = data.registerDescribe
                    }
                }
                config
            }
            // Runs back on the coroutine's own context after the IO block, so view calls happen
            // outside IO.
            modelConfig?.also {
                actionModel?.config = it
                actionModel?.ocrType = it.ocrType
                view.showModelConfig(it)
                resetState()
            }
        }
    }

    override fun currentActionModel(): OcrActionModel? {
        return actionModel
    }

    private fun buildResultPayload(): Any? {
        val param = parseParam ?: return null
        // New process returns every action's result as a list. The old process returns only the
        // first action's result. With no param it returns null.
        if (param.useNewProcess) {
            val result = OcrResults().apply {
                ocrResults = actionManager.getActions()?.map {
                    it.ocrResult
                }
            }
            return result
        } else {
            val action = actionManager.getActions()?.firstOrNull()
            val result = action?.ocrResult
            return result
        }
    }

    override suspend fun onUploadSuccess(imagePath: String) {
        // Quietly does nothing when no action or handle is loaded.
        val model = actionModel ?: return
        val ocrHandle = handle ?: return

        val parseParams = OcrPareParams(model.ocrType, model.getFromType()).apply {
            // Parsing continues in a launched coroutine, so the success report "1" is sent without
            // waiting for it.
            successCallBack = { result ->
                coroutine.launch {
                    doHandleParseSuccess(result)
                }
                view.reportParseResult("1", "")
            }
            failCallBack = { _, msg ->
                view.reportParseResult("2", msg)
                coroutine.launch {
                    // The failed state is skipped only when the timeout fallback has already
                    // submitted a result.
                    if (!doCheckAnalyzeTimeout(imagePath)) {
                        showFailedState()
                    }
                }
            }
        }
        ocrHandle.parse(imagePath, parseParams)
    }

    /**
     * Counts failed still-image parses. It is reset only when the threshold is reached, not on
     * success.
     */
    private var failedAnalyzeCount = 0

    private suspend fun doSubmitImageUrl(imagePath: String) {
        // Builds a result from the uploaded URL alone, with validateResult 1 and the URL in both
        // the image field and the JSON info, then treats it like a normal success.
        val result = OcrResult().apply {
            validateResult = 1
            imageUrl = imagePath
            val obj = OcrTimesOutResult().apply {
                url = imagePath
                urlShow = imagePath
            }
            ocrInfoString = JsonUtils.toJson(obj)
        }
        doHandleParseSuccess(result)
    }

    private suspend fun doCheckAnalyzeTimeout(imagePath: String): Boolean {
        // Example: failures one and two return false, so the failure status shows. The third
        // reaches 3, submits the URL, resets the count to 0 and returns true. Empty paths and
        // video types always return false.
        if (TextUtils.isEmpty(imagePath)) return false

        if (!isVideoOcrType()) {
            failedAnalyzeCount++
            if (failedAnalyzeCount >= retryThreshold) {
                doSubmitImageUrl(imagePath)
                failedAnalyzeCount = 0
                return true
            }
        }
        return false
    }

    // 102 是视频识别类型
    private fun isVideoOcrType(): Boolean =
            actionModel?.config?.ocrType == 102

    /**
     * 重置流程
     */
    override fun resetState() {
        // Clears the current action, the image and the status to 0. The view is only rebuilt when
        // the fetched config's uploadType differs from the action's.
        actionModel?.also { actionManager.resetAction(it) }
        view.showImage("")
        updateStatus(0)
        if (modelConfig?.uploadType != actionModel?.uploadType) {
            view.refreshView()
        }
    }

    override fun previewImage() {
        // Previews only still images, as a single local file. The context must be an Activity for
        // the cast to succeed.
        if (isVideoOcrType()) return
        val imagePath = (actionModel?.mPath ?: return)
        PictureSelector.create(context as Activity)
                .externalPicturePreview(0, ArrayList<LocalMedia>().apply {
                    add(LocalMedia(imagePath, 450L, PictureMimeType.ofImage(), PictureMimeType.createImageType(imagePath)))
                })
    }

    override fun restoreDraft() {
        // Stepping back resets the current action, restores the previous one at status 1 and
        // rebuilds its handle. With no previous action, or no current one, finishPage ends up true
        // and the page closes.
        var finishPage = actionManager.getPreviousAction(actionModel)?.let { action ->
            actionModel?.also {
                actionManager.resetAction(it)
                action.currentStatus = 1
                actionModel = action
                applyActionModel()
            }

            actionModel?.mPath?.also {
                view.showImage(it)
            }
            actionModel?.currentStatus?.also {
                view.showStatus(it)
            }
            actionModel == null
        } ?: true
        if (finishPage) {
            view.finish()
        }
    }
    /**
     * Open so subclasses can supply their own config. It is null without a handle.
     */
    open override fun loadModelConfig(): OcrModelConfig? = handle?.createModelConfig(context)


    override fun cancel() {
        handle?.cancelParse()
    }

    private fun buildHighlightedText(describes: List<String>?): CharSequence {
        val result = SpannableStringBuilder("")
        // Angle brackets are stripped and each bracketed run is coloured. Example: "take <front>
        // photo" becomes "take front photo". The match spans 5..12, and the span is 5-0=5 to
        // 12-2=10, which covers "front". Each later match shifts by 2 more for every pair of
        // brackets removed before it.
        describes?.forEachIndexed { index, item ->
            val pattern = Pattern.compile("<.*?>")
            val matcher = pattern.matcher(item)
            val desText = item.replace("<", "").replace(">", "")
            val spa = SpannableStringBuilder(desText)
            var modifyCount = 0
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val span = ForegroundColorSpan(context.resources.getColor(backgroundHandle.createBackgroundInfo(actionModel?.mBizScene).highlightColor))
                spa.setSpan(span, start - (modifyCount * 2), end - (++modifyCount * 2), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Items are joined with newlines, with none after the last.
            if (index < describes.size - 1) {
                spa.append("\n")
            }
            result.append(spa)
        }
        return result
    }

    private suspend fun doHandleParseSuccess(data: OcrResult) {
        // Status 5 is set before the result is stamped with the config's OCR type and source type
        // and stored on the action.
        updateStatus(statusResultReady)

        data.apply {
            ocrType = actionModel?.config?.ocrType?.toString()
            imageSourceType = actionModel?.fromType
        }
        actionModel?.setOcrResult(data)
        // If another action is pending, the view refreshes for it. Otherwise the callback id and
        // JSON payload are returned with result code -1, then the page finishes after delayMillis.
        if (loadActionModel() != null) {
            view.refreshView()
        } else {
            val intent = Intent().apply {
                putExtra("key_callback_id", callbackId)
                buildResultPayload()?.also { payload ->
                    putExtra("key_scan_code_result", JsonUtils.toJson(payload))
                }
            }
            view.setResult(-1, intent)
            delay(delayMillis)
            view.finish()
        }

    }

    suspend fun showFailedState() {
        // Shows retry status 3, then after 800 ms status 4, retry with recognition failed.
        updateStatus(3)
        delay(delayMillis)
        updateStatus(4)
    }

    private fun resolveVideoTypeName(): String {
        // Maps the OCR code to the upload folder prefix. Unknown codes give "", so the key then
        // starts with "/".
        return when (getOcrTypeCode()) {
            "3" -> "driverLicenseFrontvideo"
            "4" -> "vehicleLicenseFrontvideo"
            "5" -> "carLicensevideo"
            "6" -> "vehicleLicenseBackvideo"
            else -> ""
        }
    }

    override fun confirmVideo() {
        // Does nothing until a video path has been chosen.
        if (actionModel?.mPath.isNullOrEmpty()) {
            return
        }
        updateStatus(2)
        coroutine.launch {
            val videoPath = actionModel?.mPath ?: return@launch
            withContext(Dispatchers.IO) {
                val dbAccessor = DBAccessor.getInstance().getUserDBAccessor()
                val uid = dbAccessor?.getUserId()
                // The key joins the folder prefix, the user id and the current time. A missing
                // accessor puts "null" in place of the id.
                val videoKey =
                        "${resolveVideoTypeName()}/hitch_ocr_${uid}_62_${System.currentTimeMillis()}.mp4"
                val ret = VideoUploader.uploadFile2OSS(videoPath, videoKey)
                withContext(Dispatchers.Main) {
                    // A null or empty upload result counts as failure. Otherwise the OSS key, not
                    // the local path, is handed to the parser.
                    if (ret.isNullOrEmpty()) {
                        showFailedState()
                    } else {
                        onUploadSuccess(videoKey)
                    }
                }
            }
        }
    }

    override fun confirm() {
        if (isVideoOcrType()) {
            confirmVideo()
        } else {
            coroutine.launch {
                // Status 2 is shown before the path is checked.
                updateStatus(2)
                val path = actionModel?.mPath
                if (path.isNullOrEmpty()) {
                    return@launch
                }
                val base64Data = withContext(Dispatchers.IO) {
                    Base64.encodeFile(path, shortDelayMillis)
                }
                // A failed encode sends an empty string. Only a successful response with a
                // non-blank URL proceeds to parsing, and every other outcome shows the failed
                // state.
                val resp = AuthApi.uploadImage(base64Data ?: "", authUploadType)
                if (resp.isSuccess) {
                    if (resp.data != null && !resp.data?.url.isNullOrBlank()) {
                        onUploadSuccess(resp.data?.url ?: "")
                        return@launch
                    }
                }
                showFailedState()
            }
        }
    }


}
