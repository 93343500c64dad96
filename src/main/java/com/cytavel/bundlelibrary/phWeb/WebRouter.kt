package com.cytavel.bundlelibrary.phWeb

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens a url in the web container screen (PhAgencyActivity). With a request code of 0 or more,
 * started from an activity, the screen is started for a result.
 */
class WebRouter private constructor(private val context: Context, private val url: String) {

    private var requestCode = -1

    fun setRequestCode(requestCode: Int): WebRouter {
        this.requestCode = requestCode
        return this
    }

    fun start() {
        val intent = Intent(context, PhAgencyActivity::class.java)
            .putExtra("url", url)
            // The container's load timing starts here (PhWebFragment's load start time key).
            .putExtra("load_start_time", System.currentTimeMillis())
        if (context is Activity && requestCode >= 0) {
            context.startActivityForResult(intent, requestCode)
        } else {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun open(context: Context, url: String): WebRouter {
            return WebRouter(context, url)
        }
    }
}
