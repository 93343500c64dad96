/*
 * Scroll and global-layout listener that calls loadMore on a LoadMoreCard once the list nears its
 * end. It registers itself with the view tree observer at construction; unregisterLayoutListener
 * removes it. On downward scrolls it finds the LoadMoreCard at or near the last visible position,
 * and tryLoadMore then clears isLoading once that card is ready again before checkLoadMore tests
 * the position threshold. On layout it covers content that fits without scrolling: if the last
 * item is visible it starts a load. isLoading and loadMoreEnabled are shared by both paths, and
 * startLoadMore sets both to block repeats.
 */
package com.cytavel.library.lego.core

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.LoadMoreCard
import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.utils.ExposeLogger

/**
 * 加载更多
 */
class OnLoadMoreScrollerListener(
    private val legoRecyclerView: LegoRecyclerView,
    private val delegate: CardManager
) : RecyclerView.OnScrollListener(), ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        private const val DEFAULT_PRE_NUM = 0
    }
    private val TAG = "LegoLego"
    /**
     * Set by startLoadMore; it is cleared only in tryLoadMore, once the card reports
     * readyToLoadMore again.
     */
    private var isLoading = false
    private var lastItemCount = 0
    /**
     * Used only while the ENABLE_PRE_NUM_LOAD_MORE switch is on; loadMoreEnabled below gates only
     * the layout path.
     */
    var preLoadNum = DEFAULT_PRE_NUM

    /**
     * 是否允许加载更多
     */
    var loadMoreEnabled = true

    init {
        legoRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Gives 0 for other layout managers or an empty result; for a staggered grid, only the first
     * span's last visible position counts.
     */
    private fun findLastVisibleItem(layoutManager: RecyclerView.LayoutManager): Int {
        var lastVisibleItemPosition = 0
        when (layoutManager) {
            is LinearLayoutManager -> {
                // 获取最后一个可见view的位置
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                // 获取最后一个可见view的位置
                val lastVisibleItemPositionList = layoutManager.findLastVisibleItemPositions(null)
                if (lastVisibleItemPositionList.isNotEmpty()) {
                    lastVisibleItemPosition = lastVisibleItemPositionList[0]
                }
            }
        }
        return lastVisibleItemPosition
    }

    private fun checkLoadMore(layoutManager: RecyclerView.LayoutManager, deltaHeight: Int, card: LoadMoreCard) {
        if (isLoading) {
            return
        }
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = findLastVisibleItem(layoutManager)
        ExposeLogger.i(
            TAG, "legoloadmore, preLoadNum:", getEffectivePreLoadNum(),
            " isFooterShow:", legoRecyclerView.isFooterShow(),
            "totalItemCount", totalItemCount, "lastVisibleItem", lastVisibleItemPosition
        )

        // 滑动到底部，或者滑动到倒数第n个可见条目时执行加载更多
        val isLoadLastItem = totalItemCount - 1 - getEffectivePreLoadNum() <= lastVisibleItemPosition + deltaHeight
        // Example: 20 items, preLoadNum 2 and deltaHeight 0 load once the last visible position
        // reaches 17; with a footer, deltaHeight 1 lowers that to 16.
        if (isLoadLastItem && (card.readyToLoadMore() && card.isLoadMoreEnabled())) {
            startLoadMore(card)
        }
    }

    private fun startLoadMore(card: LoadMoreCard) {
        // Checked again here because the layout path calls this directly, not through
        // checkLoadMore.
        if (isLoading) return
        isLoading = true
        ExposeLogger.i(TAG, delegate.getPageKey(), "legoloadmore, start>>>")
        // Stops the layout path from starting more loads; scrolling is the only way to trigger
        // later ones.
        loadMoreEnabled = false
        card.loadMore()
    }

    private fun tryLoadMore(card: LoadMoreCard?, manager: RecyclerView.LayoutManager, lastVisibleHeight: Int) {
        if (card == null) {
            return
        }
        if (isLoading) {
            // While a load is pending, nothing is checked until the card says it can load again.
            if (card.readyToLoadMore() == false) {
                return
            }
            lastItemCount = manager.itemCount
            isLoading = false
        }
        checkLoadMore(manager, lastVisibleHeight, card)
    }

    /**
     * 加载更多预加载数量，开关关闭时为0
     *
     *  1.正常到底部加载更多      preLoadNum = 0
     *  2.距离底部指定条目时加载  preLoadNum > 0
     */
    private fun getEffectivePreLoadNum(): Int {
        val isEnabled = AbTestHelper.isSwitchOn("ENABLE_PRE_NUM_LOAD_MORE")
        return if (isEnabled) {
            preLoadNum
        } else {
            DEFAULT_PRE_NUM
        }
    }

    private fun checkLoadMoreOnLayout() {
        if (!loadMoreEnabled) return
        if (!legoRecyclerView.isShown()) return

        // Index of the last module, skipping the footer module when shown; for example, 5 modules
        // with a footer give index 3.
        val cardIndex = delegate.moduleCount() - if (legoRecyclerView.isFooterShow()) {
            2
        } else {
            1
        }
        if (cardIndex < 0) return

        val card = delegate.moduleAt(cardIndex) ?: return

        // 布局计算完成后，如果当前已经显示到了加载更多，则触发加载
        if (card is LoadMoreCard) {
            if (card.isLoadMoreEnabled()) {
                val layoutManager = legoRecyclerView.layoutManager ?: return
                val itemCount = layoutManager.itemCount
                if (itemCount <= 0) return

                val lastVisibleItem = findLastVisibleItem(layoutManager)
                // The layout path needs the very last adapter item to be visible; preLoadNum is
                // not applied here.
                if (lastVisibleItem >= itemCount - 1) {
                    startLoadMore(card)
                    return
                }
            }

            // Reached when the card is disabled or the end is not visible; layout checks then
            // stop, while a module that is not a LoadMoreCard leaves them active.
            loadMoreEnabled = false
        }
    }

    /**
     * 解绑布局监听
     */
    fun unregisterLayoutListener() {
        // Exceptions from the observer, such as one that is no longer alive, are ignored.
        try {
            legoRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } catch (ignore: Exception) {
        }
    }

    /**
     * 布局计算完成后回调
     */
    override fun onGlobalLayout() {
        checkLoadMoreOnLayout()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls never trigger loading.
        if (dy < 0) {
            return
        }
        try {
            val layoutManager = recyclerView.layoutManager
            val footerShow = legoRecyclerView.isFooterShow()
            // Passed as deltaHeight, so the footer slot counts toward the load threshold.
            val lastVisibleHeight = if (footerShow) 1 else 0

            layoutManager?.let { manager ->
                // 最后一个条目的位置
                val adapterPosition = manager.itemCount - 1
                // 最后一个可见条目的位置
                val trueAdapterPosition = findLastVisibleItem(manager)
                val isBottom = trueAdapterPosition == adapterPosition

                val actualAdapterPosition: Int
                var card: LoadMoreCard? = null
                // At the bottom with a footer, the footer holds the last position, so the lookup
                // steps back one; position 0 returns without loading.
                if (isBottom) {
                    // 说明当前显示的是底部了
                    if (legoRecyclerView.isFooterShow()) {
                        // 底部footer有显示
                        // 真实条目位置
                        actualAdapterPosition = if (trueAdapterPosition > 0) {
                            trueAdapterPosition - 1
                        } else {
                            return
                        }
                        card = delegate.findModuleById(actualAdapterPosition) as? LoadMoreCard
                        if (card == null) {
                            // Fallback takes the first enabled LoadMoreCard in module iteration
                            // order.
                            delegate.forEachModule {
                                if (card == null) {
                                    val target = it.value
                                    if (target is LoadMoreCard && target.isLoadMoreEnabled()) {
                                        card = target
                                    }
                                }
                            }
                        }
                    } else {
                        card = delegate.findModuleById(trueAdapterPosition) as? LoadMoreCard
                        if (card == null) {
                            val actualCard = delegate.lastModule()
                            if (actualCard is LoadMoreCard && actualCard.isLoadMoreEnabled()) {
                                card = actualCard
                            }
                        }
                    }
                } else {
                    // 不是底部
                    actualAdapterPosition = trueAdapterPosition
                    // When not at the bottom, only the module found from the last visible position
                    // is used, with no fallback.
                    card = delegate.findModuleById(actualAdapterPosition) as? LoadMoreCard
                }
                tryLoadMore(card, manager, lastVisibleHeight)
            }
        } catch (ignore: Exception) {
        }
    }
}
