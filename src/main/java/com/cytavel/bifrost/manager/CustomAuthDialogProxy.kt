/*
 * Hooks the container's local permission dialog. It creates CustomPermissionDialog instances.
 * Before a prompt, interceptPermission records the calling app id in
 * CustomApiPermissionConfigProxy. It marks the scope granted in the shared permission config when
 * AndPermission.b returns true for the listed permissions. Every path returns false, so the prompt
 * is never intercepted here; the method only updates state.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.yanzhenjie.permission.AndPermission

class CustomAuthDialogProxy(private val appContext: Context) : LocalPermissionDialogProxy {
    /**
     * Looked up once, when the proxy is constructed, and reused for every later call.
     */
    private val config = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)

    override fun create(context: Context): LocalPermissionDialog {
        return CustomPermissionDialog(context)
    }

    override fun interceptPermission(
        apiId: String?,
        url: String?,
        key: String?,
        scope: String?,
        permissions: List<String>?
    ): Boolean {
        // 如果应用ID为空，直接返回false
        if (apiId.isNullOrEmpty()) {
            return false
        }
        // 如果scope为空，直接返回false
        if (scope.isNullOrEmpty()) {
            return false
        }
        // Updates the shared current app id before the permission check, so it always reflects the
        // latest caller with a non-empty scope.
        if (CustomApiPermissionConfigProxy.currentAppId != apiId) {
            CustomApiPermissionConfigProxy.currentAppId = apiId
        }
        // 将权限列表转换为数组
        val permissionArray = permissions?.toTypedArray() ?: arrayOf()
        // 检查所有权限授权状态
        val hasPermission = AndPermission.b(appContext, *permissionArray)
        // 如果权限全部开启，设置权限状态为true
        if ( hasPermission) {
            config.setPermissionState(apiId, scope, true)
        }
        // 返回false，表示不拦截
        return false
    }
}
