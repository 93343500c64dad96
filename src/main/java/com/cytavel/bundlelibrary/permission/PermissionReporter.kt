/*
 * Sends permission tracking events to UbtTracker for the platform_AUTH and platform_AUTH_guide
 * pages. buildAuthTypes turns permission names into a comma-separated string of type codes. Every
 * event carries that string as authType, with isTest set to 1 when isOldDialog is true and 0
 * otherwise. Each guide method and each private track method sends nothing when authType is empty,
 * so callers may pass the result of buildAuthTypes for a list with no mapped permission. The
 * result methods send the page exit before any agree or reject.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 统一的权限埋点上报工具
 */
object PermissionReporter {

    /**
     * 权限类型：
     * 1 定位
     * 2 存储
     * 3 电话状态
     * 4 相机
     */
    @JvmStatic
    fun buildAuthTypes(permissions: List<String>): String {
        // A set is used so that READ and WRITE storage together give a single 2. The set's
        // iteration order, not the input order, decides the order of the codes in the output.
        val types = HashSet<Int>()
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            types.add(2)
        }
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            types.add(2)
        }
        if (permissions.contains(Manifest.permission.CAMERA)) {
            types.add(4)
        }
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            types.add(1)
        }
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            types.add(3)
        }
        val sb = StringBuilder()
        // Example: [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives the set {2,4}.
        // That becomes "2 4" (in set order), then "2,4" after the replace. An empty list, or one
        // with only unmapped permissions such as ACCESS_COARSE_LOCATION, gives "".
        for (type in types) {
            sb.append(type).append(" ")
        }
        return sb.toString().trim().let { s ->
            if (s.length > 1) {
                s.replace(" ", ",")
            } else {
                s
            }
        }
    }

    @JvmStatic
    fun buildAuthTypesFromArray(permissions: Array<String>): String {
        // Array entry point that converts to a list and defers to buildAuthTypes.
        return buildAuthTypes(permissions.toList())
    }

    @JvmStatic
    fun reportAuthPageViewAll(permissions: List<String>) {
        // Behaves the same as reportAuthPageView with isOldDialog false.
        val authTypes = buildAuthTypes(permissions)
        trackAuthPageView(authTypes, false)
    }

    /**
     * 上报权限页面浏览事件
     * 对应 platform_AUTH 页面曝光
     */
    @JvmStatic
    fun reportAuthPageView(permissions: List<String>, isOldDialog: Boolean = false) {
        // If no permission maps to a type, authTypes is empty and no event is sent.
        val authTypes = buildAuthTypes(permissions)
        trackAuthPageView(authTypes, isOldDialog)
    }

    /**
     * 上报权限同意结果
     * @param authType 权限类型
     * 对应 platform_AUTH 页面按钮跟踪
     */
    @JvmStatic
    fun reportAuthResult(authType: String, isOldDialog: Boolean) {
        // 页面退出
        trackAuthExit(authType, isOldDialog)

        // 权限通过
        trackAuthAgree(authType, isOldDialog)
    }

    /**
     * 上报权限同意/拒绝结果
     * @param authType 权限类型
     * 对应 platform_AUTH 页面按钮跟踪
     */
    @JvmStatic
    fun reportRequestResult(
        authType: String,
        permissionsList: List<String>,
        deniedList: List<String>,
        isOldDialog: Boolean
    ) {
        // 页面退出
        trackAuthExit(authType, isOldDialog)

        // The exit event has already been sent by this point. So an empty permissionsList still
        // records the exit, but no reject or agree.
        if (permissionsList.isEmpty()) {
            return
        }
        // With no denials, agree uses authType exactly as passed by the caller, not a value
        // rebuilt from permissionsList.
        var finalAuthType = authType
        // 处理拒绝
        if (deniedList.isNotEmpty()) {
            // 权限拒绝
            trackAuthReject(buildAuthTypes(deniedList), isOldDialog)
            // Agree is reported only for the permissions not denied. If every permission was
            // denied this yields "", and trackAuthAgree then records nothing. The reject event
            // carries isTest from isOldDialog, like exit and agree.
            finalAuthType = buildAuthTypes(permissionsList.filter { it !in deniedList })
        }

        // 权限通过
        trackAuthAgree(finalAuthType, isOldDialog)
    }

    /**
     * 上报权限同意/拒绝结果
     * @param authType 权限类型
     * 对应 platform_AUTH 页面按钮跟踪
     */
    @JvmStatic
    fun reportPermissionResult(authType: String, permissions: Array<String>, deniedList: List<String>, isOldDialog: Boolean) {
        // Array form of reportRequestResult, with identical event order and filtering.
        reportRequestResult(authType, permissions.toList(), deniedList, isOldDialog)
    }

    /**
     * 上报弹框页面浏览事件
     * 对应 platform_AUTH_guide 页面曝光
     */
    @JvmStatic
    fun reportGuideShown(authType: String, isOldDialog: Boolean) {
        // Guide methods take an already built authType string. An empty string suppresses the
        // event.
        if (authType.isEmpty()) return
        val event = PageViewEvent("platform", "platform_AUTH_guide")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报弹框确定按钮点击事件
     * 对应 platform_AUTH_guide 页面按钮跟踪
     */
    @JvmStatic
    fun reportGuideAgree(authType: String, isOldDialog: Boolean) {
        if (authType.isEmpty()) return
        // Same guide page as reportGuideShown, with platform_AUTH_guide_agree as the button id.
        val event = ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_agree")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报弹框取消按钮点击事件
     * 对应 platform_AUTH_guide 页面按钮跟踪
     */
    @JvmStatic
    fun reportGuideReject(authType: String, isOldDialog: Boolean) {
        if (authType.isEmpty()) return
        // Same guide page, with platform_AUTH_guide_reject as the button id.
        val event = ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_reject")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报弹框页面退出事件
     * 对应 platform_AUTH_guide 页面退出
     */
    @JvmStatic
    fun reportGuideExit(authType: String, isOldDialog: Boolean) {
        if (authType.isEmpty()) return
        // The exit is tracked as a PageViewOutEvent on the guide page.
        val event = PageViewOutEvent("platform", "platform_AUTH_guide")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }

    private fun trackAuthPageView(authType: String?, isOldDialog: Boolean = false) {
        // A null or empty authType, such as buildAuthTypes of an unmapped list, drops the event.
        if (authType.isNullOrEmpty()) return
        val event = PageViewEvent("platform", "platform_AUTH")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Records the agree button on platform_AUTH. Callers use it after trackAuthExit.
     */
    private fun trackAuthAgree(authType: String?, isOldDialog: Boolean) {
        if (authType.isNullOrEmpty()) return
        val event = ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_agree")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Records the reject button on platform_AUTH. Only reportRequestResult calls it, with the
     * denied list's types.
     */
    private fun trackAuthReject(authType: String?, isOldDialog: Boolean = false) {
        if (authType.isNullOrEmpty()) return
        val event = ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_reject")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Records leaving platform_AUTH. It is the first event of every result report.
     */
    private fun trackAuthExit(authType: String?, isOldDialog: Boolean) {
        if (authType.isNullOrEmpty()) return
        val event = PageViewOutEvent("platform", "platform_AUTH")
        event.putBusinessInfo("authType", authType)
        event.putBusinessInfo("isTest", if (isOldDialog) 1 else 0)
        UbtTracker.getInstance().track(event)
    }
}
