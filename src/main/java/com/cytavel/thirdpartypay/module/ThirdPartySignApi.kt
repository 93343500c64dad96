/*
 * Finds, builds and caches sign platforms by name. On first use, the service loader lists
 * BaseSignPlatform classes, and those annotated with ThirdPartySignService are kept under their
 * annotation name. A lookup checks the instance cache first. On a miss, it calls the class's
 * (Context) constructor by reflection with the stored context and caches the result in
 * InitDataHolder.signPlatformMap. Later lookups for that name return the cached instance. No
 * locking is used.
 */
package com.cytavel.thirdpartypay.module

import android.content.Context
import com.cytavel.payannotation.annotation.ThirdPartySignService
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform

internal object ThirdPartySignApi {

    private fun createSignPlatform(
        serviceName: String
    ): BaseSignPlatform<*>? {
        // Returns null for a name that was never registered; a class without a (Context)
        // constructor throws here, and newHandler catches it.
        return InitDataHolder.signAnnotationClassMap[serviceName]?.run {
            val constructor = this.getDeclaredConstructor(Context::class.java)
            // InitDataHolder.context stays null until a HelloThirdPartySign getter has run, and
            // then null is passed as the Context.
            constructor.newInstance(InitDataHolder.context)
        }
    }


    private fun initAnnotationClassMap() {
        val iterator = ThirdPartyPayServiceLoader.load(
            BaseSignPlatform::class.java,
            BaseSignPlatform::class.java.classLoader
        ).iterator()
        while (iterator.hasNext()) {
            val itemClazz = iterator.next() as Class<BaseSignPlatform<*>>
            // Classes without the annotation are skipped; when two share a name, the one the
            // iterator returns last wins.
            val annotate = itemClazz.getAnnotation(ThirdPartySignService::class.java) ?: continue
            InitDataHolder.signAnnotationClassMap[annotate.name] = itemClazz
        }
    }

    private fun newHandler(serviceName: String): BaseSignPlatform<*>? {
        // The scan repeats on every cache miss for as long as it has found nothing.
        if (InitDataHolder.signAnnotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }
        // Any construction failure is swallowed and reported as null, just like an unknown name.
        try {
            val handler = createSignPlatform(serviceName)
            if (handler != null) {
                InitDataHolder.signPlatformMap[serviceName] = handler
                return handler
            }
        } catch (e: Exception) {

        }
        return null
    }


    /**
     * 根据Name创建 ThirdPartyService 实例
     *
     * @param platformName 平台名称
     * @param <T> 类型参数
     * @return 创建的实例
     */
    fun <T> getPlatformHandler(platformName: String): BaseSignPlatform<T>? {
        val platformMap = InitDataHolder.signPlatformMap
        var handler: BaseSignPlatform<T>? = platformMap[platformName] as BaseSignPlatform<T>?
        if (handler == null) {
            handler = newHandler(platformName) as BaseSignPlatform<T>?
            if (handler != null) {
                platformMap[platformName] = handler
            }
        }
        return handler
    }


    /**
     * 根据Name创建 ThirdPartyService 实例
     *
     * @param platformType 平台名称
     * @param <T> 类型参数
     * @return 创建的实例
     */
    fun <T : BaseSignPlatform<*>> getTargetHandler(platformType: String): T? {
        val platformMap = InitDataHolder.signPlatformMap
        // This cast is unchecked; a cached instance of another subclass is only type-checked where
        // the caller assigns the result.
        var handler: T? = platformMap[platformType] as T?
        if (handler == null) {
            handler = newHandler(platformType) as T?
            if (handler != null) {
                platformMap[platformType] = handler
            }
        }
        return handler
    }


}
