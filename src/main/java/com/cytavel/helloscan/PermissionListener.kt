package com.cytavel.helloscan

/** The camera permission the scan view asks for before it starts. */
interface PermissionListener {
    fun onGranted()
    fun onDenied()
}
