/*
 * Compile-time string constants shared across the recharge app: app and business codes, service
 * names, API method names, page scene keys and a cache key. Some constants are built from others.
 */
package com.hello.skrecharge.business.common.constants

/**
 * SK 充值应用通用常量类。
 *
 * 统一管理应用编码、业务编码、服务标识、API 路径、场景等通用标识符。
 */
internal class AppConstants {
    /**
     * SOURCE_TAG evaluates to "source_Zxh02". DATA_SCIENCE_EVENT_PREFIX evaluates to
     * "dataScienceCharge_hzk_", which is the same prefix the tracking ID literals begin with.
     * Changing APP_CODE or DATA_SCIENCE_CHARGE_NAME therefore changes the derived constant as
     * well.
     */
    companion object {

        /** 应用编码 */
        const val APP_CODE: String = "Zxh02"

        /** 业务来源标识 */
        const val SOURCE_TAG: String = "source_" + APP_CODE

        // 业务编码
        /** 业务编码 16 */
        const val BIZ_CODE_16: String = "16"
        /** 业务编码 62 */
        const val BIZ_CODE_62: String = "62"

        // Web BFF 相关
        /** Web BFF 服务标识 */
        const val WEB_BFF_SERVICE: String = "web.bff"
        /** Web BFF 服务标识（无需认证） */
        const val WEB_BFF_NO_AUTH_SERVICE: String = "web.bff.noAuth"

        // API 路径
        /** 信息列表接口路径 */
        const val INFO_LIST_API: String = "f.newapp.infolist"

        /** SK充值数据科学业务名称 */
        const val DATA_SCIENCE_CHARGE_NAME: String = "dataScienceCharge"

        /** 数据埋点事件ID前缀 */
        const val DATA_SCIENCE_EVENT_PREFIX: String = DATA_SCIENCE_CHARGE_NAME + "_hzk_"

        /** 订单详情页场景标识 */
        const val ORDER_DETAIL_SCENE: String = "LEGO_SK_RECHARGE_ORDER_DETAIL"

        /** 订单列表页场景标识 */
        const val ORDER_LIST_SCENE: String = "LEGO_SK_RECHARGE_ORDER_LIST"

        /** 帮助中心页面场景标识 */
        const val HELP_CENTER_SCENE: String = "LEGO_SK_RECHARGE_HELP_CENTER"

        /** 更新用户头像接口路径 */
        const val UPDATE_HEAD_URL_API: String = "f.user.updateHeadUrl"

        /** 通过出行网关登录接口路径 */
        const val LOGIN_BY_TRIP_API: String = "f.user.loginByTripGw"

        /** 首页配置接口路径 */
        const val HOMEPAGE_CONFIG_API: String = "f.newapp.homepage.config"

        /** 商品售卖列表接口路径 */
        const val SALE_LIST_API: String = "f.newapp.goods.saleList"

        /** 下单申请接口路径 */
        const val ORDER_APPLY_API: String = "f.newapp.order.apply"

        /** 关闭订单接口路径 */
        const val ORDER_CLOSE_API: String = "f.newapp.order.close"

        /** 手机号校验接口路径 */
        const val PHONE_CHECK_API: String = "f.newapp.phone.check"

        /** 发送短信验证码接口路径（数据科学业务线） */
        const val SEND_SMS_API: String = "f.user.sendSmsForDs"

        /** 通过数据科学业务线登录接口路径 */
        const val LOGIN_BY_DS_API: String = "f.user.loginByDs"

        /** OSS 上传策略接口路径 */
        const val OSS_POLICY_API: String = "f.newapp.oss.policy.user"

        /** 首页数据键名 */
        const val HOME_PAGE_DATA_KEY: String = "key_HomePageData"
    }
}
