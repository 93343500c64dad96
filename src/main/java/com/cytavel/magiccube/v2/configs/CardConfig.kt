/*
 * Holds per-card settings: a scene and sub-scene string, an enabled flag, several optional
 * listeners and a cache callback. Values are gathered in the mutable DslConfigBuilder, either
 * through chained with* calls or by assigning its public vars directly. build() then copies them
 * into a read-only CardConfig. Each build() call captures the builder's values at that moment, so
 * later builder changes don't reach configs already built.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.cache.CacheResult
import com.cytavel.magiccube.v2.click.ClickListener
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.ItemClickListener
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.ScrollListener

/**
 * The private constructor means instances come only from DslConfigBuilder.build(). Every property
 * is a val, so a built config never swaps its references.
 */
class CardConfig private constructor(builder: DslConfigBuilder) {
    val scene: String = builder.scene
    val subScene: String = builder.subScene
    val exposureListener: CubeClickListener? = builder.exposureListener
    val longClickListener: ClickListener? = builder.longClickListener
    val actionListener: CubeReportListener? = builder.actionListener
    val scrollListener: ScrollListener? = builder.scrollListener
    val clickListener: NativeCallListener? = builder.clickListener
    val itemClickListener: ItemClickListener? = builder.itemClickListener
    val componentCallback: CacheResult? = builder.componentCallback
    val enabled: Boolean = builder.enabled

    /**
     * Defaults are empty scene strings, null listeners and callback, and enabled false; any field
     * left unset keeps its default in the built config. Each with* method returns this so calls
     * can chain.
     */
    class DslConfigBuilder {
        var scene: String = ""
        var subScene: String = ""
        var exposureListener: CubeClickListener? = null
        var longClickListener: ClickListener? = null
        var actionListener: CubeReportListener? = null
        var scrollListener: ScrollListener? = null
        var clickListener: NativeCallListener? = null
        var itemClickListener: ItemClickListener? = null
        var componentCallback: CacheResult? = null
        var enabled: Boolean = false

        fun withScene(scene: String): DslConfigBuilder {
            this.scene = scene
            return this
        }

        fun withSubScene(subScene: String): DslConfigBuilder {
            this.subScene = subScene
            return this
        }

        fun withExposureListener(listener: CubeClickListener): DslConfigBuilder {
            this.exposureListener = listener
            return this
        }

        fun withLongClickListener(listener: ClickListener): DslConfigBuilder {
            this.longClickListener = listener
            return this
        }

        fun withActionListener(listener: CubeReportListener): DslConfigBuilder {
            this.actionListener = listener
            return this
        }

        fun withScrollListener(listener: ScrollListener): DslConfigBuilder {
            this.scrollListener = listener
            return this
        }

        fun withClickListener(listener: NativeCallListener): DslConfigBuilder {
            this.clickListener = listener
            return this
        }

        /**
         * Unlike the listener setters, this one takes a nullable value, so passing null clears a
         * callback set earlier.
         */
        fun withComponentCallback(componentCallback: CacheResult?): DslConfigBuilder {
            this.componentCallback = componentCallback
            return this
        }

        fun withEnabled(enabled: Boolean): DslConfigBuilder {
            this.enabled = enabled
            return this
        }

        fun build(): CardConfig {
            return CardConfig(this)
        }
    }
}
