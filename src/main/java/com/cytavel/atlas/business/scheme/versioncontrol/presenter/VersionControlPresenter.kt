/*
 * Runs the update flow behind the confirm button. It logs the tap, then in a coroutine sends the
 * installed version name and channel to the version check endpoint. On a successful response it
 * either starts an APK download or shows a hint that the device's Android version is too old. The
 * view is finished after the check returns, whether or not it succeeded.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import android.content.Context
import android.os.Build
import com.cytavel.atlas.R
import com.cytavel.atlas.business.scheme.VersionCheckService
import com.cytavel.atlas.services.ServiceLocator
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.versionupdate.download.ApkDownloadTask
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import kotlinx.coroutines.launch

class VersionControlPresenter(context: Context, val view: VersionControlContract.View2) : BasePresenter2(context, view), VersionControlContract {

    /**
     * Logs a page view as soon as the presenter is created, which happens when the activity first
     * reads it in getExtendValue.
     */
    init {
        UbtUtil.addPlatformPageView("APP_活动触发_版本更新弹窗")
    }

    override fun startUpdate() {
        UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗", "APP_活动触发_版本更新弹窗_立即更新", null)
        coroutine.launch {
            val request = VersionCheckRequest().apply {
                appVersion = AppInfoUtil.getVersionName(context)
                sourceId = AppInfoUtil.getChannel(context)
                systemCode = "Zxh02"
            }
            // Looks up the service through ServiceLocator and suspends the coroutine until the
            // response arrives.
            val response = ServiceLocator.getService(VersionCheckService::class.java).checkVersion(request).awaitHiResponse(this@VersionControlPresenter)
            if (response.isSuccess()) {
                response.data!!.onVersionChecked()
            }
            // Reached after both the success and non-success paths, so the activity closes while
            // any download continues.
            view.finish()
        }
    }

    private fun VersionCheckResult.onVersionChecked() {
        // Compares the device API level with the server's minimum. For example, a device on API 28
        // with androidMinSdkVersion 29 gets the hint and no download.
        if (Build.VERSION.SDK_INT >= androidMinSdkVersion) {
            HMUIToast.toast(context, context.getString(R.string.dm_version_control_confirm_downloading))
            // The download receives the application context, which outlives the activity finished
            // right after. The file name is built from the returned version, so version 3.2.0
            // gives a name ending in __3.2.0.apk.
            ApkDownloadTask(
                context.applicationContext,
                context.getString(com.mpaas.aar.demo.api.R.string.app_name) + version,
                context.getString(R.string.dm_version_control_title),
                "Cyclora__$version.apk",
                this.url
            ).start()
        } else {
            HMUIToast.toast(context, context.getString(R.string.dm_version_control_min_version_hint))
        }
    }
}
