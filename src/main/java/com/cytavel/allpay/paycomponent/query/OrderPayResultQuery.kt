package com.cytavel.allpay.paycomponent.query

import android.app.Activity
import com.cytavel.allpay.paycomponent.model.api.PayResultQueryRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.service.ApiServiceFactory
import com.cytavel.allpay.service.ThirdPaymentApi
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 查询收银台订单的支付结果；页面关闭后不再回调
 */
class OrderPayResultQuery(private val activity: Activity) {

    fun query(orderGuids: List<String>, onSuccess: (PayResultData) -> Unit, onFail: (Int, String?) -> Unit) {
        val request = PayResultQueryRequest().apply { this.orderGuids = orderGuids }
        ApiServiceFactory.createService(ThirdPaymentApi::class.java)
            .queryPayResult(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<PayResultData>() {
                override fun onApiSuccess(data: PayResultData) {
                    super.onApiSuccess(data)
                    if (isGone()) return
                    onSuccess(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isGone()) return
                    onFail(code, msg)
                }
            })
    }

    private fun isGone(): Boolean = activity.isFinishing || activity.isDestroyed
}
