package com.cytavel.android.component.logger.core

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes ErrorLogger's lines to a file; with append off, the first line of the run replaces the
 * file's earlier content.
 */
class FileAppender(private val path: String) {

    private var append = false
    private var started = false

    fun setAppend(append: Boolean) {
        this.append = append
    }

    @Synchronized
    fun write(level: String, tag: String?, msg: String?) {
        try {
            val file = File(path)
            file.parentFile?.mkdirs()
            FileWriter(file, append || started).use {
                val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
                it.write("$time $level/$tag: $msg\n")
            }
            started = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
