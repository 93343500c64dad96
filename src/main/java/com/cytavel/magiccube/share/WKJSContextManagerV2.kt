/*
 * Works like the page-scoped manager, except that every acquire from an Activity creates a new
 * JSContext. Each context is stored under its own hash, so release can find it, remove it and
 * close it on its own. Non-Activity owners get the engine's global context, which release leaves
 * open. onPageClose closes whatever contexts are still in the map and then clears it.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.js.JsEngine2
import com.quickjs.JSContext
import java.util.concurrent.ConcurrentHashMap

/**
 * JSContext 管理
 */
class WKJSContextManagerV2(private val context: Context) : ShareLifecycle, JsContextProvider {

    /**
     * 以 JSContext 的 hash 作为 key , JSContext 作为 value
     */
    private val jsContextMap = ConcurrentHashMap<String, JSContext>()

    override fun onShow(isBackHandler: Boolean) {}

    override fun onHide(isBackHandler: Boolean) {}

    override fun onPageClose() {
        // Holding the map lock stops acquire from adding a context while the map is being closed
        // and cleared.
        synchronized(jsContextMap) {
            try {
                for ((_, value) in jsContextMap) {
                    value.close();
                    MagicLog.log("页面关闭释放 JSContext：：${value.hashCode()}")
                }
                MagicLog.log("页面关闭有 ${jsContextMap.size} 个 JSContext 被释放！");
            } catch (e: Throwable) {
                e.printStackTrace();
            } finally {
                jsContextMap.clear();
            }
        }
    }

    override fun acquire(): JSContext {
        if (context !is Activity) {
            MagicLog.log("使用全局 JSContext：${JsEngine2.getInstance().globalContext.hashCode()}")
            return JsEngine2.getInstance().globalContext;
        }
        synchronized(jsContextMap) {
            val startT = System.currentTimeMillis();
            val jsContext = JsEngine2.createJSContext();
            // Keying by the context's own hash lets release look it up with only the JSContext in
            // hand.
            jsContextMap.put(jsContext.hashCode().toString(), jsContext);
             MagicLog.log("创建 JSContext: ${jsContext?.hashCode()} duration: ${(System.currentTimeMillis() - startT)}");
            return jsContext;
        }
    }

    override fun release(jsContext: JSContext) {
        // Already released contexts return before the global check, so they are never looked up in
        // the map.
        if (jsContext.isReleased) {
            return;
        }
        if (jsContext === JsEngine2.getInstance().globalContext) {
            MagicLog.log("全局 JSContext 不需要释放！${JsEngine2.getInstance().globalContext.hashCode()}")
            return ;
        }
        MagicLog.log("局部释放：${jsContext.hashCode()}")
        val key = jsContext.hashCode().toString();
        // Only contexts still in the map are closed. One that was already removed, or never
        // acquired here, makes remove return null, so nothing is closed.
        jsContextMap.remove(key)?.close();
    }

    companion object {
        const val TAG = "jsContext_WKJSContextManagerV2";
    }
}
