package com.cytavel.hotfix.utils

import java.io.File
import java.security.MessageDigest

object SHAUtil {

    /** Lower-case hex MD5 of the file, or "" when it cannot be read. */
    @JvmStatic
    fun getFileMD5(path: String): String = try {
        val digest = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }
}
