/*
 * Gives an Activity-backed owner a single JSContext, created on the first acquire and returned
 * again on later calls. Any other Context gets the engine's global context instead. release does
 * nothing. The cached context is closed only when onPageClose runs.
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
class WKJSContextManager(private val context: Context) : ShareLifecycle, JsContextProvider {

    /**
     * 以页面的 hash 作为 key , JSContext 作为 value
     */
    private val jsContextMap = ConcurrentHashMap<String, JSContext>()

    override fun onShow(isBackHandler: Boolean) {}

    override fun onHide(isBackHandler: Boolean) {}

    override fun onPageClose() {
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
                // Clearing in finally empties the map even if a close throws, so a later acquire
                // creates a fresh context rather than returning a closed one.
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
            // context never changes for this instance, so the key is the same on every call and
            // the map holds at most one entry.
            val key = context.hashCode().toString();
            var jsContext = jsContextMap.get(key);
            if (jsContext == null) jsContext = JsEngine2.createJSContext();
            jsContextMap.put(key, jsContext);
            MagicLog.log("创建 JSContext: ${jsContext?.hashCode()} duration: ${(System.currentTimeMillis() - startT)}");
            return jsContext;
        }
    }

    override fun release(jsContext: JSContext) {
        // 页面内的 JSContext 在 onPageClose 时统一释放
    }

    companion object {
        const val TAG = "jsContext_WKJSContextManager";
    }
}
