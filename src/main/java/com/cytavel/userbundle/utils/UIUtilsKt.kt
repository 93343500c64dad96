/*
 * Assorted UI and environment helpers: status bar height, URL query lookup, compound drawables
 * from resource ids, a login check, H5 URL building and lenient float parsing.
 */
package com.cytavel.userbundle.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 状态栏高度
 */
fun getStatusBarHeight(context: Context): Int {
    var statusBarHeight = 0
    val resources = context.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // Uses the system dimen when it exists; otherwise it falls back to 23dp converted to pixels.
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
    } else {
        statusBarHeight = DeviceUtil.dpToPx(context, 23f)
    }
    return statusBarHeight
}

fun getUrlParam(uri: Uri, key: String?, defaultValue: String?): String? {
    // A blank key returns defaultValue; a missing parameter returns null from getQueryParameter,
    // not defaultValue.
    if (key.isNullOrBlank()) {
        return defaultValue
    }
    return try {
        uri.getQueryParameter(key)
    } catch (e: Exception) {
        // Only on an exception is the failure tracked and defaultValue returned.
        HiUBT.getInstance().track(CustomUbtEvent("get_url_param_error", "platform_error").putBusinessInfo("key", key).putBusinessInfo("msg", e.message))
        defaultValue
    }
}

fun TextView?.setDrawables(
    @DrawableRes left: Int,
    @DrawableRes top: Int,
    @DrawableRes right: Int,
    @DrawableRes bottom: Int
) {
    if (this == null) return

    val resource = context.resources
    var leftDrawable: Drawable? = null
    var topDrawable: Drawable? = null
    var rightDrawable: Drawable? = null
    var bottomDrawable: Drawable? = null

    // A resource id of 0 means no drawable on that side.
    if (left != 0) {
        leftDrawable = resource.getDrawable(left)
        // setCompoundDrawables uses the drawable's own bounds, so each drawable is sized to its
        // minimum width and height here.
        leftDrawable?.setBounds(0, 0, leftDrawable.minimumWidth,
                leftDrawable.minimumHeight)
    }
    if (right != 0) {
        rightDrawable = resource.getDrawable(right)
        rightDrawable?.setBounds(0, 0, rightDrawable.minimumWidth,
                rightDrawable.minimumHeight)
    }
    if (top != 0) {
        topDrawable = resource.getDrawable(top)
        topDrawable?.setBounds(0, 0, topDrawable.minimumWidth, topDrawable.minimumHeight)
    }
    if (bottom != 0) {
        bottomDrawable = resource.getDrawable(bottom)
        bottomDrawable?.setBounds(0, 0, bottomDrawable.minimumWidth,
                bottomDrawable.minimumHeight)
    }

    setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable)
}

/**
 * 是否登陆
 */
fun hasCachedUser() = TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserId()).not()

fun isPreOrProEnv(envTag: String) = envTag == "pro" || "pre" == envTag

inline fun buildH5Url(path: String): String {
    val envTag = EnvironmentManger.getInstance().getEnvTag() ?: "pro"
    val builderUrl = StringBuilder()
    builderUrl.append("https://m.app.example")
    builderUrl.append("/AppPlatformH5")
    if (envTag.isNotEmpty() && !isPreOrProEnv(envTag)) {
        builderUrl.append("/").append(envTag)
    }
    builderUrl.append("/latest/$path")
    return builderUrl.toString()
}

/**
 * String 转换为 -1.0F 未获取到值
 */
fun String?.parseFloatOrNegative(): Float {
    // Null, empty or non-numeric text gives -1F, so it cannot be told apart from an actual "-1".
    // Example: "1.5" gives 1.5F.
    if (this.isNullOrEmpty()) return -1F
    return try {
        this.toBigDecimalOrNull()?.toFloat() ?: -1F
    } catch (e: Exception) {
        -1F
    }
}
