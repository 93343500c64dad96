package com.cytavel.library.lego.utils

import android.content.Context
import java.io.File

/**
 * Files of the Lego page cache, kept in the app's cache directory.
 */
object FileHelper {

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    /**
     * True when the file exists as a file or could be made, with its parent directories.
     */
    @JvmStatic
    fun createOrExistsFile(file: File?): Boolean {
        file ?: return false
        if (file.exists()) return file.isFile
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false
        return file.createNewFile()
    }

    @JvmStatic
    fun delete(file: File?): Boolean {
        file ?: return false
        return !file.exists() || file.delete()
    }
}
