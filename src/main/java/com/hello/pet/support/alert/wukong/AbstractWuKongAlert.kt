/*
 * Base for alerts that CubeLoader renders from a config URL. A subclass calls loadAndShow (the
 * shown subclasses do so in init) and later show, which goes through whenLoaded. The first
 * InsertController delivered on success is kept in insert with this object as its listener, and
 * the pending showCallback is told whether loading worked. Shown and dismissed events and native
 * calls from the animation go first to the optional IPetAlertCallback, then to overridable hooks.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.util.Log
import android.view.Gravity
import com.hello.pet.support.alert.IPetAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.cytavel.magiccube.loader.CubeLoader
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.loader.insert.InsertController
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.InsertLoadCallback
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.publicbundle.logger.Logger

abstract class AbstractWuKongAlert : IPetAlert, InsertListener {

    /**
     * 当前弹窗的实例
     */
    protected var insert: InsertController? = null

    /**
     * 在里面注入show方法，通过这个回调
     */
    protected var showCallback: ((show: Boolean) -> Unit)? = null

    protected var callback: IPetAlertCallback? = null


    protected open fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    protected open fun isCancelOnTouchOutside(): Boolean {
        return true
    }

    open fun getDimAmount(): Float {
        return 0.5f
    }

    /**
     * Controller events are routed to open hooks so subclasses can extend them with super calls.
     */
    override fun onShown() = onShow()

    override fun onDismissed(isCancel: Boolean) = onDismiss(isCancel)

    open fun onShow() {
        // 显示的时候
        callback?.handleAction("wukong.showing", null)
    }

    open fun onDismiss(dismissOkClicked: Boolean) {
        // 消失的时候
        callback?.handleAction("wukong.dismiss", null)
    }

    /**
     * Returns without loading when the activity is gone or no URL is known, e.g. when
     * getPreloadUrl returned null because preloading has not finished. insert then stays null and
     * show displays nothing.
     */
    protected open fun loadAndShow(activity: Activity?, configUrl: String?, data: HashMap<String, out Any?>) {
        if (activity == null || activity.isDestroyed) {
            return
        }

        if (configUrl.isNullOrEmpty()) return

        val loader = CubeLoader.load(activity, object : InsertLoadCallback {
            override fun onSuccess(insert: InsertController) {
                Logger.debug("alert", "onLoadSuccess - $insert")
                // Only the first successful controller is kept; any later success is ignored.
                if (this@AbstractWuKongAlert.insert == null) {
                    this@AbstractWuKongAlert.insert = insert
                    this@AbstractWuKongAlert.insert?.setListener(this@AbstractWuKongAlert)
                    showCallback?.invoke(true)
                }
            }

            override fun onStart() {}

            // If this fires before whenLoaded sets showCallback, nothing is notified.
            override fun onFailed(code: Int, msg: String?) {
                showCallback?.invoke(false)
            }
        })

        // The cancelable flag comes from isCancelOnTouchOutside, and the config URL doubles as the
        // loader tag.
        @Suppress("UNCHECKED_CAST")
        val param = LoaderParams.Builder()
            .withGravity(getGravity())
            .withTag(configUrl)
            .withExtras(data as HashMap<String, Any>)
            .withDimAmount(getDimAmount())
            .withCancelable(isCancelOnTouchOutside())
            .withCallNativeListener(object : NativeCallListener {
            override fun onCallNative(params: Map<String, Any?>) {
                val action = params["action"]
                Log.d("alert", "onCallNative, action = $action, $callback, $params")
                // castParams runs first, then the IPetAlertCallback. If it returns true, the
                // method returns at once and skips both onAction and onParams. Otherwise onAction
                // and then onParams run. Calls without a string action reach only onParams.
                if (action != null && action is String) {
                    @Suppress("UNCHECKED_CAST")
                    val param = castParams(params as Map<String, Any>)
                    if (callback?.handleAction(action, param) == true) {
                        return
                    }
                    onAction(action, param)
                }
                @Suppress("UNCHECKED_CAST")
                onParams(params as Map<String, Any>)
            }
        }).build()
        loader.load(param)
    }

    /**
     * 原生调用的参数回调
     */
    open protected fun onParams(params: Map<String, Any>) {}

    protected open fun castParams(src: Map<String, Any>) : Map<String, Any> {
        return src
    }

    /**
     * 设置显示回调，已加载完成时立即回调
     */
    protected fun whenLoaded(callback: (show: Boolean) -> Unit) {
        // Replaces any earlier callback; a success arriving later invokes the latest one.
        showCallback = callback
        if (insert != null) {
            callback.invoke(true)
        }
    }

    override fun isCancelable(): Boolean {
        return true
    }

    /**
     *    动画里面的点击回调
     */
    protected open fun onAction(action: String, param: Any?) {
        if (action == "feed.cancel") {
            insert?.cancel()
        }
    }

    fun setAlertCallback(callback: IPetAlertCallback?) {
        this.callback = callback
    }
}
