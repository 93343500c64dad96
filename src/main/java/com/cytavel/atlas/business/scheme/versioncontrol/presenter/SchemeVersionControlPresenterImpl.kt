/*
 * Backs a version-update prompt. Construction records a page view. updateVersion records the
 * click, asks the host scheme service for version data and, on success, either starts an APK
 * download or shows a not-supported toast. The view is finished after the awaited result, whatever
 * its isSuccess.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import android.content.Context
import android.os.Build
import com.cytavel.atlas.business.scheme.HostSchemeService
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.mpaas.aar.demo.api.R
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.versionupdate.command.DownloadFileCommandImpl
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import kotlinx.coroutines.launch

class SchemeVersionControlPresenterImpl(context: Context, val view: SchemeVersionControlPresenter.View) : AbstractPresenter(context, view),
    SchemeVersionControlPresenter {


    init {
        UbtUtil.addPlatformPageView("APP_活动触发_版本更新弹窗")
    }

    override fun updateVersion() {
        UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗", "APP_活动触发_版本更新弹窗_立即更新", null)
        // Runs on the presenter's coroutine scope, and the presenter itself is passed to await.
        coroutine.launch {
            val result = AppNetClient.createService(HostSchemeService::class.java)
                .checkVersion(VersionCheckRequest().apply {
                    // The request carries the installed version name, the source id and a fixed
                    // system code.
                    appVersion = AppUtils.getVersionName(context)
                    sourceId = AppUtils.getSourceId(context)
                    systemCode = "Zxh02"
                })
                .await(this@SchemeVersionControlPresenterImpl)
            // A failed result skips the dispatch but still reaches finish below.
            if (result.isSuccess) {
                dispatchVersionResult(result.data)
            }
            view.finish()
        }

    }

    private fun dispatchVersionResult(data: VersionCheckResult) {

        // The device API level must be at least the server's minimum. Example: with a minimum of
        // 26, an SDK 29 device downloads, while SDK 24 gets the toast in the else branch.
        if (Build.VERSION.SDK_INT >= data.androidMinSdkVersion) {
            HMUIToast.toast(context, context.getString(R.string.update_no_version))
            // Uses the application context, not the presenter's; for version "6.1.0" the file is
            // named "Cytavel__6.1.0.apk".
            DownloadFileCommandImpl(
                context.applicationContext,
                context.getString(com.mpaas.aar.demo.api.R.string.app_name) + data.version,
                context.getString(R.string.update_download_des),
                "Cytavel__" + data.version + ".apk",
                data.url
            ).execute()
        } else {
            // No download starts on this branch; only the toast is shown.
            HMUIToast.toast(context, context.getString(R.string.update_no_version_not_support))
        }
    }

}
