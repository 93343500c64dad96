/*
 * Hands out Retrofit API interfaces, each made by retrofit.create on the Retrofit instance that
 * GatewayRouter2 returns for a business-type key.
 */
package com.alnovel.business.repo

import com.cytavel.gateway.GatewayRouter2
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.alnovel.business.repo.api.DriverAuditApi
import com.alnovel.business.repo.api.ImageUploadApi
import com.alnovel.business.repo.api.OssTokenApi

/**
 * API服务定位器
 * 使用GatewayRouter2提供的Retrofit实例
 */
object ApiServiceLocator {

    /**
     * Reified T turns the type argument into the Class that retrofit.create needs, so the return
     * type at each call site picks the interface.
     */
    private inline fun <reified T> fetchRaw(
        bizType: String
    ): T {
        val retrofit = GatewayRouter2.getInstance().getRetrofit(bizType)
        return retrofit.create(T::class.java)
    }

    /**
     * 获取司乘认证相关API
     */
    fun getHitchRegisterApi(): DriverAuditApi {
        return fetchRaw("hitchregistergw")
    }

    /**
     * 获取图片上传相关API
     */
    fun getBikeApi(): ImageUploadApi {
        return fetchRaw("bike")
    }

    /**
     * 获取OSS Token相关API
     */
    fun getPlatformApi(): OssTokenApi {
        return fetchRaw(BizTypeEnum.PLATFORM.bizType)
    }

    /**
     * Uses the same DriverAuditApi interface as getHitchRegisterApi but against the ECOTAXI
     * gateway.
     */
    fun getEcotaxiApi(): DriverAuditApi {
        return fetchRaw(BizTypeEnum.ECOTAXI.bizType)
    }
}
