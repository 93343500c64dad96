/*
 * Wraps backend endpoints of SKApiServiceProvider.service() as callback-style functions. All but
 * one take an error lambda that receives a code and a message. Each function hands
 * requestScope().request a block that switches to Dispatchers.IO, builds a fresh request object,
 * lets the optional action lambda fill it in, and calls the matching service method. The block's
 * result goes to onSuccess, which forwards it (or part of it) to the caller's callback, and
 * failures go to onError. Some functions preset fields on the request object before the action
 * runs, so the caller's action can still overwrite them.
 */
package com.hello.skrecharge.business.common.net

import android.content.Context
import com.hello.skrecharge.business.common.model.api.SKChangeAvatarAction
import com.hello.skrecharge.business.common.model.api.SKCheckCreditDataAction
import com.hello.skrecharge.business.common.model.api.SKGeneralAgreementAction
import com.hello.skrecharge.business.common.model.api.SKGoodsSaleListAction
import com.hello.skrecharge.business.common.model.api.SKHomepageConfigAction
import com.hello.skrecharge.business.common.model.api.SKLaunchAction
import com.hello.skrecharge.business.common.model.api.SKLoginByDsAction
import com.hello.skrecharge.business.common.model.api.SKOrderApplyAction
import com.hello.skrecharge.business.common.model.api.SKOrderCloseAction
import com.hello.skrecharge.business.common.model.api.SKOssPolicyUserAction
import com.hello.skrecharge.business.common.model.api.SKPhoneCheckAction
import com.hello.skrecharge.business.common.model.api.SKRecordLaunchAgreementAction
import com.hello.skrecharge.business.common.model.api.SKSendSmsForDsAction
import com.hello.skrecharge.business.common.model.entity.Agreement
import com.hello.skrecharge.business.common.model.entity.SKCreditUpdateStatus
import com.hello.skrecharge.business.common.model.entity.SKGoodsSaleListData
import com.hello.skrecharge.business.common.model.entity.SKHomepageConfigData
import com.hello.skrecharge.business.common.model.entity.SKLaunchData
import com.hello.skrecharge.business.common.model.entity.SKLoginByDsData
import com.hello.skrecharge.business.common.model.entity.SKOrderApplyData
import com.hello.skrecharge.business.common.model.entity.SKOssPolicyUserData
import com.hello.skrecharge.business.common.model.entity.SKSendSmsForDsResult
import com.hello.skrecharge.business.common.model.service.SKApiServiceProvider
import com.caltalor.business.login.user.SKUserAuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has no fields, and every call builds its own request object, so two calls in flight never share
 * a request.
 */
object SKNetApi {

    /*
    开屏的
     */
    fun launch(callback: (SKLaunchData) -> Unit,
               error: (Int, String) -> Unit,
               action: ((SKLaunchAction) -> Unit)? = null) {
        // The block returns whatever withContext returns, which is the service call's result. That
        // typed value is what onSuccess receives as it and passes on to callback unchanged.
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().launch(SKLaunchAction().apply {
                        // The action runs inside apply on the new object, so the fields it sets
                        // belong to this request only. With a null action, the object is sent with
                        // the values its constructor gives it.
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    获取ossPolicy
     */
    fun fetchOssPolicy(callback: (SKOssPolicyUserData) -> Unit,
                       error: (Int, String) -> Unit,
                       action: (SKOssPolicyUserAction.() -> Unit)? = null) {
        // Here action is a receiver lambda, while launch uses a plain parameter lambda. Both are
        // invoked the same way with invoke(this), but callers of this one can assign fields
        // directly, without naming the object.
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().ossPolicyUser(SKOssPolicyUserAction().apply {
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    发送短信

     */
    fun sendSmsForDs(callback: (SKSendSmsForDsResult) -> Unit,
                     error: (Int, String) -> Unit,
                     action: ((SKSendSmsForDsAction) -> Unit)? = null) {
        // Same shape as launch: a fresh SKSendSmsForDsAction, filled only by the caller's action,
        // with the typed result passed through untouched.
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().sendSmsForDs(SKSendSmsForDsAction().apply {
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    登录

     */
    fun loginByDs(callback: (SKLoginByDsData) -> Unit,
                  error: (Int, String) -> Unit,
                  action: ((SKLoginByDsAction) -> Unit)? = null) {
        // Same pattern again. The SKLoginByDsData result reaches callback as returned by the
        // service, with no local handling of the data.
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().loginByDs(SKLoginByDsAction().apply {
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    手机号归属

     */
    fun checkPhone(callback: (String?) -> Unit,
                   error: (Int, String) -> Unit,
                   action: (SKPhoneCheckAction.() -> Unit)? = null) {
        // Unlike the others, this one does not pass the whole response on. Only provinceInfo
        // reaches callback, through it?., so a null response gives the callback null instead of
        // throwing; that is why its parameter is String?.
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().phoneCheck(SKPhoneCheckAction().apply {
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it?.provinceInfo) },
            onError = { code, message -> error(code, message) }
        )
    }

    /**
     * No request object is built here. The map goes to the service as it is, including null when
     * the caller omits it, and the service's String result is handed straight to callback.
     */
    fun submitWithParams(data: HashMap<String, Any> ?= null,
                         callback: (String) -> Unit,
                         error: (Int, String) -> Unit) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().submitWithParams(data)
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    通用协议

     */
    fun fetchGeneralAgreement(list: ArrayList<Agreement>,
                              callback: (Boolean) -> Unit,
                              error: (Int, String) -> Unit,
                              action: ((SKGeneralAgreementAction) -> Unit)? = null) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().generalAgreement(SKGeneralAgreementAction().apply {
                        // agreementList is set from list before the action runs, so an action that
                        // assigns agreementList itself replaces the list passed in.
                        agreementList = list
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /**
     * Mirrors submitWithParams but calls queryWithParams on the service. A null data map is passed
     * through as null, and the result is delivered as a String.
     */
    fun queryWithParams(data: HashMap<String, Any>? = null,
                           callback: (String) -> Unit,
                           error: (Int, String) -> Unit) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().queryWithParams(data)
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    记录app启动和用户协议

     */
    fun recordLaunchAgreement(list: ArrayList<Agreement>,
                              callback: (Boolean) -> Unit,
                              error: (Int, String) -> Unit,
                              action: ((SKRecordLaunchAgreementAction) -> Unit)? = null) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().recordLaunchAgreement(SKRecordLaunchAgreementAction().apply {
                        // Same ordering as fetchGeneralAgreement: the given list is set first and
                        // the action may override it afterwards. The Boolean result goes to
                        // callback as returned.
                        agreementList = list
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    征信数据是否更新

     */
    fun checkCreditData(applyId: String = "",
                        callback: (SKCreditUpdateStatus) -> Unit,
                        error: (Int, String) -> Unit,
                        action: ((SKCheckCreditDataAction) -> Unit)? = null) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().checkCreditData(SKCheckCreditDataAction().apply {
                        // applyId is copied into productId, and the default is used when the
                        // caller leaves it out. Because the action runs afterwards, an action that
                        // sets productId wins over applyId.
                        this.productId = applyId
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    修改头像

     */
    fun changeAvatar(ossPolicy: String,
                     callback: () -> Unit,
                     error: (Int, String) -> Unit,
                     action: (SKChangeAvatarAction.() -> Unit)? = null) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().changeAvatar(SKChangeAvatarAction().apply {
                        // The ossPolicy argument becomes headUrl on the request, and an action can
                        // still replace it. The response value is dropped, because onSuccess calls
                        // callback with no argument.
                        headUrl = ossPolicy
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback() },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    商品列表

     */
    fun fetchGoodsSaleList(callback: (SKGoodsSaleListData) -> Unit,
                        error: (Int, String) -> Unit,
                        action: ((SKGoodsSaleListAction) -> Unit)? = null) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    // No preset fields: the goods list request carries only what the caller's
                    // action sets, and the SKGoodsSaleListData result is passed through unchanged.
                    SKApiServiceProvider.service().goodsSaleList(SKGoodsSaleListAction().apply {
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    订单申请

     */
    fun applyOrder(context: Context,
                   callback: (SKOrderApplyData) -> Unit,
                   error: (Int, String) -> Unit,
                   action: (SKOrderApplyAction.() -> Unit)? = null) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    SKApiServiceProvider.service().orderApply(SKOrderApplyAction().apply {
                        // Fixed value written before the action, so a caller's action that sets
                        // systemCode replaces it.
                        systemCode = "Zxh02"
                        // The phone is read from SKUserAuthManager inside the IO block, so it is
                        // the value held when the block runs, not when applyOrder was called. The
                        // action may overwrite it as well.
                        phone = SKUserAuthManager.getInstance().getPhone()
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback(it) },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    关闭订单

     */
    fun closeOrder(context: Context,
                   callback: () -> Unit,
                   error: (Int, String) -> Unit,
                   action: (SKOrderCloseAction.() -> Unit)? = null) {
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    // The response of the close call is ignored. Success is reported only by
                    // invoking callback with no argument.
                    SKApiServiceProvider.service().orderClose(SKOrderCloseAction().apply {
                        action?.invoke(this)
                    })
                }
            },
            onSuccess = { callback() },
            onError = { code, message -> error(code, message) }
        )
    }

    /*
    首页配置

     */
    fun fetchHomepageConfig(context: Context, callback: (SKHomepageConfigData) -> Unit, error: () -> Unit) {
        // This is the only call whose error callback gets neither code nor message.
        requestScope().request(
            block = {
                withContext(Dispatchers.IO) {
                    // No action parameter exists here, so every call sends a freshly constructed
                    // SKHomepageConfigAction with its default values only.
                    SKApiServiceProvider.service().homepageConfig(SKHomepageConfigAction())
                }
            },
            onSuccess = { callback(it) },
            onError = { _, _ -> error() }
        )
    }
}
