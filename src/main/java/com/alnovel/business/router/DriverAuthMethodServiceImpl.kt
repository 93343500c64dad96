/*
 * Handles calls from an H5 page for driver authentication, where each override gets a
 * ServiceCallContext and a JsCallProto whose model is a JSON string from the page. Most methods
 * first offer the call to the optional commonMethod delegate and stop only when it returns true;
 * otherwise they handle it locally. Results go back to the page through the context's
 * jsCallbackHandler, keyed by the call's callbackId. OCR and capture instead start activities for
 * result with request codes 1003 and 1004. saveSpData and getSpData share the key-value store from
 * DriverAuthSpUtils.
 */
package com.alnovel.business.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.bundlelibrary.web.hybrid.model.EventLogModel
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext
import com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl
import com.cytavel.routerprotocol.service.driverauth.services.IDriverAuthMethodService
import com.cytavel.userbundle.business.order.WaitPayOrderUtils
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.utils.UserUtils
import com.alnovel.business.driverauth.CaptureNewActivity
import com.alnovel.business.driverauth.OcrActivity
import com.alnovel.business.hybrid.model.DriverHybridSpParam
import com.alnovel.business.hybrid.model.HomeRouterParams
import com.alnovel.business.hybrid.model.OcrParseParam
import com.alnovel.business.hybrid.model.OpenUrlParam
import com.alnovel.business.model.FaceResultParam
import com.alnovel.business.utils.DriverAuthSpUtils
import com.umeng.analytics.MobclickAgent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * <pre>
 * desc   : 司机认证路由层接口实现类
 * </pre>
 */
class DriverAuthMethodServiceImpl(val commonMethod: BaseDriverAuthCommonMethodImpl?) :
    IDriverAuthMethodService {

    //把H5传来的数据设置为页面结果
    override fun setWebViewResult(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        // The raw model string is passed back unchanged under "model". Any exception is only
        // printed, and the page gets no callback on either path.
        try {
            val intent = Intent()
            intent.putExtra("model", jsCallProto.model)
            context?.webView?.setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //用外部浏览器打开H5传来的链接
    override fun downloadHelloTripAPP(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        // The delegate gets the first chance. A null delegate or a false result falls through to
        // the local handling below.
        if (commonMethod?.downloadHelloTripAPP(context, jsCallProto) == true) {
            return
        }
        try {
            // The model must be a JSON object with a string "url". A missing key throws
            // JSONException, which is caught below, so nothing opens.
            val jsonObject = JSONObject(jsCallProto.model)
            val url = jsonObject.getString("url")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val content_url = Uri.parse(url)
            val scheme = content_url.scheme?.lowercase()
            if (scheme != "http" && scheme != "https") {
                return
            }
            intent.data = content_url
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and selector leaves resolution to the VIEW action, the
            // BROWSABLE category and the data URI alone.
            intent.component = null
            intent.selector = null
            // If no app handles the intent, startActivity throws ActivityNotFoundException, which
            // is caught and printed.
            context?.context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //H5关闭当前Activity
    override fun jumpToHomeByvehicle(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.jumpToHomeByvehicle(context, jsCallProto) == true) {
            return
        }
        Log.i(TAG, "jumpToHomeByvehicle")
        // The activity is finished only when the wrapped context is an Activity; otherwise the as?
        // cast gives null and nothing happens.
        try {
            (context?.context as? Activity)?.finish()
        } catch (e: Exception) {
            Log.i(TAG, "jumpToHomeByvehicle报错了")
        }
    }

    //H5跳转到首页
    override fun jumpToDriverHome(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.jumpToDriverHome(context, jsCallProto) == true) {
            return
        }
        Log.i(TAG, "jumpToDriverHome")
        // word may be null when the model does not parse, and then a null businessType extra is
        // put.
        var word = JsonUtils.fromJson(jsCallProto.model, HomeRouterParams::class.java)
        try {
            context?.context?.let {
                HelloRouter
                    .build(it, "/app/home")
                    .putExtra("businessType", word?.businessType)
                    .start()
            }
        } catch (e: Exception) {
            Log.i(TAG, "jumpToDriverHome报错了")
        }
    }

    //H5关闭当前页面
    override fun closeWebView(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        Log.i(TAG, "closeWebView")
        try {
            // This fully reuses jumpToHomeByvehicle, so the commonMethod check for that call also
            // applies to closing the page.
            jumpToHomeByvehicle(context, jsCallProto)
        } catch (e: Exception) {
            Log.i(TAG, "closeWebView报错了")
        }
    }

    //证件OCR识别
    override fun openOcr(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        context?.context?.apply {
            // A model that does not parse falls back to a default OcrParseParam.
            var param = JsonUtils.fromJson(jsCallProto.model, OcrParseParam::class.java) ?: OcrParseParam()
            // This converts the single-type form. For example, uploadType 2 with no uploadTypes
            // becomes uploadTypes ["2"] with useNewProcess false. With neither field set, the
            // method returns without opening OCR.
            if (param.uploadTypes.isNullOrEmpty()) {
                if (param.uploadType != null) {
                    param.uploadTypes = arrayOf(param.uploadType.toString())
                    param.useNewProcess = false
                } else {
                    return
                }
            }
            // The callbackId travels inside the param so the OCR result can be routed back to the
            // waiting page call.
            param.callbackId = jsCallProto.callbackId
            val intent: Intent = Intent(this, OcrActivity::class.java).apply {
                putExtra("key_parse_ocr_param", param)
            }
            // Request code 1003 marks the OCR result for whoever receives activity results on
            // baseHybridService. If baseHybridService is null, nothing starts.
            context.baseHybridService?.startActivityForResult(
                intent,
                1003
            )
        }
    }

    //H5跳转到指定页面
    override fun openHitchWebview(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.openHitchWebview(context, jsCallProto) == true) {
            return
        }
        val openUrlParam = JsonUtils.fromJson(jsCallProto.model, OpenUrlParam::class.java)
        // A page is opened only for a non-null url and a present BiFrost service.
        openUrlParam?.url?.apply {
            context?.context?.let {
                BiFrostServiceManager.getBiFrostService()?.startHelloH5Url(it, this)
            }
        }
    }

    //H5向native发送umeng自定义统计事件
    override fun sendEventLog(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.sendEventLog(context, jsCallProto) == true) {
            return
        }
        Log.i(TAG, "sendEventLog")
        try {
            context?.context?.apply {
                // A failed parse is turned into an exception so the catch below logs it instead of
                // sending an empty event.
                val eventLogModel = JsonUtils.fromJson(jsCallProto.model, EventLogModel::class.java)
                    ?: throw RuntimeException()
                val event = (eventLogModel.event)
                // The cast does not check key and value types. A non-map attribute throws
                // ClassCastException, which is caught below.
                val attribute = (eventLogModel.attribute) as MutableMap<String, String>?
                if (attribute == null) {
                    MobclickAgent.onEvent(this, event)
                } else {
                    MobclickAgent.onEvent(this, event, attribute)
                }
            }
        } catch (e: Exception) {
            Log.i(TAG, "sendEventLog报错了")
        }
    }

    //获取渠道号
    override fun getChannelName(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.getChannelName(context, jsCallProto) == true) {
            return
        }
        Log.i(TAG, "getChannelName")
        try {
            context?.context?.let {
                // The channel name is JSON-encoded, and a missing callbackId is sent as an empty
                // string.
                context.jsCallbackHandler?.callbackOk(
                    JsonUtils.toJson(UserUtils.getChannelName(it)),
                    jsCallProto.callbackId ?: ""
                )
            }
        } catch (e: Exception) {
            Log.i(TAG, "getChannelName报错了")
        }
    }

    //H5通过EventBus向native发送通用事件
    override fun sendEventToNative(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.sendEventToNative(context, jsCallProto) == true) {
            return
        }
        val json = jsCallProto.model
        // The model is posted raw and unparsed, so subscribers to CommonPostEvent must parse it
        // themselves.
        EventBus.getDefault().post(CommonPostEvent(json))
    }

    //打开采集页面
    override fun openCapture(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        // This follows the same pattern as openOcr, but the raw model goes in "params" and the
        // request code is 1004. Exceptions are swallowed with no log.
        try {
            context?.context?.apply {
                val intent: Intent = Intent(this, CaptureNewActivity::class.java).apply {
                    putExtra("params", jsCallProto.model)
                    putExtra("callbackId", jsCallProto.callbackId)
                }
                context.baseHybridService?.startActivityForResult(
                    intent,
                    1004
                )
            }
        } catch (e: Exception) {
        }
    }

    //native存储接口,存需要使用到的H5和native的共同数据
    override fun saveSpData(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        context?.context?.let { ctx ->
            JsonUtils.fromJson(jsCallProto.model, DriverHybridSpParam::class.java)?.apply {
                // A null spKey stores nothing. A spValue that is not a String is stored as an
                // empty string, so a number 5 becomes "".
                spKey?.let { key ->
                    DriverAuthSpUtils.getSpHandle(ctx).putString(key, spValue as? String ?: "")
                }
            }
        }
    }

    //native访问接口,拿native存储的数据
    override fun getSpData(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        context?.apply {
            jsCallbackHandler?.apply {
                var data = JsonUtils.fromJson(jsCallProto.model, DriverHybridSpParam::class.java)
                val spKey = data?.spKey
                // spValue is overwritten only when a stored value exists for a non-empty key;
                // otherwise the page's own spValue is echoed back. The callback below runs on
                // every path once jsCallbackHandler exists, even when data is null.
                if (data != null && !spKey.isNullOrEmpty() && context.context != null) {
                    DriverAuthSpUtils.getSpHandle(context.context!!).getString(spKey)?.let {
                        data.spValue = it
                    }
                }
                callbackOk(JsonUtils.toJson(data), jsCallProto.callbackId)
            }
        }
    }

    //native 启动登出流程
    override fun kickLogout(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.kickLogout(context, jsCallProto) == true) {
            return
        }
        context?.context?.apply {
            // isDestroy always returns false, so the logout command always treats this callback as
            // live.
            var logoutCommand: LogoutCommand = LogoutCommandImpl(this, object : LogoutCommand.Callback {
                override fun isDestroy(): Boolean {
                    return false
                }

                // A failure is reported through callbackOk with the string "false", not through an
                // error callback.
                override fun onFailed(errCode: Int, msg: String) {
                    context.jsCallbackHandler?.callbackOk("false", jsCallProto.callbackId)
                }

                // The steps run in order: clear pending-payment and message caches, open home,
                // broadcast the logout action, then answer the page with "true".
                override fun onLogoutFinish() {
                    WaitPayOrderUtils.clear()
                    MessageReposity.clear()
                    HelloRouter.open(this@apply, "/app/home")
                    LocalBroadcastManager.getInstance(this@apply).sendBroadcast(Intent("com.cytavel.logout.action"))
                    context.jsCallbackHandler?.callbackOk("true", jsCallProto.callbackId)
                }
            })
            // execute starts the flow, and its outcome arrives only through the callback methods
            // above.
            logoutCommand.execute()
        }
    }

    //native获取本地权限状态
    override fun checkPermission(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.checkPermission(context, jsCallProto) == true) {
            return
        }
        // Without a delegate, this reports "true" without checking any permission.
        context?.jsCallbackHandler?.callbackOk("true", jsCallProto.callbackId)
    }

    //刷脸活体检测
    override fun openFaceLiveness2(context: ServiceCallContext?, jsCallProto: JsCallProto) {
        if (commonMethod?.openFaceLiveness2(context, jsCallProto) == true) {
            return
        }
        // Without a delegate, this returns code 1 and an empty error without running any face
        // detection.
        context?.jsCallbackHandler?.callbackOk(JsonUtils.toJson(FaceResultParam().apply {
            code = 1
            error = ""
        }), jsCallProto.callbackId)
    }

    companion object {
        /**
         * This tag is shared by every Log.i call in this class.
         */
        const val TAG = "business/hitch"
    }
}
