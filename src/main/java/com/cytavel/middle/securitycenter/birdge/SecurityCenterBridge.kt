package com.cytavel.middle.securitycenter.birdge

import android.content.Intent
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.middle.securitycenter.RecordLauncher
import com.cytavel.middle.securitycenter.activity.AutoShareSettingActivity
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity
import com.cytavel.middle.securitycenter.activity.SCWebViewActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper
import com.dalbelio.hybrid.BaseHybridService
import com.google.gson.Gson
import com.dalbelio.hybrid.JsCallProto
import org.json.JSONObject

/**
 * The "safeCenter" bridge: the security centre's pages open its native screens. userType is 1
 * for a passenger and 2 for a car owner; productType is the business line.
 */
@HybridService(name = "safeCenter")
class SecurityCenterBridge : BaseHybridService() {

    private fun model(jsCallProto: JsCallProto): JSONObject =
        jsCallProto.model?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()

    /** 安全中心首页 */
    @HybridMethod
    fun openSafeCenter(jsCallProto: JsCallProto) {
        val model = model(jsCallProto)
        activity.startActivity(
            Intent(activity, SCBeforeJourneyMainActivity::class.java)
                .putExtra("userType", model.optInt("userType", 1))
                .putExtra("productType", model.optInt("productType", 4))
        )
        jsCallbackHandler.callbackOk(null, jsCallProto.callbackId)
    }

    /** 紧急联系人 */
    @HybridMethod
    fun openEmergencyContact(jsCallProto: JsCallProto) {
        EmergencyContactActivity.start(activity)
        jsCallbackHandler.callbackOk(null, jsCallProto.callbackId)
    }

    /** 行程自动分享设置：journeyType 为业务线 */
    @HybridMethod
    fun openAutoShareSetting(jsCallProto: JsCallProto) {
        AutoShareSettingActivity.start(activity, model(jsCallProto).optInt("journeyType", 4))
        jsCallbackHandler.callbackOk(null, jsCallProto.callbackId)
    }

    /** 一键报警：带上行程中的订单与状态 */
    @HybridMethod
    fun callPolice(jsCallProto: JsCallProto) {
        val model = model(jsCallProto)
        RecordLauncher.openOfflineHelp(
            activity,
            model.optInt("userType", 1),
            model.optInt("productType", 44),
            model.optString("orderGuid").takeIf { it.isNotEmpty() },
            model.optString("name").takeIf { it.isNotEmpty() },
            model.optInt("orderStatus", -1),
            null
        )
        jsCallbackHandler.callbackOk(null, jsCallProto.callbackId)
    }

    /** 行程中的安全页面：网页加上紧急求助（无网络时转一键报警） */
    @HybridMethod
    fun openSafeWebPage(jsCallProto: JsCallProto) {
        val model = model(jsCallProto)
        activity.startActivity(
            Intent(activity, SCWebViewActivity::class.java)
                .putExtra("url", model.optString("url"))
                .putExtra("userType", model.optInt("userType", 1))
                .putExtra("productType", model.optInt("productType", 44))
                .putExtra("orderGuid", model.optString("orderGuid").takeIf { it.isNotEmpty() })
                .putExtra("name", model.optString("name").takeIf { it.isNotEmpty() })
                .putExtra("orderStatus", model.optInt("orderStatus", -1))
        )
        jsCallbackHandler.callbackOk(null, jsCallProto.callbackId)
    }

    /**
     * 车辆认证：拍摄车辆视频并上传核验。页面的这次调用等到认证结束才得到应答（CarCerRequestHelper），
     * resultCode 为结果码（1001 通过，2001/2002 拒绝，997 超时，998 上传失败，999 用户退出）。
     */
    @HybridMethod
    fun openCarCertification(jsCallProto: JsCallProto) {
        val entity = runCatching { Gson().fromJson(jsCallProto.model, CarCertEntity::class.java) }.getOrNull()
        CarCerRequestHelper.savePendingRequest(jsCallbackHandler, jsCallProto.callbackId)
        activity.startActivity(
            Intent(activity, CertVideoRecordActivity::class.java)
                .putExtra(CertVideoRecordActivity.EXTRA_CAR_CERT, entity)
        )
    }
}
