/*
 * Declares the hybrid JS calls for driver authentication. Each method takes an optional
 * ServiceCallContext and the incoming JsCallProto and returns nothing. The first sixteen methods,
 * ending with handleJsCall, have empty default bodies, so an implementer overrides only the ones
 * it needs. The last fifteen are abstract, and every implementer must supply them.
 */
package com.cytavel.routerprotocol.service.driverauth.jscall

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

/**
 * 证件认证相关jscall接口
 */
interface DriverAuthMethodService{
    /**
     * 活体检测
     */
    fun detectFaceLiveness(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 检查权限
     */
    fun checkPermission(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 跳转获取认证
     */
    fun jumpToAuth(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 获取认证信息
     */
    fun getAuthInfo(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 跳转首页时从后台恢复
     */
    fun jumpToHomeFromBackground(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 跳转首页时服务端失败
     */
    fun jumpToHomeOnServerFailure(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * ad登出
     */
    fun logout(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 接收弹窗事件通知
     */
    fun receivePopupEvent(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 获取渠道包等信息
     */
    fun getChannelInfo(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 调起智慧小巴
     */
    fun openSmartBus(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 1. 清除Oss秘钥缓存
     * 2.获取活体秘钥,调阿里云上传文件
     */
    fun uploadLivenessFile(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * driverAuth页面数据加载完成
     */
    fun onDriverAuthPageLoaded(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 打开对应商务审核界面
     */
    fun openBusinessAudit(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 返回登录页
     */
    fun backToLogin(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * 打开商务渠道答题类
     */
    fun openChannelQuiz(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * Has an empty default body like the methods above, so an implementation that does not
     * override it ignores every call routed here.
     */
    fun handleJsCall(callContext: ServiceCallContext?, jsCallProto: JsCallProto) {}

    /**
     * The calls that the hybrid bridges (business/hitch, SKAppUtils) make.
     */
    fun auditCityChanged(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    /**
     * From auditCityChanged onward, all methods are abstract. checkPermission above and the other
     * nine call names in JsCallHandler also appear in this interface. This interface returns Unit
     * where JsCallHandler returns Boolean, so a single class cannot implement both interfaces.
     */
    fun downloadHelloTripAPP(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun jumpToHomeByvehicle(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun jumpToDriverHome(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun getDriverLicenseOcrInfo(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun openHitchWebview(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun sendEventLog(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun getChannelName(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun sendEventToNative(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun hitchTakePhotos(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun setStorageValue(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun getStorageValue(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    fun kickLogout(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    /**
     * Abstract and separate from checkPermission above, which has a default body. Implementing one
     * does not cover the other.
     */
    fun helloDriveCheckPermission(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
    /**
     * Must be implemented even if an implementer only uses detectFaceLiveness, which has a default
     * body.
     */
    fun openFaceLiveness2(callContext: ServiceCallContext?, jsCallProto: JsCallProto)
}
