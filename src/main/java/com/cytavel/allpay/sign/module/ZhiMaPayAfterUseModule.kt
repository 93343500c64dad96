/*
 * Runs Zhima pay-after-use signing. doSign parses the order, opens an Alipay page carrying
 * signParams, and listens for a local cancel broadcast. startSign then polls the order voucher
 * with OrderVoucherPoller and reports the poller's result to callback. The cancel path fails with
 * USER_CANCEL and tracks a result of 3. onSignPrepare unregisters the cancel receiver added by
 * doSign.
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
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.AlipayInstallChecker
import com.cytavel.allpay.utils.JsonUtils2
import java.lang.ref.WeakReference
import com.cytavel.allpay.sign.helper.OrderVoucherPoller

/**
 * Module处理芝麻先用后付协议签约
 *
 */
class ZhiMaPayAfterUseModule(activity: Activity) : BaseSignModule(activity) {

    private var orderBean: CreateOrderOfZhiMaPayAfterUseBean? = null

    private fun queryOrder() {
        showLoading(activity.getString(R.string.hb_tip_after_use_order_query))
        // The retry count defaults to 5 when any level of the config chain is null. extraInfo is
        // passed on to the poller along with the parsed order.
        val retryCount = InitManager
            .getConfig()
            ?.signConfig
            ?.queryConfig
            ?.payAfterUseQueryCount ?: 5
        val payFreezePoller = OrderVoucherPoller(
            WeakReference(activity),
            0L,
            1500L,
            retryCount, extraInfo
        )
        // orderBean may be null if startSign runs before doSign or if parsing yields null; the
        // poller receives it as is.
        payFreezePoller.startPolling(orderBean,
            {
                dismissLoading()
                callback?.onSuccess()
            },
            { code, msg ->
                dismissLoading()
                callback?.onFail(code, msg)
            })
    }

    override fun doSign(originRequest: String) {
        orderBean = JsonUtils2.fromJson(originRequest, CreateOrderOfZhiMaPayAfterUseBean::class.java)
        val appId = "20000067"
        val isInstalled =
            AlipayInstallChecker.isAlipayInstalled(activity)
        // signParams is encoded into the page's signStr parameter, and that whole page address is
        // encoded again as the scheme's url parameter, so its own query stays intact inside the
        // outer one.
        val alipayScheme = "alipays://platformapi/startapp?appId=$appId&url=" +
                Uri.encode("https://render.alipay.com/p/yuyan/180020010000706007/index.html?signStr=" +
                        Uri.encode(signParams))
        // With Alipay installed, the scheme is opened directly. Otherwise the whole scheme,
        // encoded once more, is handed to a web page as its scheme parameter, so an https address
        // is launched instead.
        val alipayUrl = if (isInstalled) {
            alipayScheme
        } else {
            "https://render.alipay.com/p/s/i/?scheme=" + Uri.encode(alipayScheme)
        }

        try {
            activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(alipayUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onFail(ZMPayAfterUseError.UNKNOWN_ERROR.errorCode,
                ZMPayAfterUseError.UNKNOWN_ERROR.errorMsg)
        }
        // The receiver is registered even when launching failed, so a later cancel broadcast can
        // still reach callback.
        registerCancelReceiver()
    }

    override fun startSign() {
        super.startSign()
        queryOrder()
    }

    override fun onSignPrepare() {
        unregisterCancelReceiver()
    }

    var cancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts are ignored unless extraInfo marks this signing as the Zhima
            // pay-after-use channel.
            if (extraInfo != HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type) {
                return
            }
            when (intent?.action) {
                "com.cytavel.pay.zhima.apso.cancel" -> {
                    callback?.onFail(ZMPayAfterUseError.USER_CANCEL.errorCode,
                        ZMPayAfterUseError.USER_CANCEL.errorMsg)
                    reportCancel()
                }
            }
        }
    }

    private fun registerCancelReceiver() {
        try {
            val filter = IntentFilter()
            filter.addAction("com.cytavel.pay.zhima.apso.cancel")
            LocalBroadcastManager
                .getInstance(activity)
                .registerReceiver(cancelReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterCancelReceiver() {
        try {
            LocalBroadcastManager
                .getInstance(activity)
                .unregisterReceiver(cancelReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportCancel() {
        // A cancel is tracked only when doSign has parsed an order.
        orderBean?.let {
            val bean =
                HBSignTrack.SignResultTrackBean()
            bean.resultCode = 3
            bean.failMsg = ZMPayAfterUseError.USER_CANCEL.errorMsg
            HBSignTrack.payAfterUseResult(it, bean)
        }
    }
}
