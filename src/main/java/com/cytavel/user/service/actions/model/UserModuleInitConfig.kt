/*
 * Holds the settings a host passes to the user module: switches for login options, H5 action and
 * protocol links, tenant identifiers, a Retrofit instance, and the drawables and colour values
 * that style the login page and its dialogs. Every property is a var with a default, so a caller
 * can set only the values it needs with named arguments and change others later. The class
 * declares no methods of its own and implements Serializable only as a marker.
 */
package com.cytavel.user.service.actions.model

import android.graphics.drawable.Drawable
import java.io.Serializable
import retrofit2.Retrofit

/**
 * Boolean switches are nullable but default to true, link and id strings default to empty, images
 * and titles default to null, and each colour Int defaults to 0, so readers must handle null as
 * well as these defaults.
 */
class UserModuleInitConfig(
        var useAliPayLogin: Boolean? = true,            //是否使用支付宝登录
        var useThirdPartyAuthLogin: Boolean? = true,    //是否使用第三方授权登录
        var useLoginProblemView: Boolean? = true,       //是否展示登录问题反馈
        var verificationCodeLoginAction: String? = "",  //验证码登录配置迁移的H5,不传入的话会使用用户中心的配置(user_verificationCodeLoginAction)
        var sendCodeLoginAction: String? = "",          //发送验证码登录配置迁移的H5(APP登录协议),不传入的话会使用用户中心的配置(user_sendCodeLoginAction)
        var retrofit: Retrofit? = null,                 //需要各模块自行构建创建retrofit
        var tenantId: String? = "",                     //母端id
        var source: String? = "",                       //母端名称
        var loginProtocolLink: String? = "",            //登录及账号使用协议H5页面
        var loginTrackSuffix: String? = "",             //登录打点后缀,到时候各个母端用此后缀区分,（因为要统计各个母端的登录量）
        var systemCode: String? = "",                   //登录成功之后保存的一个参数，登录模块自己用不到
        var showMessageBadger: Boolean? = true,         //首页是否展示消息角标
        var headBgImage : String? = null,               //登录页头部可以是图片
        var headFirstLoginSloganImage : Drawable? =  null, //首次登录的slogan图标
        var headWelcomeSloganImage : Drawable? = null,  //欢迎回来的slogan图标
        var protocolUncheckedCircleImage: Drawable? = null,  //协议是否勾选的图标
        var protocolCheckedCircleImage: Drawable? = null,  //协议是否选中的图标
        var topCloseImage: Drawable? = null,              //顶部关闭按钮
        var loginButtonBgColor: Drawable? = null,        //登录按钮背景颜色
        var inputCursorColor: Drawable? = null,          //输入光标颜色
        var protocolLinkColor: Int = 0,                //协议链接颜色
        var alertProtocolLinkColor: Int = 0,            //弹窗中的协议链接颜色
        var alertConfirmStyleTextColor: Int = 0,        //弹窗中确认样式文案颜色
        var alertCancelStyleTextColor: Int = 0,         //弹窗中取消样式文案颜色
        var alertConfirmStyleBgColor: Int = 0,          //弹窗中确认样式（黑色）背景颜色
        var alertCancelStyleBgColor : Int = 0,          //弹窗中取消样式（白色）背景颜色
        var captchaLoginButtonTitle : String? = null,//验证码登录按钮的标题
        var captchaHelpUrl: String? = null, //登录页面获取验证码的帮助跳转链接
        var showVoiceCaptcha: Boolean? = true, //验证码倒计时后 是否展示语音验证码
        var loginLegalHint: String? = null //登录合法性提示语
) : Serializable
