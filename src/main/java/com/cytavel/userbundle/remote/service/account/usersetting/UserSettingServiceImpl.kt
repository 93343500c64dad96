package com.cytavel.userbundle.remote.service.account.usersetting

import android.content.Context
import com.cytavel.user.service.services.account.setting.UserSettingService
import com.cytavel.userbundle.utils.UserLoginUtils

/**
 * 用户设置：个性化广告推荐开关取自设置页保存的值（未设置时为开启）
 */
class UserSettingServiceImpl : UserSettingService {

    override fun getAdPersonalizedRecommend(context: Context): Boolean =
        UserLoginUtils.isAdRecommendEnabled(context)
}
