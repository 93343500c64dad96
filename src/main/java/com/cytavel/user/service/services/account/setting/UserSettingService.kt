package com.cytavel.user.service.services.account.setting

import android.content.Context

/**
 * 用户设置服务
 */
interface UserSettingService {

    /**
     * 是否开启个性化广告推荐
     */
    fun getAdPersonalizedRecommend(context: Context): Boolean
}
