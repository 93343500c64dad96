package com.cytavel.versionupdate.view.activity

import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.utils.UpdateUtils
import java.io.File

/**
 * Follows a download that runs after the update screen has closed: the app's own download
 * listener hears each step, a finished package goes to the installer and a failure is reported
 * as 2003.
 */
class BackgroundDownloadListener : OnDownloadUpdateListener {

    private val appListener get() = InitDataHolder.appConfig.onDownloadUpdateListener

    override fun onStartDownload() {
        appListener?.onStartDownload()
    }

    override fun onProgress(progress: Int) {
        appListener?.onProgress(progress)
    }

    override fun onDownloadSuccess(file: File) {
        appListener?.onDownloadSuccess(file)
        UpdateUtils.installApk(InitDataHolder.context, file.path)
    }

    override fun onDownloadFailed() {
        appListener?.onDownloadFailed()
        UpdateUtils.onUpdateError(2003)
    }
}
