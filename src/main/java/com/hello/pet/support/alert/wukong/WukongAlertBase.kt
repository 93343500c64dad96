/*
 * Base for alerts that CubeLoader renders from a preload url. A subclass's init calls loadAlert,
 * and its show calls bindResultCallback. Whichever of the two finishes last fires the callback
 * with true: an already finished load fires it on bind, and a later load fires it on success.
 * Calls from the rendered alert go first to actionHandler, which can consume them by returning
 * true, and otherwise to handleAction and then onNativeCall. Shown and dismissed events from the
 * loaded controller reach actionHandler as wukong.showing and wukong.dismiss.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.util.Log
import android.view.Gravity
import com.hello.pet.support.alert.AlertDisplay
import com.hello.pet.support.alert.AlertEventListener
import com.cytavel.magiccube.loader.CubeLoader
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.loader.insert.InsertController
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.InsertLoadCallback
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.publicbundle.logger.Logger2

@Suppress("UNCHECKED_CAST")
abstract class WukongAlertBase : AlertDisplay, InsertListener {
    /**
     * Set only by the first successful load; later successes are ignored, so the listener is
     * attached once.
     */
    protected var insertAd: InsertController? = null
    protected var resultCallback: ((result: Boolean) -> Unit)? = null
    protected var actionHandler: AlertEventListener? = null

    /**
     * The cast changes only the static type; entries with null values pass through unchanged.
     */
    protected open fun castParams(params: Map<String, Any?>): Map<String, Any> {
        return params as Map<String, Any>
    }

    protected open fun loadAlert(activity: Activity?, url: String?, params: HashMap<String, out Any?>) {
        // With no activity, a destroyed activity or no preload url, nothing loads and
        // resultCallback is never invoked, so show never shows.
        activity ?: let {return}
        if (activity.isDestroyed || url.isNullOrEmpty()) {
            return
        }

        CubeLoader
            .load(activity, object : InsertLoadCallback {
                override fun onStart() {
                }

                override fun onSuccess(bk: InsertController) {
                    Logger2.log("alert", "onLoadSuccess - ${bk}")
                    if (insertAd == null) {
                        insertAd = bk
                        insertAd?.setListener(this@WukongAlertBase)
                        resultCallback?.invoke(true)
                    }
                }

                override fun onFailed(code: Int, msg: String?) {
                    // If no callback is bound yet, the failure is not kept, and a later
                    // bindResultCallback never fires.
                    resultCallback?.invoke(false)
                }
            })
            .load(LoaderParams.Builder()
                .withGravity(getGravity())
                .withTag(url)
                .withExtras(params as HashMap<String, Any>)
                .withDimAmount(getDimAmount())
                .withCancelable(isFullWidth())
                .withCallNativeListener(object : NativeCallListener {
                    override fun onCallNative(obj: Map<String, Any?>) {
                        val event = obj["action"]
                        Log.d("alert", "onCallNative, action = $event, $actionHandler, $obj")
                        if (event is String) {
                            // 透传wukong组件的对象
                            val fixParams = castParams(obj)
                            // A handler returning true ends onCallNative here, so neither
                            // handleAction nor onNativeCall runs; a null handler or a false result
                            // carries on.
                            actionHandler?.onAlertEvent(event, fixParams).let {
                                if (it == true) return
                            }
                            handleAction(event, fixParams)
                        }
                        // Also runs for calls whose action is missing or is not a String.
                        onNativeCall(obj)
                    }
                }).build()
            )
    }

    protected open fun handleAction(action: String, params: Any?) {
        when (action) {
            FeedAlert.ACTION_FEED_CANCEL -> {
                insertAd?.cancel()
            }
        }
    }

    protected open fun onNativeCall(params: Map<String, Any?>) {

    }

    protected fun bindResultCallback(callback: ((Boolean) -> Unit)) {
        resultCallback = callback
        if (insertAd != null) {
            resultCallback?.invoke(true)
        }
    }

    /**
     * Returns true in every state, whether loaded or not.
     */
    override fun isShowing(): Boolean {
        return true
    }

    fun updateActionHandler(handler: AlertEventListener?) {
        actionHandler = handler
    }
    override fun onDismissed(isManualClose: Boolean) {
       actionHandler?.onAlertEvent("wukong.dismiss", null)
    }

    override fun onShown() {
        actionHandler?.onAlertEvent("wukong.showing", null)
    }

    open fun getDimAmount(): Float = 0.5f

    protected open fun isFullWidth(): Boolean = true

    protected open fun getGravity(): Int = Gravity.BOTTOM
}
