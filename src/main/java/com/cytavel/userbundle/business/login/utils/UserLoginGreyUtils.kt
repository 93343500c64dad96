/*
 * Reads A/B test results from AbTestManager and turns the returned versionID into login decisions.
 * One experiment gives an on/off flag. A second experiment gives either a match against a version
 * the caller passes in or a LoginRecommend value. A null context returns false or NOT_RECOMMEND
 * without querying.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

object UserLoginGreyUtils {


    /**
     * 推荐登录方式
     */
    enum class LoginRecommend {
        /**
         * 不推荐任何方式
         */
        NOT_RECOMMEND,

        /**
         * 支付宝登录置前
         */
        ALI_RECOMMEND,
        /**
         * 微信登录置前
         */
        WECHAT_RECOMMEND;
    }

    /**
     * 判断登录首页灰度
     */
    fun isLoginGreyEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val result = AbTestManager.getInstance().getAbTestResult(
            context,
            "202309041359366357",
            "202309041359380456"
        )
        // Only this one exact version ID turns the flag on; any other result, including another
        // variant, gives false.
        return "202309041402302173" == result.versionID
    }

    fun isGreyVersionMatch(context: Context?, versionId: String) : Boolean {
        if (context == null){
            return false
        }
        // isGreyVersionMatch and getLoginRecommend query the same experiment pair, so both read
        // the same versionID.
        val result = AbTestManager.getInstance().getAbTestResult(
            context,
            "202403111923453433",
            "202403111923453497"
        )
        return versionId == result.versionID
    }

    fun getLoginRecommend(context: Context?) : LoginRecommend {
        if (context == null){
            return LoginRecommend.NOT_RECOMMEND
        }
        val result = AbTestManager.getInstance().getAbTestResult(
            context,
            "202403111923453433",
            "202403111923453497"
        )
        // Two version IDs each select a recommended method; every other value falls back to
        // NOT_RECOMMEND.
        return when(result.versionID){
            "202403111923453508" -> {
                LoginRecommend.ALI_RECOMMEND

            }
            "202403121056400900" -> {
                LoginRecommend.WECHAT_RECOMMEND
            }
            else -> {
                LoginRecommend.NOT_RECOMMEND
            }
        }
    }
}
