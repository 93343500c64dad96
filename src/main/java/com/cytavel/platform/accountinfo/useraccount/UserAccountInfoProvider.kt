package com.cytavel.platform.accountinfo.useraccount

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedDataLoader
import com.cytavel.platform.accountinfo.api.AccountInfoApi
import com.cytavel.platform.accountinfo.api.ApiServiceLocator
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest

/**
 * 登录用户的账户信息（user.account.basicInfo），与其它账户信息加载器一样按短时缓存
 */
object UserAccountInfoProvider : CachedDataLoader<UserAccountInfo>() {

    override fun getCacheDuration(): Int {
        return 2000
    }

    override suspend fun fetchData(context: Context): HiResponse<UserAccountInfo> {
        val api = ApiServiceLocator.getService(AccountInfoApi::class.java)
        val request = UserAccountRequest().apply {
            adCode = LocationManager.getInstance().curAdCode
            cityCode = LocationManager.getInstance().curCityCode
        }
        return api.getUserAccountInfo(request).awaitHiResponse()
    }
}
