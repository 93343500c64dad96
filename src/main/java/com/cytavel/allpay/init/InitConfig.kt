package com.cytavel.allpay.init

import android.content.Context
import android.widget.ImageView
import retrofit2.Retrofit

/**
 * 统收服务初始化参数：网络、城市、提示、图片加载、跳转 scheme、实验与查询配置，由宿主在 init 时提供。
 */
class InitConfig {
    /** 支付接口所用的 Retrofit（决定网关地址）；未直接设置时，用到时由 retrofitProvider 给出 */
    var retrofit: Retrofit? = null
        get() = field ?: retrofitProvider?.invoke()
    var retrofitProvider: (() -> Retrofit)? = null
    var channelSetting: ChannelSetting? = null
    var toastHandler: ToastHandler? = null
    var imageLoader: ImageLoader? = null
    var schemePayConfig: SchemePayConfig? = null
    /** 支付成功页的状态回调与扩展视图 */
    var payExtra: PayStatusHandler? = null
    var experimentProvider: ExperimentProvider? = null
    /** 余额查询服务 */
    var balanceService: BalanceService? = null
    var wxAppId: String? = null
    var signConfig: SignConfig? = null
    var payConfig: PayConfig? = null

    /** 定位城市 */
    class ChannelSetting {
        var adCode: String? = null
        var cityCode: String? = null
    }

    interface ToastHandler {
        fun showToast(msg: String?)
    }

    interface ImageLoader {
        fun load(context: Context, url: String, imageView: ImageView)
    }

    interface ExperimentProvider {
        fun getExperimentManager(): PayWithSignHandler?
    }

    interface BalanceService {
        fun query(callback: BalanceCallback)
    }

    /** 签约结果查询次数 */
    class SignConfig {
        var queryConfig: SignQueryConfig? = null
    }

    class SignQueryConfig {
        var balanceQueryCount: Int = 5
        var payAfterUseQueryCount: Int = 5
    }

    class PayConfig {
        var pollConfig: PollConfig? = null
    }

    class PollConfig {
        var pollTimes: Int = 5
    }
}
