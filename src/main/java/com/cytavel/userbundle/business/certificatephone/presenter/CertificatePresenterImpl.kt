package com.cytavel.userbundle.business.certificatephone.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Name and id come with the page's launch bundle ("realName", "personalId"). Submit uploads the
 * front (type 3) and back (type 4) photos; once both urls are back the reconfirm page opens with them.
 */
class CertificatePresenterImpl(
    private val activity: Activity,
    private val view: CertificatePresenter.CertificatePresenterView
) : AbstractMustLoginPresenter(activity, view), CertificatePresenter {

    private var realName = ""
    private var personalId = ""
    private var frontUrl: String? = null
    private var backUrl: String? = null

    override fun start() {
        realName = activity.intent?.getStringExtra("realName") ?: ""
        personalId = activity.intent?.getStringExtra("personalId") ?: ""
        view.showUserInfo(realName, personalId)
    }

    override fun submit(frontImagePath: String, backImagePath: String) {
        if (TextUtils.isEmpty(frontImagePath)) view.resetFrontViews()
        if (TextUtils.isEmpty(backImagePath)) view.resetBackViews()
        if (TextUtils.isEmpty(frontImagePath) || TextUtils.isEmpty(backImagePath)) return
        frontUrl = null
        backUrl = null
        upload(frontImagePath, 3)
        upload(backImagePath, 4)
    }

    private fun upload(path: String, type: Int) {
        ServiceLocator.getService(FileUploadService::class.java)
            .uploadFile(FileUploadRequest(path, type))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiResultObserver<FileUploadResult>(this) {
                override fun onApiSuccess(data: FileUploadResult) {
                    if (type == 3) frontUrl = data.url else backUrl = data.url
                    if (!TextUtils.isEmpty(frontUrl) && !TextUtils.isEmpty(backUrl)) {
                        CertificateResultReconfirmActivity.start(activity, frontUrl, backUrl, realName, personalId, "")
                    }
                }
            })
    }
}
