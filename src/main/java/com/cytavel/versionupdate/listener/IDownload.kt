package com.cytavel.versionupdate.listener

import java.io.File

/**
 * What the update screens ask of their host activity.
 */
interface IDownload {
    fun startDownload()
    fun downloadFail()
    fun downloadFinish(file: File)
}
