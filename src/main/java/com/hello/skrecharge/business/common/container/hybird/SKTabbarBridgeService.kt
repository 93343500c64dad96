/*
 * Exposes tab bar and native container operations to web pages as hybrid bridge calls under the
 * "business/finance_tabbar" service name. Each annotated method reads any arguments from the
 * call's JSON model and forwards them to a TabbarService. It then answers on the call's callbackId
 * with a Gson-serialized result. Any exception, including a missing required JSON key, is reported
 * through callbackFail and goes no further. The TabbarService is looked up once through Router
 * when the service is built; when it is null, the ?. calls skip it and most methods still answer
 * with callbackOk.
 */
package com.hello.skrecharge.business.common.container.hybird

import com.blankj.utilcode.util.GsonUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.hello.skrecharge.business.common.container.SKPageContainerActivity
import com.hello.skrecharge.business.common.container.tabbar.TabbarService
import com.hello.skrecharge.business.common.container.entry.TabbarNativeResult
import com.cytavel.router.Router
import org.json.JSONObject

@HybridService(name = "business/finance_tabbar")
class SKTabbarBridgeService : BaseHybridService() {

    /**
     * Nullable and resolved once per service instance; when it is null, every controller call
     * below is skipped rather than failing.
     */
    private val controller = Router.getService(TabbarService::class.java)

    /**
     * 检测native容器状态
     */
    @HybridMethod
    private fun skNativeContainerOpen(jsCallProto: JsCallProto) {
        try {
            // Passes the controller's result through unchanged, so isNativeContainer here is
            // whatever the controller set, unlike skNativeContainer, which overwrites it.
            val result = controller?.skNativeContainer()
            jsCallbackHandler.callbackOk(GsonUtils.toJson(result), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 检测是否在容器中
     */
    @HybridMethod
    private fun skNativeContainer(jsCallProto: JsCallProto) {
        try {
            // Falls back to a fresh TabbarNativeResult so the page always receives an object, even
            // when there is no controller or it returns null.
            val result = controller?.skNativeContainer() ?: TabbarNativeResult()
            // The flag comes from the hosting activity's type, not from the controller, and
            // replaces whatever value the controller returned.
            result?.isNativeContainer = activity is SKPageContainerActivity
            jsCallbackHandler.callbackOk(GsonUtils.toJson(result), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 改变Tab显示状态
     */
    @HybridMethod
    private fun skChangeTabbarShowStatus(jsCallProto: JsCallProto) {
        try {
            // getBoolean and getString throw when "show" or "tabId" is absent, which leads to
            // callbackFail.
            val result = JSONObject(jsCallProto.model)
            // The callbackId is handed to the controller, so any success reply is left to it; this
            // method itself answers only on failure.
            controller?.skChangeTabbarShowStatus(
                result.getBoolean("show"),
                result.getString("tabId"),
                jsCallProto.callbackId
            )
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 跳转tabbar页面
     */
    @HybridMethod
    private fun skToTabbarPage(jsCallProto: JsCallProto) {
        try {
            val result = JSONObject(jsCallProto.model)
            // tabId is optional here; a missing key forwards null to the controller.
            val tabId = if (result.has("tabId")) result.getString("tabId") else null
            controller?.skToTabbarPage(tabId)
            jsCallbackHandler.callbackOk(GsonUtils.toJson(null), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 获取Tab信息
     */
    @HybridMethod
    private fun skTabInfo(jsCallProto: JsCallProto) {
        try {
            val result = JSONObject(jsCallProto.model)
            // "tabId" is required here; without it getString throws and the page gets
            // callbackFail.
            val tabInfo = controller?.skTabInfo(result.getString("tabId"))
            jsCallbackHandler.callbackOk(GsonUtils.toJson(tabInfo), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 获取tabbar信息
     */
    @HybridMethod
    private fun skTabbarInfo(jsCallProto: JsCallProto) {
        try {
            val tabbarInfo = controller?.skTabbarInfo()
            jsCallbackHandler.callbackOk(GsonUtils.toJson(tabbarInfo), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 获取native容器当前tab信息
     */
    @HybridMethod
    private fun skCurrentTabInfo(jsCallProto: JsCallProto) {
        try {
            val result = controller?.skCurrentTabInfo()
            jsCallbackHandler.callbackOk(GsonUtils.toJson(result), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 容器loading隐藏
     */
    @HybridMethod
    private fun skRemoveContainerLoading(jsCallProto: JsCallProto) {
        try {
            controller?.skRemoveContainerLoading()
            jsCallbackHandler.callbackOk(GsonUtils.toJson(null), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * 改变tab遮罩状态
     */
    @HybridMethod
    private fun skChangeTabbarMaskStatus(jsCallProto: JsCallProto) {
        try {
            val result = JSONObject(jsCallProto.model)
            // "show" is the only required key; if it is absent, the call ends in callbackFail.
            val show = result.getBoolean("show")
            // Each optional key becomes null when absent. Opacity is read as a double and narrowed
            // to Float, so 0.5 in the JSON arrives as 0.5f.
            val duration = if (result.has("duration")) result.getLong("duration") else null
            val opacity = if (result.has("opacity")) result.getDouble("opacity").toFloat() else null
            val tabId = if (result.has("tabId")) result.getString("tabId") else null
            controller?.skChangeTabbarMaskStatus(show, duration, opacity, tabId)
            jsCallbackHandler.callbackOk(GsonUtils.toJson(null), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }
}
