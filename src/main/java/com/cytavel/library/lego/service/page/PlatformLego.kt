/*
 * Builds a Lego engine for a LegoRecyclerView from page-level settings. The nested Builder
 * collects options through chained setters. build() then passes them to Lego.Builder, together
 * with a new PlatformDataProviderV2 and an engine code read from the config center. The setters
 * for callBack, exposeStrategy, extras and params ignore null, so an earlier value is kept; the
 * other setters always overwrite.
 */
package com.cytavel.library.lego.service.page

import androidx.fragment.app.Fragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.core.FooterHolder
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.library.lego.support.expose.ExposeChecker

class PlatformLego {
    class Builder(var recyclerView: LegoRecyclerView, private var fragment: Fragment? = null) {

        private var params: Map<String, Any>? = null

        private var exposeStrategy: ExposeChecker? = null
        private var callBack: ExtensionCallBack? = null
        // 业务标识
        private var pageKey: String = ""
        private var extras: HashMap<String, Any?>? = null
        private var footerEnabled: Boolean = true
        private var footerHolder: FooterHolder? = null
        private var cardProvider: ModuleProvider<LegoCard?>? = null
        /**
         * Passed to setViewPoolSize in build(), and stays 0 unless set.
         */
        private var prefetchCount: Int = 0
        private var cacheEnabled = true

        /**
         * Reads the number stored under "<pageKey>_lego_engine" in the "Platform" config. 12 is
         * used both as the lookup default and when the result is null. For example, pageKey "home"
         * looks up "home_lego_engine".
         */
        private fun readEngineConfig(pageKey: String): Int {
            return (ConfigCenterManager.getInstance().getConfig("Platform").getNumber(
                "${pageKey}_lego_engine", 12
            )?.toInt() ?: 12)
        }

        /**
         * In build(), this flag becomes the useCache setting of a new CacheConfig.
         */
        fun cacheEnabled(cacheEnabled: Boolean): Builder = apply { this.cacheEnabled = cacheEnabled }

        fun prefetchCount(prefetchCount: Int): Builder = apply { this.prefetchCount = prefetchCount }

        fun footerHolder(footerHolder: FooterHolder?): Builder = apply { this.footerHolder = footerHolder }

        fun cardProvider(cardProvider: ModuleProvider<LegoCard?>?): Builder = apply { this.cardProvider = cardProvider }

        fun callBack(callBack: ExtensionCallBack?): Builder = apply {
            if (callBack != null) {
                this.callBack = callBack
            }
        }

        fun exposeStrategy(strategy: ExposeChecker?): Builder = apply {
            if (strategy != null) {
                this.exposeStrategy = strategy
            }
        }

        fun pageKey(pageKey: String): Builder = apply {
            this.pageKey = pageKey
        }

        fun extras(extras: HashMap<String, Any?>?): Builder = apply {
            if (extras != null) {
                this.extras = extras
            }
        }

        fun params(params: Map<String, Any>?): Builder = apply {
            if (params != null) {
                this.params = params
            }
        }

        /**
         * Calling this with no argument turns footers back on.
         */
        fun footerEnabled(footerEnabled: Boolean = true): Builder = apply { this.footerEnabled = footerEnabled }

        fun build(): Lego {
            val builder = Lego.Builder(recyclerView).
            setPageKey(pageKey).
            setCacheConfig(CacheConfig().apply { setUseCache(cacheEnabled) })
            val engine = builder.
            setLoadListener(callBack).
            setFragment(fragment).
            setEngineCode(readEngineConfig(pageKey))

            // Each build() makes a fresh data provider from the recycler view's context. When
            // params are set, they are handed to it through putParams.
            val dataProvider = PlatformDataProviderV2(recyclerView.context)
                .also { provider -> params?.let { provider.putParams(it) } }
            val builder2 = engine.setDataProvider(dataProvider)
            // 可以不设置
            builder2.setExtraParams(extras)
                .setCustomCardFactory(cardProvider)
                .setExposeListener(exposeStrategy)
                .setViewPoolSize(prefetchCount)
                .setFooterHolder(if (footerEnabled) (footerHolder ?: LegoFooter(recyclerView)) else null)
            return builder2.build()
        }
    }
    companion object {
        const val pageKeyName = "pageKey"
        const val uriDataKey = "uriData"
        const val legoPageKey = "legoPage"
    }

}
