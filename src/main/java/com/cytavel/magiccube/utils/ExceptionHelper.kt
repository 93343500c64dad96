/*
 * Turns a throwable into one line: its toString() followed by at most visibleTrace stack frames
 * joined by ", ", for example three frames of a ten-frame trace. A zero or negative count, or any
 * failure while building, gives toString() alone.
 */
package com.cytavel.magiccube.utils

object ExceptionHelper {

    fun format(t: Throwable, visibleTrace : Int = 3): String {
        if (visibleTrace <= 0){
            return t.toString()
        }
        return try {
            mutableListOf<StackTraceElement>().apply {
                val stackTrace = t.stackTrace
                val lastIndex = stackTrace.size - 1
                for (i in 0..lastIndex){
                    if (i >= visibleTrace){
                        break
                    }
                    add(stackTrace[i])
                }
            }.joinToString(prefix = t.toString())
        } catch (e: Throwable) {
            t.toString()
        }
    }
}
