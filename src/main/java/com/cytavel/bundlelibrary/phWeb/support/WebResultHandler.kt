package com.cytavel.bundlelibrary.phWeb.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.cytavel.bundlelibrary.web.chrome.ProgressHelper

/**
 * Runs a page's file input: opens the system chooser from the activity, and when its result
 * comes back to the container (handleResult) hands the chosen files to the page. One choice is
 * open at a time; a new one answers the one before with nothing.
 */
class WebResultHandler(private val activity: Activity) : ProgressHelper.FileChooserListener {

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        pendingCallback?.onReceiveValue(null)
        pendingCallback = filePathCallback
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER)
            true
        } catch (e: ActivityNotFoundException) {
            pendingCallback = null
            false
        }
    }

    /** Takes the chooser's result; other request codes are not its own and are left alone. */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false
        }
        val callback = pendingCallback ?: return true
        pendingCallback = null
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        return true
    }

    companion object {
        const val REQUEST_FILE_CHOOSER = 41002

        /** The page's answer for the chooser that is open; the handler that takes the result may be another instance. */
        private var pendingCallback: ValueCallback<Array<Uri>>? = null
    }
}
