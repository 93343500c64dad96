/*
 * Reads the bundled asset named componentInfo into a single string, returning an empty string if
 * the asset can't be opened or read.
 */
package com.iqiyi.android.qigsaw.core.common

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object ComponentInfoReader {

    @JvmStatic
    fun readComponentInfo(context: Context): String {
        return try {
            val inputStream = context.assets.open("componentInfo")
            val buffer = BufferedReader(InputStreamReader(inputStream))
            val buf = StringBuilder()
            var line: String?
            while (buffer.readLine().also { line = it } != null) {
                // readLine strips line terminators, so the lines are joined with no separator:
                // lines "a" and "b" become "ab".
                buf.append(line)
            }
            IoUtils.close(inputStream)
            IoUtils.close(buffer)
            buf.toString()
        } catch (ignore: Throwable) {
            ""
        }
    }
}
