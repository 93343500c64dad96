/*
 * Presenter that uploads the front and back ID photos in parallel and collects both returned URLs.
 * It then sends the URLs to a recognition request and shows the result. A later confirmPhotoIds
 * call submits that result for confirmation. The two upload callbacks share the URL fields and
 * counters on the main thread. All view access goes through a nullable reference that onDestroy
 * clears.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.networking.http.core.netRequest
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoService
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class CertificateDoubleLangPhotoPresenterImpl(context: Context, view: CertificateDoubleLangPhotoPresenter.CertificateDoubleLangPhotoView) : AbstractMustLoginPresenter(context, view), CertificateDoubleLangPhotoPresenter {

    /**
     * Kept nullable so it can be cleared in onDestroy; every call uses ?. so late callbacks do
     * nothing.
     */
    private var view: CertificateDoubleLangPhotoPresenter.CertificateDoubleLangPhotoView? = view

    /**
     * URLs returned by the uploads, reset to empty at the start of each submission.
     */
    private var prosIdPhotoUrl: String? = null
    private var consIdPhotoUrl: String? = null
    /**
     * Number of successful upload results for the current submission, from zero to two.
     */
    private var uploadCount = 0
    /**
     * Bumped on every submission so callbacks from an earlier submission can recognize themselves
     * as stale.
     */
    private var uploadAttempt = 0

    override fun confirmPhotoIds(result: UserCertificatePhotoIdResult?) {
        // Both photo IDs are required; if either is missing, only an error is shown and no request
        // is made.
        if (TextUtils.isEmpty(result?.prosIdPhoto) || TextUtils.isEmpty(result?.consIdPhoto)) {
            view?.showError(getString(R.string.user_upload_id_error))
            return
        }
        view?.showLoading()
        UserNetClient.get(UserCertificatePhotoService::class.java)
                .confirmPhotoId(UserConfirmPhotoIdAction(
                        result?.prosIdPhoto,
                        result?.consIdPhoto,
                        0,
                        result?.name,
                        result?.idNumber,
                        result?.idValidityDate,
                        true
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(object : ApiObserver<Any>() {
                    // Shows the server message, or the generic upload error when the message is
                    // empty.
                    override fun onApiFailed(code: Int, msg: String?) {
                        view?.hideLoading()
                        view?.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.user_upload_id_error) else msg)
                    }

                    override fun onApiSuccess(data: Any?) {
                        view?.hideLoading()
                        view?.onConfirmSuccess()
                    }
                })
    }

    override fun submitPhoneId(prosIdPhoto: String, consIdPhoto: String) {
        if (TextUtils.isEmpty(prosIdPhoto) || TextUtils.isEmpty(consIdPhoto)) {
            view?.showError(getString(R.string.user_please_upload_idcard))
            return
        }

        // Clearing the URLs makes the emptiness check in handleUploadResult wait for both uploads
        // of this submission.
        prosIdPhotoUrl = ""
        consIdPhotoUrl = ""
        view?.showLoading()
        uploadCount = 0
        // Example: the first submit sets attempt 1, and a second submit sets uploadAttempt to 2. A
        // late success from attempt 1 then fails the check below and is ignored.
        val attempt = ++uploadAttempt

        val proUploadRequest = FileUploadRequest(prosIdPhoto, 3)
        UserNetClient.get(FileUploadService::class.java).uploadFile(proUploadRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose()).subscribe(object : ApiObserver<FileUploadResult>(this) {
                    override fun onApiSuccess(data: FileUploadResult) {
                        if (attempt != uploadAttempt) return
                        handleUploadResult(data, 3)
                    }

                    // Failure shows the message and hides loading but leaves uploadCount and the
                    // URLs unchanged.
                    override fun onApiFailed(code: Int, msg: String?) {
                        view?.showMessage(msg)
                        view?.hideLoading()
                    }
                })

        val consUploadRequest = FileUploadRequest(consIdPhoto, 4)
        UserNetClient.get(FileUploadService::class.java).uploadFile(consUploadRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose()).subscribe(object : ApiObserver<FileUploadResult>(this) {
                    override fun onApiSuccess(data: FileUploadResult) {
                        if (attempt != uploadAttempt) return
                        handleUploadResult(data, 4)
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        view?.showMessage(msg)
                        view?.hideLoading()
                    }
                })
    }

    /**
     * Stores one upload's URL by type and starts recognition only once both URLs are non-empty.
     */
    private fun handleUploadResult(result: FileUploadResult, uploadType: Int) {


        // Lets loading stop even when a URL is empty. Example: the front returns "a" and the back
        // returns an empty url, so uploadCount reaches 2, the check fails, loading hides and
        // recognition is skipped.
        uploadCount++
        // 3: upload of prosIdPhoto, 4: upload of consIdPhoto
        when (uploadType) {
            3 -> {
                prosIdPhotoUrl = result.url
            }
            4 -> {
                consIdPhotoUrl = result.url
            }
        }

        if (TextUtils.isEmpty(prosIdPhotoUrl) || TextUtils.isEmpty(consIdPhotoUrl)) {

            if (uploadCount >= 2){
                view?.hideLoading()
            }

            return
        }

        // Runs in the presenter's coroutine scope. netRequest turns the call into a response that
        // is checked with isSuccess or isApiFailed.
        coroutine.launch {
            val response =  UserNetClient.get(UserCertificatePhotoService::class.java)
                    .uploadIdPhoto(UserOkrPhotoIdAction(
                            prosIdPhotoUrl,
                            consIdPhotoUrl,
                            doubleLang = true
                    )).netRequest()
            view?.hideLoading()
            // On any other outcome, loading is hidden and nothing else is shown.
            if (response.isSuccess()) {
                view?.showIdPhotoResult(response.data)
            } else if (response.isApiFailed()) {
                view?.showMessage(response.msg ?: getString(R.string.user_upload_id_error))
            }
        }
    }

    /**
     * Dropping the view after the base cleanup stops pending callbacks from reaching a destroyed
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        view = null
    }


}
