/*
 * Adds a risk-control section and a stored session id header to outgoing OkHttp requests before
 * passing them on. intercept hands each request to dealRequest, which rebuilds either a
 * RequestBodyProxy body or a plain body whose JSON text travels as a String tag, inserting
 * riskControlData through addRiskControlData. The device values come from a lazily created
 * RiskEntity that fills its fields on a background coroutine, and the sid is loaded or created
 * once per interceptor through SharedPrefsHelper. The companion separately resolves a carrier
 * display name from quick-login SDK codes, gated on privacy consent.
 */
package com.cytavel.atlas.utils

import android.Manifest
import android.content.Context
import android.os.Build
import com.cytavel.bundlelibrary.util.DeviceInfoUtil
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.yanzhenjie.permission.c_2
import java.text.SimpleDateFormat
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class RequestInterceptor(val context: Context) : Interceptor {
    companion object {
        /**
         * Written by refreshRiskSid from a background coroutine; stays empty until that finishes
         * or when no carrier is resolved.
         */
        var riskSid = ""
        @JvmStatic
        fun refreshRiskSid(context: Context) {
            // Runs on GlobalScope so the caller is not blocked; the result lands in riskSid later,
            // and a failure keeps the previous value.
            GlobalScope.launch {
                try {
                    riskSid =getOperatorName(context)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun getOperatorName(context: Context): String {
            var operName: String = ""
            try {
                // Returns an empty string without privacy consent or when the first SDK gives
                // null; code "CMCC" maps directly, any other code defers to the second SDK, whose
                // two listed codes map to names while every other value keeps the empty result.
                if (PrivacyChecker.isPrivacyAgreed(context)) {
                    val cmccAuthType = CMCCAuthUtil.getQuickLoginPlatformType(context)
                    if (cmccAuthType != null) {
                        operName = when (cmccAuthType) {
                            "CMCC" -> "中国移动"
                            else -> {
                                val mobCarrier = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
                                when (mobCarrier) {
                                    "CUCC" -> "中国联通"
                                    "CTCC" -> "中国电信"
                                    else -> operName
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return operName
        }
    }

    /**
     * Created on the first addRiskControlData call, which starts its background collection;
     * requests sent before that collection finishes carry its empty defaults.
     */
    private val riskEntity: RiskEntity by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RiskEntity(context)
    }


    /**
     * Resolved once per interceptor instance, so the expiry check in loadOrCreateSid runs only at
     * first use, not per request.
     */
    private val sid: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        loadOrCreateSid()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.currentTimeMillis()
        val request = chain.request()
        //处理一下
        val finalRequest = dealRequest(request)

        // proceed receives the rewritten request; where dealRequest returns early, the original
        // request goes through unchanged.
        return chain.proceed(finalRequest)
    }

    private fun dealRequest(oldRequest: Request): Request {
        val builder: Request.Builder
        if (oldRequest.body() is RequestBodyProxy) {
            val oldBody: RequestBodyProxy = oldRequest.body() as RequestBodyProxy
            val content = oldBody.getContent()

            // The proxy content must be JSON object text; JSONObject throws otherwise, and nothing
            // here catches it, so the exception leaves intercept.
            val jsonObject = JSONObject(content)
            val listJson = ConfigCenterManager.instance.getConfig("Platform")
            val riskActionSwitch = listJson.getValue("risk_action_switch", false)
            // With the switch on, only actions found in risk_action_list get the data, or every
            // request when the list is empty; with it off, every proxy request gets it.
            if (riskActionSwitch!!) {
                val riskActionList =
                    ConfigCenterManager.instance.getConfig("Platform").getValue("risk_action_list", "")
                var isList = false
                if (jsonObject.has("action")) {
                    val action: String =  jsonObject.get("action").toString()
                    // A substring check on the raw config string: list "login,pay" and action
                    // "pay" gives true.
                    isList = riskActionList?.contains(action)!!
                }
                if (isList || riskActionList == "") {
                    addRiskControlData(jsonObject)
                }
            } else {
                addRiskControlData(jsonObject)
            }

            // Rebuilt with the original config, url, path, action, sign and encrypt flag; only the
            // fifth argument and the content differ from the old body.
            val newBody = RequestBodyProxy(
                oldBody.getConfig(),
                oldBody.getUrl(),
                oldBody.getPath(),
                oldBody.getAction(),
                "Zxh02",
                jsonObject.toString(),
                oldBody.getSign(),
                oldBody.isEncrypt()
            )
            builder = oldRequest.newBuilder()
            // addHeader appends, so a request that already has a sid header ends up with two.
            builder.addHeader("sid", sid)
            // post() also sets the method to POST.
            builder.post(newBody)
        } else {
            val oldBody = oldRequest.body()

            // Without a String tag there is no content to rewrite, so the request goes back
            // untouched and without the sid header.
            val content = oldRequest.tag(String::class.java) ?: return oldRequest

            val jsonObject = JSONObject(content)
            addRiskControlData(jsonObject)
            val newContent = jsonObject.toString()
            // The tag is replaced with the new text so that it matches the body built below.
            builder = oldRequest.newBuilder().tag(String::class.java, newContent)
            builder.addHeader("sid", sid)
            // The new body keeps the old content type; a null old body gives a null media type.
            builder.post(
                RequestBody.create(
                    oldBody?.contentType(),
                    newContent
                )
            )
        }
        return builder.build()
    }

    private fun addRiskControlData(jsonObject: JSONObject) {
        try {
            // The section is built completely before it is attached, so an exception anywhere
            // leaves jsonObject without riskControlData rather than half filled.
            val riskControl = JSONObject().apply {
                // 纬度
                put(
                    "deviceLat",
                    LocationManager.getInstance().getCurrentLatLng().latitude
                )
                // 经度
                put(
                    "deviceLon",
                    LocationManager.getInstance().getCurrentLatLng().longitude
                )
                put("systemCode", "Zxh02")
                put("network", NetworkUtils.getNetworkType(context))
                put("mobileNoInfo", riskEntity.mobileOperator)
                put("ssidName", riskEntity.ssidName)
                put("capability", riskEntity.capability)
                put("roam", riskEntity.roaming)
                put("batteryLevel", riskEntity.batteryLevel)
            }
            jsonObject.put("riskControlData", riskControl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun loadOrCreateSid(): String {
        val sharedPrefsHelper = SharedPrefsHelper.getInstance(context, "sp_risk_control")
        var sid = sharedPrefsHelper.getString("key_sp_risk_control_sid")
        val dateCurrent = System.currentTimeMillis()
        if (sid != null) {
            val date =
                sharedPrefsHelper.getLong("key_sp_risk_control_sid_time", 0L)
            // An existing id is replaced when the absolute value from TimeUtils.getTimeDiff for
            // its stored time exceeds 3; otherwise it is returned as is and its stored time is
            // left alone.
            if (Math.abs(
                    TimeUtils.getTimeDiff(
                        SimpleDateFormat(),
                        date
                    )
                ) > 3
            ) {
                //重新生成
                val uuid = UUID.randomUUID()
                sid = uuid.toString().replace("-", "")
                sharedPrefsHelper.putString("key_sp_risk_control_sid", sid)
                sharedPrefsHelper.putLong("key_sp_risk_control_sid_time", dateCurrent)
            }
        } else {
            val uuid = UUID.randomUUID()
            // A random UUID with hyphens removed gives 32 hex characters, saved together with the
            // current time.
            sid = uuid.toString().replace("-", "")
            sharedPrefsHelper.putString("key_sp_risk_control_sid", sid)
            sharedPrefsHelper.putLong("key_sp_risk_control_sid_time", dateCurrent)
        }
        return sid
    }


    /**
     * Holds device values that start as empty strings and are written later from a background
     * coroutine; phoneBrand, phoneType and osVersion are read from Build on first access instead.
     */
    class RiskEntity(val context: Context) {
        val phoneBrand: String by lazy { Build.BRAND }

        val phoneType: String by lazy { Build.MODEL }

        val osVersion: String by lazy { Build.VERSION.RELEASE }

        @Deprecated("不再使用，放到网络库里统一上传此字段")
        var deviceInfo: String? = ""


        private fun hasPhoneStatePermission(context: Context): Boolean {
            return c_2.b(context, Manifest.permission.READ_PHONE_STATE)
        }

        var ssidName: String? = ""

        var capability: String? = ""

        private fun queryCapability(): String {
            // These queries return an empty string unless privacy is agreed and the phone-state
            // check passes.
            return if (!PrivacyChecker.isPrivacyAgreed(context) || !hasPhoneStatePermission(context)) {
                ""
            } else {
                DeviceInfoUtil.getCapability(context)
            }
        }

        private fun queryImsi(): String {
            return if (!PrivacyChecker.isPrivacyAgreed(context) || !hasPhoneStatePermission(
                    context
                )
            ) {
                ""
            } else {
                DeviceInfoUtil.getIMSI()
            }
        }

        private fun queryWifiSsid(): String {
            return if (!PrivacyChecker.isPrivacyAgreed(context) || !hasPhoneStatePermission(
                    context
                )
            ) {
                ""
            } else {
                DeviceInfoUtil.getWifiSSID(context)
            }
        }


        var mobileOperator: String? = ""


        var imsi: String? = ""

        var roaming: String? = ""

        var batteryLevel: String? = ""

        // 后台一次性采集设备信息
        init {
            // The assignments run in order inside one try, so an exception stops the rest: if
            // getBatteryLevel throws, capability, mobileOperator and imsi stay empty.
            GlobalScope.launch {
                try {
                    ssidName = queryWifiSsid()
                    roaming = DeviceInfoUtil.getCountryName(context)
                    batteryLevel = DeviceInfoUtil.getBatteryLevel(context)
                    capability = CollectionUtils2.encode(queryCapability())
                    mobileOperator = getOperatorName(context)
                    imsi = queryImsi()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
