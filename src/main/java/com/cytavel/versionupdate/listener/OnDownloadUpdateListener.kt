package com.cytavel.versionupdate.listener

import java.io.File

/**
 * Listener of the app-update library, kept in AppUpdateConfig: the course of one package download.
 */
interface OnDownloadUpdateListener {
    fun onStartDownload()
    fun onProgress(progress: Int)
    fun onDownloadSuccess(file: File)
    fun onDownloadFailed()
}
