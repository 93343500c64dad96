package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.service.ApiServiceFactory
import com.cytavel.allpay.service.ThirdPaymentApi
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 查询收银台的支付渠道
 */
object PayChannelLoader {

    /**
     * 查询渠道：成功或失败后都会调用 onFinish
     */
    fun load(
        activity: Activity,
        request: StandardCashierRequest,
        onSuccess: (PayTypeData) -> Unit,
        onFail: (Int, String?) -> Unit,
        onFinish: () -> Unit
    ) {
        ApiServiceFactory.createService(ThirdPaymentApi::class.java)
            .checkPayTypeList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<PayTypeData>() {
                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)
                    onFinish()
                    onSuccess(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    onFinish()
                    onFail(code, msg)
                }
            })
    }

    /**
     * 由订单与场景构建渠道查询请求；城市取初始化配置中的定位城市
     */
    fun buildCheckParams(
        context: Context,
        amount: String?,
        businessType: String?,
        scene: String?,
        orders: List<OrderInfoBean>,
        defaultChannelSetting: String?,
        useClientBizType: String?,
        isNetHasProduct: String?,
        selectBundleSale: String?
    ): StandardCashierRequest = StandardCashierRequest().apply {
        this.payMoney = amount ?: ""
        this.businessType = businessType
        this.businessScene = scene
        this.payList = orders.toMutableList()
        this.defaultChannelSetting = defaultChannelSetting ?: ""
        this.useClientBizType = useClientBizType
        this.isNetHasProduct = isNetHasProduct
        this.selectBundleSale = selectBundleSale
        this.adCode = InitManager.getConfig()?.channelSetting?.adCode
        this.cityCode = InitManager.getConfig()?.channelSetting?.cityCode
    }
}
