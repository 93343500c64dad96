/*
 * Adds paged load-more handling to a page: it tracks a page index, a loading flag and the item
 * count seen at the last notify, and reports progress to an ExposeTarget. loadMore either hands
 * the call to a delegate card, or sets the loading state, tells the listener loading has started
 * and calls the onLoadMore hook. The finish paths (loadEnd, notifyRangeLoaded, advancePage,
 * refreshComplete) advance the page index and tell the listener a page loaded. The error and stop
 * paths clear loading2 and tell the listener loading stopped.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.core.BaseCard
import com.cytavel.library.lego.core.ExposeTarget
import com.cytavel.library.lego.core.ILoadMoreCard

/**
 * Description: 实现加载更多的模块
 *
 */
abstract class LoadMoreCard : AbstractLegoPage(), ILoadMoreCard {
    private var loading = false
    private var loadMoreListener: ExposeTarget? = null
    private var loadMoreEnabled = false
    /**
     * Item count recorded at the last show or notifyItemsChanged; it is the baseline for counting
     * how many rows were appended.
     */
    private var lastItemCount = 0
    /**
     * Starts at 1. After refreshComplete it is already 2, because that method resets it to 1 and
     * then calls incrementPage.
     */
    private var pageIndex = 1

    /**
     * 是否开启批量插入
     */
    private val insertOptEnabled: Boolean by lazy {
        AbTestHelper.isEnabled("lego_ab_insert_opt_string", pageKey)
    }


    private fun isInsertOptEnabled(): Boolean {
        return insertOptEnabled
    }


    private fun incrementPage() {
        pageIndex += 1
        loadMoreListener?.onPageLoaded()
    }

    fun notifyRangeLoaded(positionStart: Int, itemCount: Int) {
        super.loadEnd()
        notifyItemRangeChanged(positionStart, itemCount)
        incrementPage()
    }

    fun attachLoadMoreListener(listener: ExposeTarget) {
        loadMoreListener = listener
    }

    /**
     * I am loading data
     */
    override fun setLoading2(enable: Boolean) {
        loading = enable
    }

    /**
     * am I loading?
     *
     * @return true do the loading job
     */
    override fun isLoading2(): Boolean = loading

    fun getLoadMoreListener(): ExposeTarget? = loadMoreListener

    fun reloadRange(positionStart: Int, itemCount: Int) {
        setLoading2(false)
        notifyItemRangeChanged(positionStart, itemCount)
        loadMoreListener?.onLoadMoreStopped()
    }

    /**
     * set the load more listener
     */
    override fun setLoadMoreListener(listener: ExposeTarget) {
        loadMoreListener = listener
    }

    /**
     * 标记是否具备自动更多能力Ï
     */
    override fun setLoadMoreEnabled(enable: Boolean) {
        loadMoreEnabled = enable
    }

    /**
     * 是否具备自动加载更多能力
     */
    override fun isLoadMoreEnabled(): Boolean = loadMoreEnabled

    /**
     * 供组件实现类使用
     */
    protected fun getPageIndex(): Int {
        return pageIndex
    }

    /**
     * is the first page or not?
     */
    protected fun isFirstPage(): Boolean = pageIndex <= 1

    protected open fun onRefreshStart() {
        // default empty
    }

    /**
     * rest the page index
     */
    fun resetPageIndex() {
        pageIndex = 1
    }

    fun restartLoading() {
        resetPageIndex()
        markLoadingData(true)
    }

    override fun loadMore() {
        val delegate = getLoadMoreDelegate()
        if (delegate != null) {
            (delegate as? ILoadMoreCard)?.loadMore()
        } else {
            markLoadingData(true)
            loadMoreListener?.onLoadMoreStart()
            onLoadMore()
        }
    }

    protected open fun onLoadMore() {
        // default empty
    }

    fun advancePage() {
        incrementPage()
    }

    override fun onLoadMoreError() {
        setLoading2(false)
        notifyItemsChanged(true)
        loadMoreListener?.onLoadMoreStopped()
    }

    override fun loadEnd() {
        super.loadEnd()
        notifyItemsChanged(false)
        incrementPage()
    }

    fun stopLoadMore() {
        setLoading2(false)
        loadMoreListener?.onLoadMoreStopped()
    }

    open fun getLoadMoreDelegate(): BaseCard? {
        return null
    }

    /**
     * With the insert option on: if the count shrank (20 to 15), the whole list is refreshed; if
     * it grew (20 to 30), a range insert starts at 20 with count 10. An unchanged count refreshes
     * fully only when isError is false, so an error with no new rows sends no notification. With
     * the option off, every call refreshes fully.
     */
    private fun notifyItemsChanged(isError: Boolean) {
        val curItemCount = getItemCount()
        if (isInsertOptEnabled()) {
            if (curItemCount < lastItemCount) {
                notifyDataChange()
            } else if (curItemCount != lastItemCount) {
                notifyItemRangeInsert(
                    lastItemCount,
                    curItemCount - lastItemCount
                )
            } else if (!isError) {
                notifyDataChange()
            }
        } else {
            notifyDataChange()
        }
        // Recorded after every branch, so the next load is compared against this count.
        lastItemCount = curItemCount
    }

    override fun readyToLoadMore(): Boolean {
        val delegate = getLoadMoreDelegate()
        return if (delegate != null) {
            delegate.canExpose()
        } else {
            // Both this card's loading2 flag and the parent check must be true; when a delegate
            // exists, its canExpose result alone decides.
            isLoading2() && super.readyToLoadMore()
        }
    }

    override fun onCreate() {
        super.onCreate()
        pageIndex = 1
    }

    override fun refresh() {
        super.refresh()
        pageIndex = 1
        onRefreshStart()
    }

    override fun refreshComplete() {
        super.refreshComplete()
        setLoading2(true)
        pageIndex = 1
        incrementPage()
        getChangeLister()?.onRefreshComplete(this)
    }

    override fun revertStatus() {
        super.revertStatus()
        setLoading2(true)
    }

    override fun show() {
        super.show()
        // Sets the baseline that the first notifyItemsChanged after display compares against.
        lastItemCount = getItemCount()
    }

}
