package com.cytavel.taskcenter.ext

import android.util.Log

/**
 * The task center's debug log line.
 */
fun log(message: String) {
    Log.d("TaskCenter", message)
}
