package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context

interface SecurityCenterService {

    companion object {
        /**
         * The helper passes this key to Router.getService, so the implementation must register
         * under exactly this string.
         */
        const val serviceKey = "ISecurityCenterServiceKey"
    }

    /**
     * 人脸认证Activity路由名
     */
    fun getSCFaceAuthActivityName(): String?

    /**
     * 进入人脸认证页面
     * authItems 认证的内容，[安全面签、人脸识别、安全承诺]
     * url 跳转到获取凭证的h5页面
     */
    fun openSCFaceAuthActivity(context: Context?, authItems: Array<String>, url: String)

    /**
     * 风险申报Activity路由名
     */
    fun getSCFaceDeclareActivity(): String?

    /**
     * 进入风险申报页面
     * authItems [ 10 风险告知、 20 投保声明、 30 客户告知、 40 投保协议凭证载体、 50 投保保证]
     * url 跳转到获取凭证的h5页面
     */
    fun openSCFaceDeclareActivity(context: Context?, authItems: Array<String>, url: String)
}
