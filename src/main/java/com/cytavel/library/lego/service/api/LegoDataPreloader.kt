/*
 * Fetches a page's modules ahead of time through PlatformDataProviderV2 and stores them in a
 * LegoPageCache keyed by pageKey. Callers chain putParam or putParams to set request parameters
 * before preload(), because preload sends the request at once. release() cancels the request
 * through the data provider.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.data.DataProvider
import com.cytavel.library.lego.engine.data.DataRequest
import com.cytavel.library.lego.engine.support.cache.LegoPageCache
import com.cytavel.library.lego.utils.log

/**
 * 提前加载数据 Holder
 * @param context Context
 * @param pageKey 业务标识
 * @param notLoadWhenCacheExists Boolean 默认为 true ，当判定结果为 true 时，不会调用网络提前加载数据
 */
class LegoDataPreloader constructor(
    private val context: Context?,
    private val pageKey: String,
    private val notLoadWhenCacheExists: Boolean = true
) {

    val dataProvider = PlatformDataProviderV2(context)

    private var cacheManager: LegoPageCache? = null

    fun putParam(key: String, o: Any?): LegoDataPreloader {
        dataProvider.putParam(key, o)
        return this
    }

    fun putParams(map: Map<String, Any>): LegoDataPreloader {
        dataProvider.putParams(map)
        return this
    }

    /**
     * Created lazily on first use and then reused. It stays null while context is null.
     */
    private fun ensureCacheManager(): LegoPageCache? {
        if (cacheManager == null) {
            val contextInner = context ?: return null
            cacheManager = LegoPageCache(contextInner, pageKey)
        }
        return cacheManager
    }

    fun preload(): LegoDataPreloader {
        // With a null context the cache manager is null, so this check is false and the network
        // request still runs.
        if (notLoadWhenCacheExists && true == ensureCacheManager()?.hasCache()) {
            log("legolego", pageKey, "preload 的缓存已经存在，不需要加载")
        } else {
            dataProvider.request(
                DataRequest(pageKey),
                object : DataProvider.Callback {
                    override fun onSuccess(modules: List<ModuleEntity>) {
                        // Saving is skipped when context is null. Results arrive only through this
                        // callback; preload itself returns before they do.
                        ensureCacheManager()?.saveModules(modules)
                        log("legolego", pageKey, "preload 成功获取并缓存文件")
                    }

                    override fun onError(code: Int, msg: String?) {
                        log("legolego", pageKey, "preload failed code: ", code, "msg: ", msg)
                    }
                }
            )
        }
        return this
    }

    fun release() {
        dataProvider.cancel()
    }
}
