/*
 * Groups compile-time string constants in a companion object, so other code reads them as
 * SKBaseConfig members without creating an instance.
 */
package com.hello.skrecharge.business.common.config

class SKBaseConfig {

    companion object {
        const val appKey = "Zxh02"
        const val sourceName = "source_Zxh02"
        const val launchActionType = "16"

        /**
         * These two service strings differ only by the trailing segment, and each is a separate
         * constant, so editing one leaves the other unchanged.
         */
        const val webBffService = "web.bff";
        const val webBffNoAuthService = "web.bff.noAuth";

        const val infoListService = "f.newapp.infolist";

        const val dataScienceChargeEvent = "dataScienceCharge";
        /**
         * The trailing underscore is part of the value, so any text appended to it follows
         * directly.
         */
        const val dataScienceChargePrefix = "dataScienceCharge_hzk_"
        const val bizCode62 = "62";

        const val rechargeOrderDetailPage = "LEGO_SK_RECHARGE_ORDER_DETAIL"
        const val rechargeOrderListPage = "LEGO_SK_RECHARGE_ORDER_LIST"

        const val rechargeHelpCenterPage = "LEGO_SK_RECHARGE_HELP_CENTER"

        // 更新用户信息接口
        const val updateUserInfoService = "f.user.base.updateUserInfo"

        // 登录接口
        const val loginByTripGwService = "f.user.loginByTripGw"
    }
}
