/*
 * Runs a two-step flow for a double-language ID photo. uploadPhotos uploads the front and back
 * images in parallel, and once both URLs are in, requests recognition of the pair and passes the
 * result to the view. confirmPhotoIds then submits the recognized fields. prosUrl, consUrl and
 * uploadCount collect upload results on the main thread, while uploadAttempt tags each batch.
 * onDestroy clears the view, so every view call is null-safe.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenterImpl
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.certificatephone.datasource.PhotoIdDataSource
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

/**
 *
 *双语照片
 */
class DoubleLangPhonePresenter(context: Context, private var view: CertificateDoubleLangPhotoPresenter.CertificateDoubleLangPhotoView?) : BasePresenterImpl(context, view), CertificateDoubleLangPhotoPresenter {
    private var prosUrl: String? = null //正面图片地址
    private var consUrl: String? = null //反面图片地址
    private var uploadCount: Int = 0      //上传图片数量 最多两张 收到两张即上传完了
    private var uploadAttempt: Int = 0    //当前上传批次


    //确认上传图片
    override fun confirmPhotoIds(result: UserCertificatePhotoIdResult?) {
        // TextUtils.isEmpty treats null as empty, so a null result fails both checks and shows the
        // OCR-failure error.
        if (TextUtils.isEmpty(result?.prosIdPhoto) || TextUtils.isEmpty(result?.consIdPhoto)) {
            view?.showError(getString(R.string.user_certificate_photo_id_ocr_failure))
            return
        }

        view?.showLoading()
        val action = UserConfirmPhotoIdAction(
                result?.prosIdPhoto, result?.consIdPhoto,
                0, result?.name, result?.idNumber, result?.idValidityDate, true)
        ServiceLocator.create(PhotoIdDataSource::class.java)
                .confirmPhotoId(action)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(object : ApiResultObserver<Any>() {
                    override fun onApiFailed(code: Int, msg: String) {
                        view?.hideLoading()
                        // An empty server message falls back to the OCR-failure string, so the
                        // user always sees some text.
                        val message = if (TextUtils.isEmpty(msg)) {
                            getString(R.string.user_certificate_photo_id_ocr_failure)
                        } else {
                            msg
                        }
                        view?.showMessage(message)
                    }

                    override fun onApiSuccess(data: Any?) {
                        view?.hideLoading()
                        view?.onConfirmSuccess()
                    }
                })
    }

    //识别图片
    override fun uploadPhotos(prosIdPhoto: String, consIdPhoto: String) {
        if (TextUtils.isEmpty(prosIdPhoto) || TextUtils.isEmpty(consIdPhoto)) {
            view?.showError(getString(R.string.user_please_take_photog_first))
            return
        }
        // Clearing both URLs keeps a URL from the previous batch from pairing with a new upload in
        // onFileUploaded.
        this.prosUrl = ""
        this.consUrl = ""
        view?.showLoading()
        this.uploadCount = 0
        // Incrementing before the callbacks are built means each callback captures this new batch
        // number.
        this.uploadAttempt++

        //上传正面
        val request = FileUploadRequest(prosIdPhoto, 3)
        //上传反面
        val conRequest = FileUploadRequest(consIdPhoto, 4)

        //上传身份证正反面照片  如果有一个传输失败了  那就不上传了
        //传输图片
        ServiceLocator.create(FileUploadService::class.java)
                .uploadFile(request)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(ProsPhotoUploadCallback())

        // The back upload starts without waiting for the front, so the two can finish in either
        // order, and onFileUploaded, not this method, decides when both are done.
        ServiceLocator.create(FileUploadService::class.java)
                .uploadFile(conRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(ConsPhotoUploadCallback())
    }

    override fun onDestroy() {
        super.onDestroy()
        // With the view gone, later callbacks still run but their view calls do nothing.
        view = null
    }

    //身份证正面图片上传回调
    private inner class ProsPhotoUploadCallback : ApiResultObserver<FileUploadResult>(this@DoubleLangPhonePresenter) {
        /**
         * Captured when uploadPhotos builds the callback. If uploadPhotos is called twice, the
         * first callbacks hold 1 and the second hold 2, so a late success from batch 1 sees 1 != 2
         * in onUploadSuccess and is ignored.
         */
        private val attempt = uploadAttempt
        override fun onApiSuccess(o: FileUploadResult) {
            onUploadSuccess(o)
        }

        override fun onApiFailed(code: Int, msg: String) {
            view?.showMessage(msg)
            view?.hideLoading()
        }


        fun onUploadSuccess(data: FileUploadResult) {
            if (attempt != uploadAttempt) return
            onFileUploaded(data, 3)
        }
    }

    //身份证反面图片上传回调
    private inner class ConsPhotoUploadCallback : ApiResultObserver<FileUploadResult>(this@DoubleLangPhonePresenter) {
        /**
         * Same batch capture as the front callback, so stale back-side successes are dropped the
         * same way.
         */
        private val attempt = uploadAttempt
        override fun onApiSuccess(o: FileUploadResult) {
            onUploadSuccess(o)
        }

        override fun onApiFailed(code: Int, msg: String) {
            view?.showMessage(msg)
            view?.hideLoading()
        }


        fun onUploadSuccess(data: FileUploadResult) {
            if (attempt != uploadAttempt) return
            onFileUploaded(data, 4)
        }
    }

    //当两张身份证图片都上传成功后  调用信息识别接口
    private fun onFileUploaded(result: FileUploadResult, fileUploadType: Int) {
        // Only successes of the current batch reach here. If the front arrives first, the count
        // becomes 1 and consUrl is still empty, so nothing else happens. When the back arrives,
        // the count becomes 2, both URLs are set and recognition starts.
        uploadCount++
        //3: 正面  4: 反面
        if (fileUploadType == 3) {
            this.prosUrl = result.url
        } else if (fileUploadType == 4) {
            this.consUrl = result.url
        }

        if (TextUtils.isEmpty(prosUrl) || TextUtils.isEmpty(consUrl)) {
            //如果存在一个身份证照正反面照片上传失败,就不执行OCR相关操作
            if (uploadCount >= 2) {
                view?.hideLoading()
            }
        } else {
            // Recognition runs in the coroutine scope from the base presenter, and prosUrl and
            // consUrl are read when the block builds the request.
            coroutine.launch {
                val call = ServiceLocator.create(PhotoIdDataSource::class.java)
                    .recognizePhotoId(UserOkrPhotoIdAction(prosUrl, consUrl, isDoubleLang = true))
                val resp = call.awaitHiResponse()

                // Loading is hidden before branching, so a response that is neither a success nor
                // an API failure just ends loading silently.
                view?.hideLoading()
                if (resp.isSuccess) {
                    // The cast requires the response data to be a UserCertificatePhotoIdResult,
                    // the type confirmPhotoIds later takes back.
                    view?.showIdPhotoResult(resp.data as UserCertificatePhotoIdResult)
                } else if (resp.isApiFailed) {
                    view?.showMessage(resp.msg?:getString(R.string.user_certificate_photo_id_ocr_failure))
                }
            }
        }
    }
}
