package com.cytavel.bundlelibrary.permission

/** The result of a PermissionRequester request: all asked permissions granted, or not. */
interface PermissionListener {
    fun onPermissionGranted()

    fun onPermissionDenied()
}
