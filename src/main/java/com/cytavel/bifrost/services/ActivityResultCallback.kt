package com.cytavel.bifrost.services

import android.content.Intent

/** Hears what a page opened for a result gave back when it closed. */
interface ActivityResultCallback {
    fun onActivityResult(resultCode: Int, data: Intent?)
}
