package com.cytavel.magiccube.cache

import android.content.Context
import com.cytavel.magiccube.model.StyleModel
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * The DSL styles kept on disk, one file per style url (named by the url's MD5) in [directory], or
 * in the app's files when it is null. [load] reads what an earlier run kept.
 */
class StyleCache(private val context: Context) {
    var directory: String? = null

    private val styles = ConcurrentHashMap<String, String>()

    private fun dir(): File {
        val d = directory?.let { File(it) } ?: File(context.filesDir, "magiccube/styles")
        if (!d.exists()) d.mkdirs()
        return d
    }

    fun load() {
        dir().listFiles()?.forEach { file ->
            try {
                styles[file.name] = file.readText()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** The id a url's style is kept under. */
    fun findStyleId(url: String): String? {
        val id = idOf(url)
        return if (styles.containsKey(id)) id else null
    }

    fun readStyle(styleId: String): String? = styles[styleId]

    fun findStyle(url: String): String? = styles[idOf(url)]

    fun putModel(model: StyleModel, url: String) {
        putStyle(url, model.styleString)
    }

    fun putStyle(url: String, style: String?) {
        if (style.isNullOrBlank()) return
        val id = idOf(url)
        styles[id] = style
        try {
            File(dir(), id).writeText(style)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeStyle(url: String) {
        val id = idOf(url)
        styles.remove(id)
        File(dir(), id).delete()
    }

    fun clear() {
        styles.clear()
        dir().listFiles()?.forEach { it.delete() }
    }

    private fun idOf(url: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
