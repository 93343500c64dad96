/*
 * Static entry points that hand payment, signing, freeze and balance requests on to other
 * components. The cashier paths (startAllPay and the deprecated pay* overloads) fill a
 * StandardCashierRequest and then, on the main thread, build a StandardCashierController, attach
 * the listener and load pay channels. The signing paths create a new SignManager for each call,
 * set data and listener, and then call one start method. init stores the config in InitManager,
 * and later calls read it for default adCode/cityCode and the balance service, so init should run
 * first.
 */
package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.cytavel.allpay.agentpay.AggregatePayHelper
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.BalanceCallback
import com.cytavel.allpay.init.InitConfig
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.StandardCashierController
import com.cytavel.allpay.paycomponent.callback.AccountListener
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignManager
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.utils.AgreementUtils
import com.cytavel.allpay.utils.JsonUtils2

/**
 * 统收服务
 */
object AllPayLauncher {

    /**
     * 创建AllPay
     * @param context 上下文
     * @param allPayCoreModel 核心支付数据
     * @param listener 支付结果回调
     */
    @JvmStatic
    fun startAllPay(context: Activity, allPayCoreModel: AllPayCoreModel, listener: PaymentCallback) {
        // The block runs inline on the main thread, otherwise it is posted to the activity's UI
        // thread, so this method may return before the cashier starts. Inside it, a null
        // defaultChannelSetting is sent as an empty string instead of JSON.
        runOnMainThread(context) {
            //序列化默认渠道设置
            val jsonStr =
                if (allPayCoreModel.defaultChannelSetting != null) JsonUtils2.toJson(allPayCoreModel.defaultChannelSetting) else ""
            // A result of -1 means no recommendation, and the caller's own recommendAgreement is
            // kept. Any other value overwrites the field on the caller's model object.
            val agreement = AgreementUtils.getRecommendAgreement(context)
            if (agreement != -1) {
                allPayCoreModel.recommendAgreement = agreement
            }
            // The first apply copies fields from the model, and a null recommendAgreement becomes
            // 0. The second apply runs only after every field is set, so the controller gets a
            // complete request.
            StandardCashierRequest().apply {
                businessType = allPayCoreModel.businessType
                businessScene = allPayCoreModel.businessScene
                payMoney = allPayCoreModel.payMoney
                payList = allPayCoreModel.orderInfoBean
                needSpecialPay = allPayCoreModel.needSpecialPay
                adCode = allPayCoreModel.adCode
                cityCode = allPayCoreModel.cityCode
                paramsExt = allPayCoreModel.extras
                defaultChannelSetting = jsonStr
                title = allPayCoreModel.title
                subTitle = allPayCoreModel.subTitle
                frontPageId = allPayCoreModel.frontPageId
                //设置推荐协议
                recommendAgreement = allPayCoreModel.recommendAgreement ?: 0
            }.apply {
                // A new controller is made per call, and the listener is attached before
                // loadPayChannels starts the flow.
                StandardCashierController(context, this)
                    .setResultListener(listener)
                    .loadPayChannels()
            }
        }

    }

    /**
     * 创建AllPay
     * @param context 上下文
     * @param allPayCoreModel 核心支付数据
     * @param callback 支付结果回调
     */
    @JvmStatic
    fun startAllPayWithCallback(
        context: Activity,
        allPayCoreModel: AllPayCoreModel,
        callback: PayCallback
    ) {
        // PayCallback is passed where a PaymentCallback is expected, so this behaves exactly like
        // startAllPay.
        startAllPay(context, allPayCoreModel, callback)
    }

    /**
     * 带签约的支付（传入PayWithSignModelV2）
     */
    @JvmStatic
    fun payWithSignV2(context: Activity, payWithSignModel: PayWithSignModelV2, listener: PaymentCallback) {
        // Hands the V2 model and listener unchanged to AggregatePayHelper.
        AggregatePayHelper.payWithSign(context, payWithSignModel, listener)
    }

    /**
     * 带签约的支付（传入PayWithSignModel）
     */
    @Deprecated("使用 payWithSign 传入PayWithSignModelV2")
    @JvmStatic
    fun payWithSign(context: Activity, payWithSignModel: PayWithSignModel, listener: PaymentCallback) {
        // The older PayWithSignModel goes to a separate legacy helper path, not the V2 one.
        AggregatePayHelper.signAlipayLegacy(context, payWithSignModel, listener)
    }

    /**
     * 无界面支付
     */
    @JvmStatic
    fun payWithoutUi(context: Activity, payWithoutUIModel: PayWithoutUIModel, listener: PaymentCallback) {
        // Hands off to AggregatePayHelper without building a cashier request here.
        AggregatePayHelper.payWithoutUi(context, payWithoutUIModel, listener)
    }

    /**
     * 该接口由开发者调用，进行指定的预授权签约操作。
     *
     * @param context                Activity对象
     * @param createOrderOfZmPau     预签数据
     * @param onSignResultListener   签约结果回调
     */
    @JvmStatic
    fun signZhiMaPayAfterUse(
        context: Activity,
        createOrderOfZmPau: CreateOrderOfZhiMaPayAfterUseBean,
        onSignResultListener: SignCallback
    ) {
        // Each call gets its own SignManager. The order data and listener are set before
        // startPayAfterUse, which starts the flow.
        val signManager = SignManager(context)
        signManager.setPayAfterUseOrder(createOrderOfZmPau)
        signManager.setListener(onSignResultListener)
        signManager.startPayAfterUse()
    }

    /**
     * 该接口由开发者调用，进行指定的PFP签约操作。
     *
     * @param context                Activity对象
     * @param signContractBean       签约数据
     * @param onSignResultListener   签约结果回调
     */
    @JvmStatic
    fun signContract(
        context: Activity,
        signContractBean: SignContractBean,
        onSignResultListener: SignCallback
    ) {
        // Same setup order as signZhiMaPayAfterUse: data, then listener, then startPfpSign.
        val signManager = SignManager(context)
        signManager.setSignContract(signContractBean)
        signManager.setListener(onSignResultListener)
        signManager.startPfpSign()
    }

    /**
     * 该接口由开发者调用，进行指定PFP解约操作。
     *
     * @param context                Activity对象
     * @param unSignContractBean     解约数据
     * @param onSignResultListener   签约结果回调
     */
    @JvmStatic
    fun unsignContract(
        context: Activity,
        unSignContractBean: UnSignContractBean,
        onSignResultListener: SignCallback
    ) {
        // Data and listener are set before unsignContract is called.
        val signManager = SignManager(context)
        signManager.setUnSignContract(unSignContractBean)
        signManager.setListener(onSignResultListener)
        signManager.unsignContract()
    }

    /**
     * 按 actionOrigin 发起签约
     *
     * @param context      Activity对象
     * @param actionOrigin 签约所用的actionOrigin
     */
    @JvmStatic
    fun signWithAction(
        context: Activity,
        actionOrigin: String,
        onSignResultListener: SignCallback
    ) {
        // No contract data is set; only actionOrigin, passed to queryBalanceSign, decides what is
        // signed.
        val signManager = SignManager(context)
        signManager.setListener(onSignResultListener)
        signManager.queryBalanceSign(actionOrigin)
    }

    /**
     * 发起授权冻结
     */
    @JvmStatic
    fun startFreeze(context: Activity, freezeModel: FreezeModel, listener: SignCallback) {
        // The freeze model goes straight into startAuthFreeze instead of through a setter; the
        // listener must be set first.
        val signManager = SignManager(context)
        signManager.setListener(listener)
        signManager.startAuthFreeze(freezeModel)
    }


    /**
     * 发起标准收银台支付
     * @param context 页面上下文
     * @param businessType 支付业务类型（BizTypeEnum中定义的类型）
     * @param businessScene 支付业务场景（PaySceneEnum中定义的类型）
     * @param payMoney 支付金额
     * @param orderInfoBean 订单信息组装对象
     * @param needSpecialPay 是否需要参与营销活动
     * @param adCode 广告编码
     * @param cityCode 城市编码
     * @param listener 支付结果监听器
     */
    @Deprecated("即将不再支持本方法，请使用createAllPay方法")
    @JvmStatic
    fun payWithOrder(
        context: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        orderInfoBean: OrderInfoBean,
        needSpecialPay: Boolean? = false,
        adCode: String? = InitManager.getConfig()?.channelSetting?.adCode,
        cityCode: String? = InitManager.getConfig()?.channelSetting?.cityCode,
        listener: PaymentCallback
    ) {
        // Wraps the single order in a one-element mutable list. When the caller omits
        // adCode/cityCode, the defaults are read from the InitManager config at call time and are
        // null if init has not run.
        val list = mutableListOf(orderInfoBean)
        // The shared startCashier path sets creditModel to "normal" and sends no title, agreement
        // or default channel.
        startCashier(context, businessType, businessScene, payMoney, list, needSpecialPay, adCode, cityCode, listener)
    }

    /**
     * 信用支付调用
     */
    @Deprecated(message = "过时")
    @JvmStatic
    fun signWithCredit(
        context: Activity,
        businessType: String,
        signChannel: String,
        creditModel: String,
        payMoney: String,
        payList: MutableList<OrderInfoBean>,
        listener: PaymentCallback
    ) {
        // Passes every argument unchanged to AggregatePayHelper.
        AggregatePayHelper.signAlipayByParams(context, businessType, signChannel, creditModel, payMoney, payList, listener)
    }

    /**
     * 发起标准收银台支付
     * @param context 页面上下文
     * @param businessType 支付业务类型（BizTypeEnum中定义的类型）
     * @param businessScene 支付业务场景（PaySceneEnum中定义的类型）
     * @param payMoney 支付金额
     * @param payList 订单信息集合
     * @param needSpecialPay 是否需要参与营销活动
     * @param adCode 广告编码
     * @param cityCode 城市编码
     * @param listener 支付结果监听器
     */
    @Deprecated("即将不再支持本方法，请使用createAllPay方法")
    @JvmStatic
    fun payWithListAndFlag(
        context: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        payList: MutableList<OrderInfoBean>,
        needSpecialPay: Boolean? = false,
        adCode: String? = InitManager.getConfig()?.channelSetting?.adCode,
        cityCode: String? = InitManager.getConfig()?.channelSetting?.cityCode,
        listener: PaymentCallback
    ) {
        // Same as payWithOrder but takes the caller's list as is.
        startCashier(context, businessType, businessScene, payMoney, payList, needSpecialPay, adCode, cityCode, listener)
    }

    /**
     * 发起标准收银台支付
     * @param context 页面上下文
     * @param businessType 支付业务类型（BizTypeEnum中定义的类型）
     * @param businessScene 支付业务场景（PaySceneEnum中定义的类型）
     * @param payMoney 支付金额
     * @param payList 订单信息集合
     * @param listener 支付结果监听器
     */
    @Deprecated("即将不再支持本方法，请使用createAllPay方法")
    @JvmStatic
    fun payWithListAndChannel(
        context: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        payList: MutableList<OrderInfoBean>,
        adCode: String? = InitManager.getConfig()?.channelSetting?.adCode,
        cityCode: String? = InitManager.getConfig()?.channelSetting?.cityCode,
        listener: PaymentCallback
    ) {
        // needSpecialPay is always false on this path; everything else is passed through.
        payWithListAndFlag(context, businessType, businessScene, payMoney, payList, false, adCode, cityCode, listener)
    }


    /**
     * 统收服务初始化
     * @param context 上下文
     * @param helloAllPayConfig 统收服务初始化必要参数配置
     */
    @JvmStatic
    fun init(context: Context, helloAllPayConfig: InitConfig) {
        // Replaces any previously stored config; the defaults and queryBalance read whatever was
        // set last.
        InitManager.setConfig(helloAllPayConfig)
    }

    /**
     * 查询余额
     * @param iAccountListener 查询结果回调监听器
     */
    @JvmStatic
    fun queryBalance(iAccountListener: AccountListener) {
        val helloAllPayConfig = InitManager.getConfig()
        // With no config or no balanceService, the listener gets only this -1006 failure, because
        // the safe call below then does nothing.
        if (helloAllPayConfig?.balanceService == null) {
            iAccountListener.onFailure(-1006, "余额查询失败")
        }
        // Success and failure are relayed with their values unchanged; the thread they arrive on
        // depends on the balanceService implementation.
        helloAllPayConfig?.balanceService?.query(object : BalanceCallback {
            override fun onSuccess(balance: String) {
                iAccountListener.onSuccess(balance)
            }

            override fun onFailure(errCode: Int, errMsg: String) {
                iAccountListener.onFailure(errCode, errMsg)
            }
        })
    }

    private fun runOnMainThread(activity: Activity, function: () -> Unit) {
        val looper = Looper.getMainLooper()
        val currentThread = Thread.currentThread()
        // Compares the main looper's thread with the calling thread, so on the main thread the
        // function runs at once and in call order.
        if (looper.thread == currentThread) {
            function()
        } else {
            // Off the main thread the function is queued on the UI thread and runs after this call
            // returns.
            activity.runOnUiThread { function() }
        }
    }

    /**
     * Shared by the deprecated overloads; it builds the request from loose parameters instead of
     * an AllPayCoreModel, with the same main-thread and controller steps as startAllPay.
     */
    private fun startCashier(
        context: Activity,
        businessType: String,
        businessScene: String,
        payMoney: String,
        payList: MutableList<OrderInfoBean>,
        needSpecialPay: Boolean?,
        adCode: String?,
        cityCode: String?,
        listener: PaymentCallback
    ) {
        runOnMainThread(context) {
            StandardCashierRequest().apply {
                this.businessType = businessType
                this.businessScene = businessScene
                this.payMoney = payMoney
                this.payList = payList
                this.needSpecialPay = needSpecialPay
                this.adCode = adCode
                this.cityCode = cityCode
                // Every request built on this path is sent with creditModel "normal".
                this.creditModel = "normal" //默认正常模式
            }.apply {
                StandardCashierController(context, this)
                    .setResultListener(listener)
                    .loadPayChannels()
            }
        }
    }

}
