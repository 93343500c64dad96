/*
 * Collects page settings through a fluent builder and turns them into a Lego instance. Each setter
 * stores a value and returns the builder. build() then passes the values to Lego.Builder, adds a
 * PlatformDataProviderV2 holding any platform data, reads an engine code from the config center
 * keyed by the page key, and picks a footer. The setters for engine config, expose listener,
 * extras and platform data ignore null, so an earlier value stays; the other setters overwrite.
 * Set the page key before build(), since the engine code lookup reads it at that moment.
 */
package com.cytavel.library.lego.service.page

import androidx.fragment.app.Fragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.core.FooterHolder
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.ModuleRegistry
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.library.lego.support.expose.ExposeChecker

class LegoPageLauncher {

    companion object {
        const val pageKeyName = "pageKey"
        const val legoPageKey = "legoPage"
        const val uriDataKey = "uriData"
    }

    class Builder(var recyclerView: LegoRecyclerView, private var fragment: Fragment? = null) {
        private var pageKey = ""
        private var footerEnabled = true
        private var engineConfig: ModuleRegistry? = null
        private var exposeListener: ExposeChecker? = null
        private var platformData: Map<String, Any?>? = null
        private var extras: HashMap<String, Any?>? = null
        private var loadListener: ModuleProvider<LegoCard?>? = null
        private var footer: FooterHolder? = null
        /**
         * Passed unchanged to setViewPoolSize in build(); Lego.Builder decides what the default 0
         * means.
         */
        private var poolSize = 0
        private var cacheEnabled = true

        /**
         * Reads the number stored under "<pageKey>_lego_engine" in the "Platform" config group,
         * falling back to 12 both as the lookup default and when the result is null. For example,
         * page key "home" looks up "home_lego_engine", and an empty page key looks up
         * "_lego_engine".
         */
        private fun getEngineConfigValue(pageKey: String): Int {
            return ConfigCenterManager.getInstance()
                .getConfig("Platform").getNumber("${pageKey}_lego_engine", 12)?.toInt() ?: 12
        }

        fun setPoolSize(poolSize: Int): Builder {
            this.poolSize = poolSize
            return this
        }

        fun setFooter(footer: FooterHolder?): Builder {
            this.footer = footer
            return this
        }

        /**
         * The provider stored here goes to setCustomCardFactory in build(), not to the Lego load
         * listener.
         */
        fun setLoadListener(loadListener: ModuleProvider<LegoCard?>?): Builder {
            this.loadListener = loadListener
            return this
        }

        /**
         * Null leaves any earlier registry in place rather than clearing it; build() hands the
         * registry to Lego.Builder.setLoadListener.
         */
        fun setEngineConfig(engineConfig: ModuleRegistry?): Builder {
            engineConfig?.let {
                this.engineConfig = it
            }
            return this
        }

        fun setExposeListener(exposeListener: ExposeChecker?): Builder {
            exposeListener?.let {
                this.exposeListener = it
            }
            return this
        }

        fun setPageKey(pageKey: String): Builder {
            this.pageKey = pageKey
            return this
        }

        fun setExtras(extras: HashMap<String, Any?>?): Builder {
            extras?.let {
                this.extras = it
            }
            return this
        }

        fun setPlatformData(platformData: Map<String, Any?>?): Builder {
            platformData?.let {
                this.platformData = it
            }
            return this
        }

        /**
         * With no argument this enables the footer; when false, build() passes a null footer even
         * if setFooter supplied one.
         */
        fun setFooterEnabled(enabled: Boolean = true): Builder {
            footerEnabled = enabled
            return this
        }

        fun setCacheEnabled(isEnabled: Boolean): Builder {
            cacheEnabled = isEnabled
            return this
        }

        fun build(): Lego {
            val baseBuilder = Lego.Builder(recyclerView)
                .setPageKey(pageKey)
                .setCacheConfig(CacheConfig().apply { setUseCache(cacheEnabled) })
                .setLoadListener(engineConfig)
                .setFragment(fragment)
                .setEngineCode(getEngineConfigValue(pageKey))
            // A new data provider is created on each build() call from the recycler view's
            // context, and platform data is passed to putParams only when it was set.
            val dataProviderV2 = PlatformDataProviderV2(recyclerView.context)
            platformData?.let {
                dataProviderV2.putParams(it)
            }
            val builder = baseBuilder
                .setDataProvider(dataProviderV2)
                .setExtraParams(extras)
                .setCustomCardFactory(loadListener)
                .setExposeListener(exposeListener)
                .setViewPoolSize(poolSize)
            // Enabled with no custom footer gives a new LegoFooter on the recycler view, enabled
            // with a custom footer uses that footer, and disabled gives null.
            val footer = if (footerEnabled) (footer ?: LegoFooter(recyclerView)) else null
            return builder.setFooterHolder(footer).build()
        }
    }
}
