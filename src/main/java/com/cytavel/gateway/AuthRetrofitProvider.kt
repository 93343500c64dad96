package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getApiUrl
import com.cytavel.networking.http.core.NetworkingProvider

/**
 * Where FetchManager's own AUTH Retrofit sends its requests: the AUTH environment url, else the
 * AUTH fallback url.
 */
class AuthRetrofitProvider : NetworkingProvider() {

    override fun url(): String {
        val bizType = BizTypeEnum.AUTH.bizType
        return EnvironmentManger.getInstance().getEnvironment(bizType).getUrl() ?: getApiUrl(bizType)
    }

    override fun onTestFailed() {
        EnvironmentManger.getInstance().getEnvironment(BizTypeEnum.AUTH.bizType).reportTestFailed()
    }
}
