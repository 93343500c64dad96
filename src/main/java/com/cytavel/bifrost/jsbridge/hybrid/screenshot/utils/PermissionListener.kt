/*
 * Callback contract that receives the requested permissions once a request is granted or denied.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

interface PermissionListener {
    fun onPermissionGrant(permissions: Array<String>)
    fun onPermissionDenied(permissions: Array<String>)
}
