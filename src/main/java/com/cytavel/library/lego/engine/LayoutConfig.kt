package com.cytavel.library.lego.engine

import android.content.Context
import android.view.View
import com.cytavel.library.lego.helper.DslDataHelper
import com.cytavel.library.lego.engine.provider.LayoutProvider
import com.cytavel.library.lego.support.expose.ExposeChecker
import com.cytavel.library.lego.support.expose.ExposeCheckers

/**
 * Settings of one Lego page shared by its list and its cards: which layout engine lays out the
 * list, how cards notify their changes, exposure checking, extra parameters for the cards.
 */
open class LayoutConfig {

    enum class LayoutEngine {
        /** vlayout's VirtualLayoutManager, one layout helper per card */
        RECYCLER_V1,

        /** a StaggeredGridLayoutManager over all cards */
        STAGGER_RV
    }

    enum class ModuleNotifyStrategy {
        /** a card's adapters join the list as soon as the card is created */
        AFTER_CREATE,

        /** the list gets all adapters at once after the modules are applied */
        AFTER_APPLY
    }

    private var layoutEngine = LayoutEngine.RECYCLER_V1
    private var notifyMode = 0
    private var notifyStrategy = ModuleNotifyStrategy.AFTER_APPLY
    private var pageKey = ""
    private var extras: HashMap<String, Any?>? = null
    private var layoutProvider: LayoutProvider? = null

    /** Columns of the staggered engine. */
    var spanCount = 2

    var exposeChecker: ExposeChecker = object : ExposeChecker() {
        override fun isExposed(itemView: View, itemLocInWindow: IntArray, recyclerView: View): Boolean {
            val rvLoc = rvLocInWindow ?: IntArray(2).also { recyclerView.getLocationInWindow(it) }
            return ExposeCheckers.isItemCentered(
                itemView, itemLocInWindow, recyclerView, rvLoc, offsetTop, offsetBottom, ratio
            ) ?: false
        }
    }

    /**
     * The page's engine code (config "<pageKey>_lego_engine", 12 by default): the tens digit picks
     * the layout engine (2 the staggered one, else vlayout), the units digit the notify mode (2:
     * cards refresh only their own range when their item count is unchanged).
     */
    fun setEngineCode(engineCode: Int) {
        layoutEngine = if (engineCode / 10 == 2) LayoutEngine.STAGGER_RV else LayoutEngine.RECYCLER_V1
        notifyMode = engineCode % 10
    }

    fun setExtraParams(extraParams: HashMap<String, Any?>) {
        extras = extraParams
    }

    fun setExposeListener(exposeChecker: ExposeChecker) {
        this.exposeChecker = exposeChecker
    }

    fun setPageKey(pageKey: String) {
        this.pageKey = pageKey
    }

    fun setLayoutProvider(layoutProvider: LayoutProvider?) {
        this.layoutProvider = layoutProvider
    }

    fun getLayoutEngine(): LayoutEngine = layoutEngine

    fun getNotifyStrategy(): ModuleNotifyStrategy = notifyStrategy

    fun getPageKey(): String = pageKey

    fun getNotifyMode(): Int = notifyMode

    fun exposeMode(): Int = notifyMode

    fun isShowOnCountChange(): Boolean = notifyMode == 2

    fun shouldRemoveAdapters(): Boolean = false

    fun getExtras(): HashMap<String, Any?>? = extras

    fun getLayoutProvider(): LayoutProvider? = layoutProvider

    /** The page's DSL url to view-type registry, shared by its DSL cards. */
    private val dslHelper by lazy { DslDataHelper(this) }

    fun getDslDataHelper(): DslDataHelper = dslHelper

    /** The page's horizontal padding in dp, from the "horizontalPadding" extra; null when unset. */
    fun getHorizontalPadding(): Float? = (extras?.get("horizontalPadding") as? Number)?.toFloat()

    /** The right padding in dp of the page's DSL lists: the horizontal padding, 0 when unset. */
    fun paddingRight(): Int = getHorizontalPadding()?.toInt() ?: 0

    /**
     * Whether the page handles a url a card opens itself; a blank url is taken as handled, since
     * there is nothing to open. Any other url is left to the engine to open.
     */
    open fun interceptUrl(context: Context?, url: String?, moduleKey: String?, data: Map<*, *>?): Boolean =
        url.isNullOrBlank()

    /** Left and right padding a card's layout gets when it sets none. */
    fun defaultWidth(): Int? = null

    fun defaultHeight(): Int? = null
}
