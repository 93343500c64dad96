/*
 * Builds and sends user-behaviour tracking events for the login flow: exchange-token exposures,
 * button clicks, page entry and exit views, and module and result exposures. Each method creates
 * one hiubt event and attaches most optional business fields only when their source is non-null or
 * non-empty. Every event that is actually sent gets systemcode added last and is passed to
 * UbtTracker.getInstance(). Shared fields come from ClientIdStore, ExtendValueHolder,
 * MobTechAuthUtil and AccountManager. A login attempt is timed and tagged through the object's own
 * state: initLoginTag records a start time and a fresh GUID, and getLoginDuration and getLoginGuid
 * read them back.
 */
package com.cytavel.userbundle.ubt

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder
import java.util.UUID

/**
 * Singleton, so loginStart and loginGuid are shared by every caller, and each initLoginTag call
 * overwrites the previous attempt's values.
 */
object UserLoginUbt {
    /**
     * 一级类别ID "usr"
     */
    const val CATEGORY_ID_USR = "usr"

    /**
     * Chinese labels naming SMS-code, one-click, Alipay and WeChat login.
     */
    const val NORMAL_LOGIN_TYPE = "短信验证码登录"
    const val QUICK_LOGIN_TYPE = "一键登录"
    const val AL_LOGIN_TYPE = "支付宝登录"
    const val WE_CHAT_LOGIN = "微信登录"

    /**
     * 二级类别值(页面) "user_login"
     */
    const val PAGE_ID_USER_LOGIN = "user_login"

    /**
     * 二级类别值(模块) "usr_login_request"
     */
    const val MODULE_ID = "usr_login_request"
    /**
     * Same value as MODULE_ID; both serve as the default module and content IDs of
     * userModuleExpose and userResultExpose.
     */
    const val CONTENT_ID = "usr_login_request"

    /**
     * Reading this property yields the milliseconds elapsed since the stored start, not the start
     * itself, and 0 when the stored value is 0; writing stores a raw timestamp. Example:
     * initLoginTag at 10,000 ms and a read at 12,500 ms give 2,500.
     */
    private var loginStart: Long = 0
        get() = if (field > 0) System.currentTimeMillis() - field else 0

    private var loginGuid: String = ""

    /**
     * Converts elapsed time to whole seconds by integer division, so 2,500 ms becomes "2" and an
     * unstarted timer gives "0". The elapsed value is captured before the optional reset, so
     * clearing still returns the finished attempt's duration.
     */
    fun getLoginDuration(isClearTime: Boolean = false): String{
        val time = loginStart
        if (isClearTime){loginStart = 0}
        return ((time/1000).toString())
    }

    fun getLoginGuid(): String{
        return loginGuid
    }

    /**
     * Restarts timing and replaces the GUID together; the GUID stays empty until the first call.
     */
    fun initLoginTag(){
        loginStart = System.currentTimeMillis()
        loginGuid = UUID.randomUUID().toString()
    }



    /**
     * 一级页面 "usr_onecheck"
     * exchange token 曝光
     */
    fun onExchangeTokenExpose(context: Context?){
        // With no context nothing is tracked, because the client ID and operator lookups both need
        // it.
        context?: return
        val clientId = ClientIdStore.getClientId(context)
        val  extendValue = ExtendValueHolder.getExtendValue()
        val operator = MobTechAuthUtil.getPlatformType(context)
        val expose = ExposeEvent(CATEGORY_ID_USR,"usr_onecheck",
            "usr_Exchange_token",
            "usr_Exchange_token", 1)
        //extendValue
        if (!TextUtils.isEmpty(extendValue)) {expose.let { it.putBusinessInfo("extend_value", extendValue) }}
        //Operator
        operator?.let {expose.putBusinessInfo("Operator", operator)}
        // Unlike the optional fields above, clientId is put without a null check.
        expose.putBusinessInfo("clientId", clientId)
        expose.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(expose)
    }

    fun onExchangeTokenResultExpose(context: Context?,
                                    errCode:String?,
                                    msg:String?,
                                    result:String?){
        context?: return
        val clientId = ClientIdStore.getClientId(context)
        val  extendValue = ExtendValueHolder.getExtendValue()
        val operator = MobTechAuthUtil.getPlatformType(context)
        val expose = ExposeEvent(CATEGORY_ID_USR,"usr_onecheck",
            "usr_exchange_token_results",
            "usr_exchange_token_results", 1)
        //extendValue
        if (!TextUtils.isEmpty(extendValue)) {expose.let { it.putBusinessInfo("extend_value", extendValue) }}
        // Each failure and result field is attached only when the caller supplied it, so a success
        // report can leave out the failure fields.
        errCode?.let {expose.putBusinessInfo("failureReasonCode", errCode)}
        msg?.let{expose.putBusinessInfo("failureReason",msg)}
        result?.let {expose.putBusinessInfo("result", result)}
        //Operator
        operator?.let {expose.putBusinessInfo("Operator", operator)}
        expose.putBusinessInfo("clientId", clientId)
        expose.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(expose)
    }



    /**
     * ---页面点击事件处理---
     */
    fun onLoginClickEvent(context: Context? = null,
                          categoryId:String? = CATEGORY_ID_USR,
                          pageId: String,
                          buttonName: String,
                          phoneNum: String? = null,
                          loginType: String? = null,
                          phoneNumFill: String? = null) {
        // Clicks are dropped entirely when no context is given, even though context defaults to
        // null.
        context ?: return
        val clientId = ClientIdStore.getClientId(context)
        val extendValue = ExtendValueHolder.getExtendValue()
        // categoryId may be overridden, but pageId and buttonName have no defaults and must always
        // be supplied.
        val click = ClickButtonEvent(categoryId, pageId, buttonName)
        //extendValue
        if (!TextUtils.isEmpty(extendValue)) {click.let { it.putBusinessInfo("extend_value", extendValue) }}
        //phoneNum
        phoneNum?.let { click.putBusinessInfo("phoneNum", phoneNum) }
        //clientId
        clientId?.let { click.putBusinessInfo("clientId", clientId) }
        //loginType
        loginType?.let { click.putBusinessInfo("loginType", loginType) }
        //自动填充
        if (!TextUtils.isEmpty(phoneNumFill)) {click.putBusinessInfo("Automatic_phone_number_filling",phoneNumFill)}
        click.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(click)
    }

    /**
     * 进入登录页面的页面浏览埋点
     * categoryId 一级ID
     * page 二级ID 页面ID
     */
    fun onUserPageViewEvent(context: Context? = null,
                            categoryId:String? = CATEGORY_ID_USR,
                            page: String? = PAGE_ID_USER_LOGIN,
                            loginType: String? = null,
                            phoneNumFill: String? = null) {
        // The event is built before the context check, so a page view is still sent with a null
        // context; it then carries at most extend_value and systemcode.
        val pageView = PageViewEvent(categoryId, page)
        val extendValue = ExtendValueHolder.getExtendValue()
        //extend_value
        if (!TextUtils.isEmpty(extendValue)) {pageView.putBusinessInfo("extend_value", extendValue)}
        // loginType, user_new_id and the auto-fill flag sit inside this block, so they are dropped
        // when context is null even though they do not read it.
        context?.let {
            //clientId
            ClientIdStore.getClientId(context)?.let { pageView.putBusinessInfo("clientId", it) }
            //Operator
            MobTechAuthUtil.getPlatformType(context)?.let{pageView.putBusinessInfo("Operator", it)}
            //loginType
            loginType?.let { pageView.putBusinessInfo("loginType", it) }
            //user_new_id
            AccountManager.getInstance().getUserInfo().getUserNewId()?.let { pageView.putBusinessInfo("user_new_id", it) }
            //自动填充
            if (!TextUtils.isEmpty(phoneNumFill)) {pageView.putBusinessInfo("Automatic_phone_number_filling",phoneNumFill)}
        }
        pageView.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(pageView)
    }

    //退出登录页面埋点
    fun onUserPageViewOutEvent(context: Context? = null,
                            categoryId:String? = CATEGORY_ID_USR,
                            page: String? = PAGE_ID_USER_LOGIN ,
                            loginType: String? = null) {
        // The category and page come from the categoryId and page arguments, as in
        // onUserPageViewEvent.
        val pageView = PageViewOutEvent(categoryId, page)

        val extendValue = ExtendValueHolder.getExtendValue()
        //extend_value
        if (!TextUtils.isEmpty(extendValue)) {pageView.putBusinessInfo("extend_value", extendValue)}
        // As on entry, every field in this block, loginType included, is skipped when context is
        // null; unlike entry, no auto-fill field is sent on exit.
        context?.let {
            //clientId
            ClientIdStore.getClientId(context)?.let {pageView.putBusinessInfo("clientId", it)}
            //Operator
            MobTechAuthUtil.getPlatformType(context)?.let{pageView.putBusinessInfo("Operator",it)}
            //loginType
            loginType?.let {pageView.putBusinessInfo("loginType", loginType)}
            //user_new_id
            AccountManager.getInstance().getUserInfo().getUserNewId()?.let { pageView.putBusinessInfo("user_new_id", it) }
        }
        pageView.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(pageView)
    }

    /**
     * The loginGuid parameter shadows the stored loginGuid, so the stored GUID is sent only if the
     * caller passes getLoginGuid(); Operator likewise comes from the operator argument rather than
     * MobTechAuthUtil.
     */
    fun userModuleExpose(context: Context? = null,
                         loginGuid: String?=null,
                         loginType:String?=null,
                         categoryId:String? = CATEGORY_ID_USR,
                         pageId:String?=PAGE_ID_USER_LOGIN,
                         moduleId:String? = MODULE_ID,
                         contentId:String?=CONTENT_ID,
                         operator: String? = null,
                         phoneNumFill: String? = null){
        val extendValue = ExtendValueHolder.getExtendValue()
        val expose = ExposeEvent(categoryId,pageId,moduleId,contentId,1)
        // Only clientId depends on the context here; with a null context the exposure is still
        // sent with the remaining fields.
        context?.let {
            //clientId
            ClientIdStore.getClientId(context)?.let { expose.putBusinessInfo("clientId", it) }
        }
        //extend_value
        if (!TextUtils.isEmpty(extendValue)) {expose.putBusinessInfo("extend_value", extendValue)}
        //login_guid
        loginGuid?.let{expose.putBusinessInfo("login_guid",it)}
        //loginType
        loginType?.let{expose.putBusinessInfo("loginType",it)}
        //Operator
        operator?.let {expose.putBusinessInfo("Operator", it)}
        //自动填充
        if (!TextUtils.isEmpty(phoneNumFill)) {expose.putBusinessInfo("Automatic_phone_number_filling",phoneNumFill)}
        expose.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(expose)
    }

    //登录结果埋点
    fun userResultExpose(context: Context? = null,
                         loginGuid: String?=null,
                         loginType:String?=null,
                         loginResult:String?=null,
                         failureReasonCode:String?=null,
                         failureReason:String?=null,
                         categoryId:String? = CATEGORY_ID_USR,
                         pageId: String?=PAGE_ID_USER_LOGIN,
                         moduleId:String? = MODULE_ID,
                         contentId:String?=CONTENT_ID,
                         loginDuration:String? = ""){
        // loginDuration defaults to an empty string rather than null, so login_duration is sent
        // empty unless the caller passes a value such as getLoginDuration(true) or an explicit
        // null.
        val extendValue = ExtendValueHolder.getExtendValue()
        val expose = ExposeEvent(categoryId,pageId,moduleId,contentId,1)
        // Operator is looked up from the context here, unlike userModuleExpose, which takes it as
        // an argument.
        context?.let {
            //clientId
            ClientIdStore.getClientId(context)?.let { expose.putBusinessInfo("clientId", it) }
            //Operator
            MobTechAuthUtil.getPlatformType(context)?.let {expose.putBusinessInfo("Operator",it)}
        }
        //extend_value
        if (!TextUtils.isEmpty(extendValue)) {expose.putBusinessInfo("extend_value", extendValue)}
        //login_guid
        loginGuid?.let{expose.putBusinessInfo("login_guid",it)}
        //loginType
        loginType?.let{expose.putBusinessInfo("loginType",it)}
        //failureReasonCode
        failureReasonCode?.let {expose.putBusinessInfo("failureReasonCode", it)}
        //failureReason
        failureReason?.let {expose.putBusinessInfo("failureReason", it)}
        //loginResult
        loginResult?.let { expose.putBusinessInfo("loginResult", it) }
        //login_duration
        loginDuration?.let { expose.putBusinessInfo("login_duration", it) }
        expose.putBusinessInfo("systemcode", "62")
        UbtTracker.getInstance().track(expose)
    }

}
