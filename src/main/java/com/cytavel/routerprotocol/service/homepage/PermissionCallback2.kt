/*
 * Receives home permission outcomes: allowed and denied pairs for location, storage and phone
 * state, a general user-denied callback, and one for the end of all home permission requests. None
 * has a default body, so every implementer must supply all eight.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

interface PermissionCallback2 {
    /**
     * 所有首页需要权限申请的结束回调
     */
    fun onAllHomePermissionAllowed(context: Context)

    /**
     * 定位权限同意
     */
    fun onLocationPermissionAllowed(context: Context)

    /**
     * 定位权限被拒绝
     */
    fun onLocationPermissionDenied(context: Context)

    /**
     * 存储权限同意
     */
    fun onExternalStoragePermissionAllowed(context: Context)

    /**
     * 存储权限被拒绝
     */
    fun onExternalStoragePermissionDenied(context: Context)

    /**
     * 电话状态权限被同意
     */
    fun onPhoneStatePermissionAllowed(context: Context)

    /**
     * 电话状态权限被拒绝
     */
    fun onPhoneStatePermissionDenied(context: Context)

    /**
     * 用户拒绝
     */
    fun onUserDenied(context: Context)
}
