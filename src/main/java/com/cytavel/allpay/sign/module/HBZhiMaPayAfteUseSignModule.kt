/*
 * Runs a Zhima pay-after-use signing through Alipay and reports the outcome to resultListener.
 * startSign parses the order from the request JSON, opens Alipay with the signStr from
 * BaseSignModule (or an Alipay web page when the app is missing), and then registers a local
 * receiver for the cancel action. Each onStart polls the order result behind a loading indicator.
 * A cancel broadcast instead fails with USER_CANCEL and is tracked, and release unregisters the
 * receiver.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.R
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.helper.GetOrderVoucherResultHelper
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.SystemUtils

import java.lang.ref.WeakReference

class HBZhiMaPayAfteUseSignModule(activity: Activity) : BaseSignModule(activity) {


    /**
     * Stays null until startSign runs; while it is null, trackUserCancel records nothing.
     */
    private var createOrderBean: CreateOrderOfZhiMaPayAfterUseBean? = null

    // 监听用户取消芝麻先享签约的广播
    var cancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts are ignored unless signType is the Zhima pay-after-use type; on the
            // cancel action the listener is failed first, then the cancel is tracked.
            if (signType != HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type) return
            when (intent?.action) {
                "com.cytavel.pay.zhima.apso.cancel" -> {
                    resultListener?.onFail(ZMPayAfterUseError.USER_CANCEL.errorCode, ZMPayAfterUseError.USER_CANCEL.errorMsg)
                    trackUserCancel()
                }
            }
        }
    }

    private fun queryOrderResult() {
        showLoading(activity.getString(R.string.zhima_pay_after_use_order_querying))

        // Falls back to 5 attempts when any level of the pay switch config is absent.
        val queryTimes: Int = InitDataHolder.allPayConfig?.paySwitchConfig?.payWithSignHandler?.voucherQueryTimes ?: 5
        GetOrderVoucherResultHelper(
            WeakReference(activity),
            0L,
            1500L,
            queryTimes,
            signType
        ).startQuery(createOrderBean, {
                // Both callbacks dismiss the loading shown above before reporting to
                // resultListener.
                dismissLoading()
                resultListener?.onSuccess()
            }) { code: Int, msg: String ->
                dismissLoading()
                resultListener?.onFail(code, msg)
            }
    }

    private fun registerCancelReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction("com.cytavel.pay.zhima.apso.cancel")
            }
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(cancelReceiver, filter)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    private fun unregisterCancelReceiver(){
        try {
            LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(cancelReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackUserCancel() {
        createOrderBean?.also {
            HBSignTrack.payAfterUseResult(it, HBSignTrack.SignResultTrackBean().apply {
                resultCode = 3
                failMsg = ZMPayAfterUseError.USER_CANCEL.errorMsg
            })
        }
    }

    override fun startSign(originRequest: String) {
        createOrderBean = JsonUtils.fromJson(originRequest, CreateOrderOfZhiMaPayAfterUseBean::class.java)
        val isInstalledAlipay = SystemUtils.isAlipayInstalled(activity)
        // signStr is encoded into the H5 link, which is encoded again into the alipays URL, so for
        // signStr a&b the & becomes %26 here and %2526 in platformUrl.
        val linkStr = "https://render.alipay.com/p/yuyan/180020010000706007/index.html?signStr=" + Uri.encode(signStr)
        var platformUrl = "alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode(linkStr)
        // 未安装支付宝时通过 H5 页面跳转
        if (!isInstalledAlipay) {
            // The whole alipays URL is encoded once more as the scheme parameter of an https page,
            // so the view intent carries an https URL.
            platformUrl = "https://render.alipay.com/p/s/i/?scheme=" + Uri.encode(platformUrl)
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(platformUrl))
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            resultListener?.onFail(
                ZMPayAfterUseError.UNKNOWN_ERROR.errorCode,
                ZMPayAfterUseError.UNKNOWN_ERROR.errorMsg
            )
        }

        // Registered after the launch attempt even when it failed, so a later cancel broadcast
        // still reaches the listener; release undoes it.
        registerCancelReceiver()
    }

    override fun release() {
        unregisterCancelReceiver()
    }

    override fun onStart() {
        super.onStart()
        // Every onStart starts a fresh query after the base handling.
        queryOrderResult()
    }
}
