/*
 * Runs setup each time a mini-app page enters or resumes. initConfig registers the class under
 * both point interfaces. After that, each page event reads the JSON string under "permission" in
 * the page's start parameters. That JSON can unlock auto-rotation and supplies per-scope dialog
 * text, which is handed to CustomApiPermissionConfigProxy together with the app id. Page enter
 * also runs the title-view check. Any exception in the two checks is caught and logged, so a
 * malformed parameter never stops the page.
 */
package com.cytavel.bifrost.provider

import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.point.page.PageEnterPoint
import com.alibaba.ariver.app.api.point.page.PageResumePoint
import com.alibaba.ariver.console.DebugConsolePoint
import com.alibaba.ariver.engine.api.bridge.model.LoadParams
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint
import com.alibaba.ariver.kernel.api.node.Node
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.kernel.common.utils.RVLogger
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.PermissionConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.mpaas.mriver.api.integration.Mriver

/**
 * 页面进入及恢复时的生命周期扩展
 */
class PageLifeCycleExtension : PageEnterPoint, PageResumePoint {
    
    companion object {
        /**
         * Collects the names of the two implemented point interfaces and registers them against
         * this class's name through Mriver.registerPoint.
         */
        fun initConfig() {
            val providers = ArrayList<String>()
            providers.add(PageResumePoint::class.java.name)
            providers.add(PageEnterPoint::class.java.name)
            Mriver.registerPoint(PageLifeCycleExtension::class.java.name, providers)
        }
    }
    
    private val TAG = "MrAriverInt:MRTitleView"
    
    /**
     * Leaves the orientation untouched unless a permission JSON is present and its canAutoRotate
     * value equals the string "true", as in {"canAutoRotate":"true"}. It also stops if the page
     * has no activity or that activity is finishing.
     */
    private fun checkOrientation(page: Page) {
        try {
            val permissionMap = BundleUtils.getString(page.startParams, "permission")
            if (permissionMap == null || TextUtils.isEmpty(permissionMap)) {
                return
            }
            
            val canOrientation = JSONObject.parseObject(permissionMap).get("canAutoRotate")
            if ("true" != canOrientation) {
                // 限制旋转
                return
            }
            
            val activity = page.pageContext?.activity ?: return
            if (activity.isFinishing) return
            
            // UNSPECIFIED lets the system pick the orientation, which releases any fixed
            // orientation the activity had.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            
        } catch (e: Throwable) {
            // Also catches JSON parse failures, so invalid permission text only produces a log
            // line.
            Log.d(TAG, "checkOrientation error = ${e.message}")
        }
    }
    
    
    /**
     * page enter 或者 resume 时初始化用户快应用权限
     */
    private fun checkPermission(page: Page) {
        // Runs only when both an activity and a non-empty appId exist. It calls the proxy's
        // checkPermission first and then always passes a dialog map to initAppDialogConfig. That
        // map is empty when there is no permission JSON.
        try {
            val appId = page.app.appId
            Log.d("CustomAuthDialogProxy", "checkPermission appId = $appId")
            val activity = page.pageContext?.activity ?: return
            if (appId.isNullOrEmpty()) return
            
            CustomApiPermissionConfigProxy.checkPermission(appId, activity)
            
            // 需要弹窗的适配，单独初始化一份数据
            val configMap = HashMap<String, PermissionConfig>()
            
            val permissionMap = BundleUtils.getString(page.startParams, "permission")
            if (permissionMap != null && !TextUtils.isEmpty(permissionMap)) {
                val permissionJson = JSONObject.parseObject(permissionMap)
                
                val jsonArray = permissionJson.getJSONArray("scopeDialogs")
                if (jsonArray != null && jsonArray.size > 0) {
                    // For example, {"scopeDialogs":[{"scope":"camera","title":"T"}]} yields
                    // {"camera" -> PermissionConfig("T", "", [])}. Entries without a scope are
                    // skipped, and a repeated scope keeps the last entry.
                    for (i in 0 until jsonArray.size) {
                        val json = jsonArray.getJSONObject(i)
                        
                        val scope = json.getString("scope")
                        if (scope != null) {
                            val title = json.getString("title") ?: ""
                            val content = json.getString("content") ?: ""
                            val permissionConfig = PermissionConfig(title, content, arrayOf<String>())
                            configMap[scope] = permissionConfig
                        }
                    }
                }
            }
            CustomApiPermissionConfigProxy.initAppDialogConfig(appId, configMap)
            
        } catch (e: Throwable) {
            Log.d(TAG, "checkPermission error = ${e.message}")
        }
    }
    
    /**
     * Orientation is applied before the permission setup, and only page enter checks the title
     * view.
     */
    override fun onPageEnter(page: Page) {
        // 设置屏幕旋转
        checkOrientation(page)
        checkPermission(page)
        BifrostTinyAppUtils.checkTitleView(page)
    }
    
    override fun onPageResume(page: Page) {
        // Resume repeats both checks, so a change to the start parameters takes effect again.
        checkOrientation(page)
        checkPermission(page)
        Log.d(TAG, "onPageResume")
    }
    
    
    // ---------------------------- 调试控制台相关实现 ----------------------------- //
    
    
    private var mConsolePoint: DebugConsolePoint? = null
    
    private fun getPoint(app: App?): DebugConsolePoint? {
        if (app == null) {
            return null
        }
        if (mConsolePoint == null) {
            val node: Node = app
            mConsolePoint = ExtensionPoint.`as`(DebugConsolePoint::class.java).node(node).create()
        }
        return mConsolePoint
    }
    
    private fun invokeOpenDebugConsole(page: Page) {
        try {
            val str = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(AlipayJSBridge.call('%s', %s, %s));})();",
                "shouldShowConsoleBtn",
                "{showBtn: true}",
                null
            )
            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke $str")
            val params = LoadParams()
            params.url = str
            page.render.load(params)
        } catch (throwable: Throwable) {
            RVLogger.e("TinyMenuViewModel", throwable)
        }
    }
    
    override fun onInitialized() {
        Log.d(TAG, "onInitialized")
    }
    
    override fun onFinalized() {
        Log.d(TAG, "onFinalized")
    }
}
