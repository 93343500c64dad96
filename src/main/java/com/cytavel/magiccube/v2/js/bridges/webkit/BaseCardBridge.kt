/*
 * Shared base for script bridges that holds the config and card through weak references, so a
 * bridge does not keep them alive, while the data context is held strongly. The card supplies the
 * context, activity, nodes and main-thread posting. JS callbacks run only while the hosting
 * context is alive. Until setConfig and setCard are called, these helpers yield null, false or
 * nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.StyleLoader
import com.cytavel.magiccube.v2.configs.ViewConfig
import com.cytavel.magiccube.v2.data.DataContext
import com.cytavel.magiccube.v2.js.wrapper.JsArrayWrapper
import com.cytavel.magiccube.v2.js.wrapper.JsObjectApi
import com.cytavel.magiccube.v2.node.ViewNode
import java.lang.ref.WeakReference

internal open class BaseCardBridge {

    private var configRef: WeakReference<ViewConfig>? = null
    private var data: DataContext? = null
    protected val getData get() = data
    fun findNode(key: String?): ViewNode? {
        if (key.isNullOrBlank()) return null
        // If the card was never set or has been collected, the lookup returns null.
        val temp = card ?: return null
        return temp.findNode(key)
    }

    internal fun setConfig(magicConfig: ViewConfig) {
        this.configRef = WeakReference<ViewConfig>(magicConfig)
    }

    internal fun setData(data: DataContext) {
        this.data = data
    }

    private var cardRef: WeakReference<StyleLoader>? = null

    internal fun setCard(magicCard: StyleLoader) {
        this.cardRef = WeakReference<StyleLoader>(magicCard)
    }

    open fun onResume() {

    }

    open fun onPause() {

    }

    open fun onDestroy() {

    }

    fun callJsMethod(
        obj: JsObjectApi,
        methodName: String,
        args: JsArrayWrapper?
    ) {
        // Liveness is checked when the queued block runs, not when it is posted, so a context that
        // dies in between still suppresses the call.
        obj.postToQueue {
            // Skip the callback once the hosting context is gone
            if (isContextValid().not()) return@postToQueue

            runSafely {
                obj.executeFunction(methodName, args)
            }
        }
    }

    fun postRunnable(runnable: Runnable) {
        // Without a card the runnable is dropped, not deferred.
        val temp = card ?: return

        val state = temp.getState()
        state?.runOnMainThread(runnable)
    }

    fun getContext(): Context? {
        return cardRef?.get()?.getContext()
    }

    protected val activity: Activity?
        get() = cardRef?.get()?.getActivity()
    protected val card: StyleLoader?
        get() = cardRef?.get()
    protected val config: ViewConfig?
        get() = configRef?.get()

    protected fun isContextValid(): Boolean = DeviceUtils2.isActivityAlive(getContext())

    /**
     * True only when the card, the config and its reporter all exist and the card state reports
     * the same session as that reporter.
     */
    fun isSessionReady(): Boolean {
        val card = this.card ?: return false
        val config = this.config ?: return false
        val reporter = config.reporter ?: return false
        return card.getState().isSameSession(reporter)
    }
}
