package com.cytavel.ads.utils

import com.cytavel.ads.seeting.Setting
import java.io.File

/**
 * The ad files downloaded ahead (images, videos) under [Setting.PATH], named by their url's hash.
 */
object FileUtils {

    /**
     * The full path of the downloaded file named [fileName], or null when there is none.
     */
    fun getAbsoluteFileName(fileName: String?, path: String = Setting.PATH): String? {
        if (fileName.isNullOrEmpty()) return null
        val file = File(path, fileName)
        return if (file.isFile) file.absolutePath else null
    }

    fun renameFile(from: String, to: String): Boolean = File(from).renameTo(File(to))
}
