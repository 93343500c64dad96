/*
 * Shows short toast messages, optionally with a success, warning or fail icon, through static
 * helpers that fill a Builder and call show at once. The companion holds the last text, icon, show
 * time and a weak reference to the last toast, shared by every call. show uses this state to drop
 * a repeat of the same text and icon within two seconds, and to cancel the previous toast before
 * posting a new one. On API levels above 29 while the app is not in the foreground a plain text
 * toast is posted; otherwise a centered toast with an inflated custom layout is used.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.cytavel.ui.R
import com.cytavel.ui.util.ToastHelper
import java.lang.ref.WeakReference

/**
 * The constructor is private, so instances come only from the companion helpers, which call show
 * right after building.
 */
class HMUIToast private constructor(builder: Builder) {
    private val text: String?
    private val icon: Int
    private val duration: Int
    private val context: Context
    private fun show() {
        // A negative icon means no icon, so a null or empty text leaves nothing to show; an empty
        // text with an icon still shows the icon alone.
        if (icon < 0 && (text == null || text.isEmpty())) {
            return
        }
        // The same text and icon again within 2000 ms are dropped; for example, a repeat 1500 ms
        // after the last show is ignored, while one at 2100 ms is shown.
        if (lastText == text && lastIcon == icon) {
            if (System.currentTimeMillis() - lastShowTime < 2000) {
                return
            }
        }
        // Cancels the previous toast, if it has not been collected, so only the new one remains on
        // screen.
        run {
            val toast = lastToast
            if (null != toast) {
                toast.get()?.cancel()
            }
        }
        // On API 30 and later, a toast posted from the background gets only plain text, so the
        // icon is not shown on this path.
        if (Build.VERSION.SDK_INT > 29 && !AppUtils.isAppForeground()) {
            val toast = Toast(context)
            try {
                val textStr = if (text.isNullOrBlank()) "" else text
                toast.duration = duration
                toast.setText(textStr)
                lastIcon = icon
                lastText = text
                // The last-shown state is recorded inside the try, so if an earlier step throws it
                // stays unchanged, while lastToast below is still replaced.
                lastShowTime = System.currentTimeMillis()
                ToastHelper.prepare(toast)
                toast.show()
            } catch (ignored: Throwable) {
            }
            lastToast = WeakReference(toast)
        } else {
            val toast = Toast(context)
            try {
                val view: View
                toast.duration = duration
                val textStr = if (text.isNullOrBlank()) "" else text
                toast.setGravity(Gravity.CENTER, 0, 0)
                // The default of -1 picks the text-only layout.
                if (icon < 0) {
                    val tv = LayoutInflater.from(context).inflate(R.layout.hmui_self_toast_wihout_icon, null) as TextView
                    tv.text = textStr
                    view = tv
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.hmui_self_toast_with_icon, null)
                    // These locals shadow the text and icon fields, so the fields are reached
                    // through this.
                    val text = view.findViewById<TextView>(R.id.toast_message)
                    // 如果文字为空，那么隐藏
                    text.visibility = if (this.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    text.text = textStr
                    val icon = view.findViewById<ImageView>(R.id.icon)
                    // 设置图标
                    icon.setImageResource(this.icon)
                }
                toast.view = view
                lastIcon = icon
                lastText = text
                lastShowTime = System.currentTimeMillis()
                ToastHelper.prepare(toast)
                toast.show()
            } catch (ignored: Throwable) {
            }
            lastToast = WeakReference(toast)
        }
    }

    /**
     * Holds the settings for one toast, defaulting to empty text, no icon and LENGTH_SHORT.
     */
    private class Builder constructor(var context: Context) {
        var text: String? = ""
        /**
         * -1 means no icon.
         */
        var icon = -1
        var duration: Int = Toast.LENGTH_SHORT
        fun build(): HMUIToast {
            return HMUIToast(this)
        }
    }

    /**
     * This state lives as long as the process and is shared by all instances, so the two-second
     * repeat check spans calls from any caller.
     */
    companion object {
        private var lastText: String? = ""
        private var lastIcon = -1
        private var lastShowTime: Long = -1

        /**
         * Held weakly so the companion does not keep a finished toast alive.
         */
        private var lastToast: WeakReference<Toast>? = null

        /**
         * Each helper passes the application context here, so no toast holds on to an Activity.
         */
        private inline fun build(context: Context, block: Builder.() -> Unit): HMUIToast {
            val builder = Builder(context)
            builder.block()
            return builder.build()
        }

        /**
         * 弹出 success
         */
        @JvmStatic
        fun toastSuccess(context: Context, text: String? = ""): Unit = build(context.getApplicationContext(), { this.text = text; icon = R.drawable.hmui_success; duration = Toast.LENGTH_SHORT }).show()

        /**
         * 弹出警告
         */
        @JvmStatic
        fun toastWarning(context: Context, text: String? = ""): Unit = build(context.getApplicationContext(), { this.text = text; icon = R.drawable.hmui_tips; duration = Toast.LENGTH_SHORT }).show()

        /**
         * 弹出 fail
         */
        @JvmStatic
        fun toastFail(context: Context, text: String? = ""): Unit = build(context.getApplicationContext(), { this.text = text; icon = R.drawable.hmui_fail; duration = Toast.LENGTH_SHORT }).show()

        /**
         * 普通的 toast
         */
        @JvmStatic
        fun toast(context: Context, text: String?): Unit = build(context.getApplicationContext(), { this.text = text; duration = Toast.LENGTH_SHORT }).show()

        /**
         * Same as toast but with LENGTH_LONG; with no icon set it uses the text-only layout.
         */
        @JvmStatic
        fun toastLong(context: Context, text: String?): Unit = build(context.getApplicationContext(), { this.text = text; duration = Toast.LENGTH_LONG }).show()
    }

    init {
        text = builder.text
        icon = builder.icon
        duration = builder.duration
        context = builder.context
    }
}
