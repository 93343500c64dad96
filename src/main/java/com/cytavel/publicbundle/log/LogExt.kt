package com.cytavel.publicbundle.log

import android.util.Log

/** Logs this text as an error; with a message, this text is the tag. */
fun String.logE(msg: String? = null) {
    if (msg == null) Log.e("CytaVel", this) else Log.e(this, msg)
}
