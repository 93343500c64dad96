package com.cytavel.atlas.application.task

import com.cytavel.atlas.env.BikeEnvironment
import com.cytavel.atlas.env.EnvironmentManager
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayRouter
import com.cytavel.gateway.enviroment.galileo.GalileoEnvironment
import com.cytavel.gateway.enviroment.hitch.HitchEnvironment
import com.cytavel.gateway.enviroment.hitchregister.HitchRegisterGwEnvironment
import com.cytavel.gateway.enviroment.life.LifeEnvironment
import com.cytavel.gateway.enviroment.location.LocationEnvironment
import com.cytavel.gateway.enviroment.taxi.TaxiEnvironment
import com.cytavel.gateway.enviroment.trading.TradingEnvironment
import com.cytavel.networking.http.core.HttpClient
import com.cytavel.networking.http.core.HttpUserProvider
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.startup.task.Task

/**
 * Sets up the app's HTTP stack (networking module); logging only outside release. The platform
 * gateway is served from the environment's API host, and the gateway router and the business
 * handlers (each registers itself) follow the environment tag; the marketing one comes with the ads
 * (AdvertTask). Requests carry the signed-in account of AccountManager's login record.
 */
class NetTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(AppEnvironmentTask::class.java)
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        val config = NetworkConfig()
        config.appKey = AppEnvironmentTask.SYSTEM_CODE
        config.appVersion = AppInfoUtil.getVersionName(mContext)
        config.logEnabled = !isRelease
        config.baseUrl = "https://" + EnvironmentManager.getInstance().environment.apiHost + "/"
        config.deviceInfoProvider = object : HttpUserProvider {
            override fun getUserId(): String = AccountManager.getInstance().accountInfo.userId ?: ""
            override fun getToken(): String = AccountManager.getInstance().accountInfo.token ?: ""
            override fun getUserInfo(): String = AccountManager.getInstance().accountDao.accountJson ?: ""
            override fun getTicket(): String = AccountManager.getInstance().accountInfo.ticket ?: ""
            override fun getClientId(): String = ClientIdStore.getClientId(mContext)
        }
        HttpClient.init(mContext, config)
        GatewayRouter.getInstance().init(envTag)
        LocationEnvironment(envTag)
        TradingEnvironment(envTag)
        HitchEnvironment(envTag)
        TaxiEnvironment(envTag)
        GalileoEnvironment(envTag)
        LifeEnvironment(envTag)
        HitchRegisterGwEnvironment(envTag)
        BikeEnvironment(envTag)
    }
}
