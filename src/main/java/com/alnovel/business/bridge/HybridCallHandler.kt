/*
 * Handles JavaScript bridge calls from the driver-auth H5 page: each method reads the JSON in
 * jsCallProto.model, acts natively (starting screens, storing prefs, logging events, logging out)
 * and answers through context.jsCallbackHandler using jsCallProto.callbackId. Most methods first
 * offer the call to commonMethod and stop if it returns true, so a registered handler takes
 * precedence; auditCityChanged, getDriverLicenseOcrInfo, hitchTakePhotos, setStorageValue and
 * getStorageValue skip that step. OCR and photo capture are started through baseHybridService with
 * request codes 1003 and 1004. For logout, LogoutCallback answers the page once LogoutPresenter
 * reports the outcome.
 */
package com.alnovel.business.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutContract
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.bundlelibrary.web.hybrid.model.EventLogModel
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.driverauth.jscall.DefaultJsCallHandler
import com.cytavel.routerprotocol.service.driverauth.jscall.DriverAuthMethodService
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext
import com.cytavel.userbundle.business.order.OrderAmountUtil
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager
import com.cytavel.userbundle.utils.UserLoginUtils
import com.alnovel.business.driverauth.CaptureNewActivity
import com.alnovel.business.driverauth.OcrActivity
import com.alnovel.business.hybrid.model.DriverHybridSpParam
import com.alnovel.business.hybrid.model.HomeRouterParams
import com.alnovel.business.hybrid.model.OcrParseParam
import com.alnovel.business.hybrid.model.OpenUrlParam
import com.alnovel.business.model.FaceResultParam
import com.alnovel.business.util.DriverAuthPrefs
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * A null commonMethod makes every "== true" check false, so the local fallback always runs.
 */
class HybridCallHandler(val commonMethod: DefaultJsCallHandler?) : DriverAuthMethodService {

    /**
     * 设置页面返回结果，携带额外参数
     */
    override fun auditCityChanged(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        try {
            val intent = Intent()
            // The raw JSON model string is returned unparsed as the "model" extra of the result
            // intent.
            intent.putExtra("model", jsCallProto.model)
            // If the context or its webView is null, no result is set and nothing is thrown.
            context?.webView?.setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 把下载链接丢给外部系统去下载
     */
    override fun downloadHelloTripAPP(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        // True means the common handler fully handled the call; false, or a null commonMethod,
        // continues with the fallback below.
        if (commonMethod?.downloadHelloTripAPP(context, jsCallProto) == true) {
            return
        }
        try {
            val jObj = JSONObject(jsCallProto.model)
            // getString throws when "url" is absent; the catch only prints it, so nothing is
            // opened.
            val url = jObj.getString("url")
            val intent = Intent()
            // A VIEW intent carrying the URL lets the system choose an app to handle the download
            // link.
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse(url)
            intent.data = content_url
            context?.context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 关闭H5所在页面
     */
    override fun jumpToHomeByvehicle(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.jumpToHomeByvehicle(context, jsCallProto) == true) {
            return
        }
        Log.i("business/hitch", "jumpToHomeByvehicle")
        try {
            val c = context?.context
            // Only an Activity can be finished; any other context type makes this a no-op.
            if (c is Activity) {
                c.finish()
            }
        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToHomeByvehicle报错了")
        }
    }

    /**
     * 跳转至首页，携带业务类型
     */
    override fun jumpToDriverHome(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.jumpToDriverHome(context, jsCallProto) == true) {
            return
        }
        Log.i("business/hitch", "jumpToDriverHome")
        // params is null when the model fails to parse, and the businessType extra is then null
        // too.
        val params = JsonUtils2.fromJson(
            jsCallProto.model,
            HomeRouterParams::class.java
        )
        try {
            val c = context?.context
            if (c != null) {
                Router.createPathRequest(c, "/app/home")
                    .putExtra("businessType", params?.businessType)
                    .start()
            }
        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToDriverHome报错了")
        }
    }

    /**
     * 关闭H5页面
     */
    fun closeWebView(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        Log.i("business/hitch", "closeWebView")
        try {
            // Delegating to jumpToHomeByvehicle gives commonMethod first chance; otherwise the
            // hosting Activity is finished.
            jumpToHomeByvehicle(context, jsCallProto)
        } catch (e: Exception) {
            Log.i("business/hitch", "closeWebView报错了")
        }
    }

    /**
     * 打开OCR识别页面
     */
    override fun getDriverLicenseOcrInfo(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        // Without a context the call returns silently and the page receives no callback.
        val c = context?.context ?: return
        // An unparseable model falls back to a default OcrParseParam instead of aborting.
        var ocrParseParam =
            JsonUtils2.fromJson(jsCallProto.model, OcrParseParam::class.java)
                ?: OcrParseParam()
        // Single-type requests are converted: an uploadType whose toString is "2" becomes
        // uploadTypes ["2"] with useNewProcess false; if uploadType is also null, no OCR screen is
        // opened.
        if (ocrParseParam.uploadTypes.isNullOrEmpty()) {
            val matchUploadType = ocrParseParam.uploadType ?: return
            ocrParseParam.uploadTypes = arrayOf(matchUploadType.toString())
            ocrParseParam.useNewProcess = false
        }
        // The callbackId travels inside the parameter handed to OcrActivity, tying the OCR request
        // to the page's callback.
        ocrParseParam.callbackId = jsCallProto.callbackId
        val intent = Intent(c, OcrActivity::class.java)
        intent.putExtra("key_parse_ocr_param", ocrParseParam)
        // Request code 1003 marks the OCR result; with a null baseHybridService nothing is
        // started.
        context.baseHybridService?.startActivityForResult(intent, 1003)
    }

    /**
     * 跳转新页面
     */
    override fun openHitchWebview(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.openHitchWebview(context, jsCallProto) == true) {
            return
        }
        val openUrlParam = JsonUtils2.fromJson(
            jsCallProto.model,
            OpenUrlParam::class.java
        ) ?: return
        // A missing model, url or context each end the call silently.
        val url = openUrlParam.url ?: return
        val activity = context?.context ?: return
        // If the BiFrost service is unavailable the URL is not opened.
        BiFrostServiceManager.getBiFrostService()?.startHelloH5Url(activity, url)
    }

    /**
     * 上报埋点事件
     */
    override fun sendEventLog(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.sendEventLog(context, jsCallProto) == true) {
            return
        }
        Log.i("business/hitch", "sendEventLog")
        try {
            val c = context?.context
            if (c != null) {
                val eventLog = JsonUtils2.fromJson(
                    jsCallProto.model,
                    EventLogModel::class.java
                ) ?: throw RuntimeException()
                val eventName = eventLog.event
                val attribute = eventLog.attribute
                // A null attribute selects the single-argument onEvent overload.
                if (attribute == null) {
                    MobclickAgent.onEvent(c, eventName)
                } else {
                    MobclickAgent.onEvent(c, eventName, attribute)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.i("business/hitch", "sendEventLog报错了")
        }
    }

    /**
     * 回传渠道名称
     */
    override fun getChannelName(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.getChannelName(context, jsCallProto) == true) {
            return
        }
        Log.i("business/hitch", "getChannelName")
        try {
            val c = context?.context
            if (c != null) {
                // The channel id is sent as JSON, and a null callbackId is replaced with an empty
                // string.
                context?.jsCallbackHandler?.callbackOk(
                    JsonUtils2.toJson(UserLoginUtils.getChannelId(c)),
                    jsCallProto.callbackId ?: ""
                )
            }
        } catch (e: java.lang.Exception) {
            Log.i("business/hitch", "getChannelName报错了")
        }
    }

    /**
     * 发送通知
     */
    override fun sendEventToNative(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.sendEventToNative(context, jsCallProto) == true) {
            return
        }
        // The raw model string is posted on the default EventBus for native subscribers of
        // CommonPostEvent.
        EventBus.getDefault().post(CommonPostEvent(jsCallProto.model))
    }

    /**
     * 跳转拍照页
     */
    override fun hitchTakePhotos(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        // Any exception here is swallowed without logging or a callback.
        try {
            val actContext = context?.context ?: return
            val intent = Intent(actContext, CaptureNewActivity::class.java)
            intent.putExtra("params", jsCallProto.model)
            intent.putExtra("callbackId", jsCallProto.callbackId)
            // Request code 1004 marks the capture result; the raw params and callbackId go along
            // as extras.
            context.baseHybridService?.startActivityForResult(intent, 1004)
        } catch (ex: Exception) {
        }
    }

    /**
     * 保存指定键值
     */
    override fun setStorageValue(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        val cxt = context?.context ?: return
        val params = JsonUtils2.fromJson(
            jsCallProto.model,
            DriverHybridSpParam::class.java
        ) ?: return
        val key = params.spKey ?: return
        // Only a String spValue is stored; null or any other type stores "". No callback is sent
        // either way.
        DriverAuthPrefs.obtainDriverAuthPrefs(cxt).putString(key, params.spValue as? String ?: "")
    }

    /**
     * 读取指定键值
     */
    override fun getStorageValue(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        val callback = context?.jsCallbackHandler ?: return
        val params = JsonUtils2.fromJson(
            jsCallProto.model,
            DriverHybridSpParam::class.java
        )
        val key = params?.spKey
        val actContext = context.context
        // When the params, key or context is missing, or the key is empty, the parsed params
        // (possibly null) are echoed back so the page still receives an answer.
        if (params == null || key == null || TextUtils.isEmpty(key) || actContext == null) {
            callback.callbackOk(
                JsonUtils2.toJson(params),
                jsCallProto.callbackId
            )
            return
        }
        // A stored value replaces spValue only when the prefs return non-null; otherwise the
        // page's own spValue is echoed back.
        DriverAuthPrefs.obtainDriverAuthPrefs(actContext).getString(key)?.let {
            params.spValue = it;
        }
        callback.callbackOk(
            JsonUtils2.toJson(params),
            jsCallProto.callbackId
        )
    }

    /**
     * 退出登录
     */
    override fun kickLogout(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.kickLogout(context, jsCallProto) == true) {
            return
        }
        val c = context?.context ?: return
        // LogoutCallback keeps the context and call so it can answer the page once the presenter
        // finishes.
        LogoutPresenter(c, LogoutCallback(c, context, jsCallProto)).logout()
    }

    /**
     * 权限检查，默认回传true
     */
    override fun helloDriveCheckPermission(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        // This consults commonMethod.checkPermission, not a method named like this one.
        if (commonMethod?.checkPermission(context, jsCallProto) == true) {
            return
        }
        if (context == null) {
            return
        }
        // With no common handler, "true" is returned for whatever permission was asked about.
        context.jsCallbackHandler?.callbackOk("true", jsCallProto.callbackId)
    }

    /**
     * 回传默认的人脸识别结果
     */
    override fun openFaceLiveness2(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.openFaceLiveness2(context, jsCallProto) == true) {
            return
        }
        // A fixed result with code 1 and an empty error is returned without running any face
        // check.
        val faceResult = FaceResultParam()
        faceResult.code = 1
        faceResult.error = ""
        context?.jsCallbackHandler?.callbackOk(
            JsonUtils2.toJson(faceResult),
            jsCallProto.callbackId
        )
    }

    /**
     * Answers the logout call: "false" on failure, and "true" only after the local cleanup on
     * success.
     */
    class LogoutCallback(
        private val context: Context, private val serviceCallContext: ServiceCallContext,
        private val jsCallProto: JsCallProto
    ) : LogoutContract.LogoutListener {
        override fun isDestroy(): Boolean = false

        override fun onFailed(errCode: Int, msg: String) {
            // errCode and msg are dropped; the page only learns "false".
            serviceCallContext.jsCallbackHandler?.callbackOk(
                "false",
                jsCallProto.callbackId
            )
        }

        override fun onLogoutFinish() {
            // Cleanup runs in order: cached unpaid orders and unread counts are cleared, home is
            // opened and the logout broadcast is sent, and only then is the page told "true".
            OrderAmountUtil.clearUnpaidCache()
            UnreadMessageManager.resetUnreadCount()
            Router.openPath(context, "/app/home")
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.cytavel.logout.action"))
            serviceCallContext.jsCallbackHandler?.callbackOk(
                "true",
                jsCallProto.callbackId
            )
        }
    }
}
