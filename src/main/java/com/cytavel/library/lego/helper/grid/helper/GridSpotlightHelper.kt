/*
 * Shows a one-time spotlight overlay on the first grid item within the card's first page that
 * carries spotlight data. start() attaches a global layout listener to the card's RecyclerView,
 * and each layout pass makes scheduleShow post a delayed showAtIndex, which looks up the item view
 * and calls showSpotlight. showSpotlight runs a chain of checks and aborts on the first one that
 * fails. A successful show sets shownOnce and removes the layout listener. The listener and page
 * key live in the companion, so every helper instance shares them.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.helper.grid.AbsGridCard
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import com.cytavel.ui.spotlight.SpotLightDialog
import com.cytavel.ui.spotlight.SpotLightView
import com.cytavel.ui.spotlight.SpotLightViewConfig
import com.cytavel.ui.spotlight.SpotLightViewConfig.ResourceStyle

/**
 * entity supplies the items, style and page size, and card supplies the holder whose RecyclerView
 * is searched.
 */
class GridSpotlightHelper(val entity: GridListEntity, val card: AbsGridCard) {

  companion object {
    const val TAG = "legospot"
    const val STATE_IDLE = 0
    const val STATE_SHOWN = 1
    const val STATE_ABORTED = 2
    const val KIND_DEFAULT = 0
    const val KIND_ALT = 1
    const val POSITION_DEFAULT = 0
    const val OFFSET_DEFAULT = 1

    //一个应用生命周期内展示过一次
    const val ONCE_ABORT_REASON = "一个应用生命周期内展示过一次"
    //聚光灯状态为结束状态
    const val ABORT_STATE_REASON = "聚光灯状态为结束状态"
    //宫格未找到或宫格不在可见范围
    const val NOT_FOUND_REASON = "宫格未找到或宫格不在可见范围"
    //页面有滚动
    const val SCROLLING_REASON = "页面有滚动"
    //已有宫格响应
    const val DUPLICATE_RESPONSE_REASON = "已有宫格响应"
    //容器ContainerView为空
    const val CONTAINER_EMPTY_REASON = "容器ContainerView为空"

    /**
     * There is one listener for all instances, so a later register replaces the earlier one.
     */
    private var listener: GridSpotlightListener? = null

    /**
     * 已展示聚光灯的页面标识
     */
    private var currentPageKey: String? = ""

    private var bypassPageCheck = false

    fun setPageKey(pageKey: String?) {
      currentPageKey = pageKey
    }

    fun getPageKey(): String? {
      return currentPageKey
    }

    fun setBypassPageCheck(bypass: Boolean) {
      bypassPageCheck = bypass
    }

    fun isBypassPageCheck(): Boolean {
      return bypassPageCheck
    }

    /**
     * 注册聚光灯监听
     */
    fun register(listener: GridSpotlightListener?) {
      ExposeLogger.log(TAG, "registerGridSpotLightListener")
      setListener(listener)
    }

    /**
     * 移除聚光灯监听
     */
    fun unregister() {
      ExposeLogger.log(TAG, "removeGridSpotLightListener")
      setListener(null)
    }

    fun setListener(listener: GridSpotlightListener?) {
      this.listener = listener
    }

    fun getListener(): GridSpotlightListener? {
      return listener
    }

    /**
     * The key starts as an empty string, which counts as no page having claimed the spotlight.
     */
    fun hasPageKey(): Boolean {
      return !getPageKey().isNullOrBlank()
    }

    /**
     * 展示聚光灯
     */
    private fun showAtIndex(rv: RecyclerView,
                            index: Int,
                            spotLightHelper: GridSpotlightHelper) {
      // This runs a second after the layout pass, so the view may be gone; a null view makes
      // showSpotlight abort with NOT_FOUND_REASON.
      rv.layoutManager?.findViewByPosition(index).also { view ->
        spotLightHelper.showSpotlight(
          spotLightHelper.entity.items?.get(index)?.spotlight,
          view)
      }
    }
  }


  /**
   * Moves from IDLE to SHOWN on success, or to ABORTED on any abort or click; once ABORTED, every
   * later showSpotlight call aborts again.
   */
  private var state = STATE_IDLE
  private var shownOnce = false
  private var spotlight: GridSpotlight? = null
  /**
   * Created on the first showSpotlight and reused, so its resource style and URL come from that
   * first spotlight.
   */
  private var spotLightView: SpotLightView? = null
  /**
   * Keeps the same globalLayoutListener from being added twice.
   */
  private var listenerAttached = false

  private val clickListener = object : SpotLightDialog.OnClickContentListener {
    override fun onClickContent(dialog: SpotLightDialog?, index: Int) {
      // State is set to ABORTED before dismissing, so a delayed show that is still queued aborts
      // instead of reappearing.
      state = STATE_ABORTED
      removeLayoutListener()
      dialog?.dismiss()
      getListener()?.onClick(spotlight?.deepLink, index, KIND_DEFAULT, spotlight)
    }

    override fun onClickClose(dialog: SpotLightDialog?, index: Int) {
      state = STATE_ABORTED
      removeLayoutListener()
      dialog?.dismiss()
      // A close sends no deep link and KIND_ALT, where a content click sends the deep link and
      // KIND_DEFAULT.
      getListener()?.onClick(null, index, KIND_ALT, spotlight)
    }
  }

  /**
   * Fires on every layout pass while attached, and each pass queues another delayed attempt until
   * the listener is removed.
   */
  private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    scheduleShow()
  }

  /**
   * 查找RecyclerView
   */
  private fun findRecyclerView(card: AbsGridCard): RecyclerView? {
    // Styles 0 and 3 host a pager whose adapter holds one RecyclerView per page, and only page 0
    // is searched; other styles use the holder's single recyclerView.
    return if (entity.style == 0 || entity.style == 3) card.holder?.pager?.let { pager ->
      val gridViewPagerAdapter = pager.adapter
      if (gridViewPagerAdapter is GridViewPagerAdapter) {
        gridViewPagerAdapter.recyclerViews?.get(0)
      } else {
        null
      }
    } else {
      card.holder?.recyclerView
    }
  }

  /**
   * #1  onShowSuccess - 聚光灯展示成功响应
   */
  private fun onShowSuccess() {
    ExposeLogger.log(TAG, "show_success", spotlight?.guid)
    getListener()?.onShowSuccess(spotlight)
    shownOnce = true
    state = STATE_SHOWN
    // Removing the listener stops further layout passes from scheduling more shows.
    removeLayoutListener()
  }

  /**
   * 添加布局变化监听
   */
  private fun addLayoutListener() {
    if (!listenerAttached) {
      listenerAttached = true
      ExposeLogger.log(TAG, "add globalLayoutListener", globalLayoutListener, "rv:", findRecyclerView(card))
      findRecyclerView(card)?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }
  }

  /**
   * 移除布局变化监听
   */
  private fun removeLayoutListener() {
    // The flag is cleared first so a later start can attach the listener again; removal exceptions
    // are printed, not rethrown.
    listenerAttached = false
    try {
      ExposeLogger.log(TAG, "remove globalLayoutListener", globalLayoutListener)
      findRecyclerView(card)?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * #2  scheduleShow - 延时展示
   */
  private fun scheduleShow() {
    val index = findFirstSpotlightIndex()
    // abort also removes the layout listener, so a card with no spotlight in its first page stops
    // trying.
    if (index == -1) {
      abort(NOT_FOUND_REASON)
      return
    }
    // Waits 1000 ms after layout before showing; with no RecyclerView nothing is posted.
    findRecyclerView(card)?.also { recyclerView ->
      recyclerView.postDelayed({ showAtIndex(recyclerView, index, this) }, 1000)
    }
  }

  /**
   * 找到第一个有聚光灯的位置
   */
  private fun findFirstSpotlightIndex(): Int {
    // Only the first page is scanned: with maxItem1Page 8 and a spotlight only at index 9, this
    // returns -1. Null items also give -1.
    entity.items?.forEachIndexed { index, item ->
      if (index >= entity.maxItem1Page()) {
        return@findFirstSpotlightIndex -1
      }
      if (item.spotlight != null) {
        return@findFirstSpotlightIndex index
      }
    } ?: return -1
    return -1
  }

  /**
   * #3   abort - 聚光灯被中断
   */
  private fun abort(reason: String?) {
    ExposeLogger.log(TAG, "abort", reason)
    state = STATE_ABORTED
    removeLayoutListener()
    spotLightView?.dismiss()
    getListener()?.onAbort(spotlight, reason)
  }

  /**
   * #4 - showSpotlight
   */
  fun showSpotlight(spotlight: GridSpotlight?, contentView: View?) {
    ExposeLogger.log(TAG, "showSpotlight", spotlight?.guid)
    if (state == STATE_ABORTED) {
      return abort(ABORT_STATE_REASON)
    }
    if (spotlight == null || contentView == null) {
      return abort(NOT_FOUND_REASON)
    }
    if (getListener()?.isScrolling() == true) {
      return abort(SCROLLING_REASON)
    }
    // The listener's verdict must have first == true; with no listener the result is null and the
    // abort reason is null.
    val checkResult = getListener()?.checkEntity(1, entity)
    if (checkResult?.first != true) {
      return abort(checkResult?.second)
    }

    // Stored only here, so earlier aborts report whatever spotlight was stored before, possibly
    // null.
    this.spotlight = spotlight

    getListener()?.containerView ?: return abort(CONTAINER_EMPTY_REASON)

    // The key is shared by all instances: if page "A" holds it and this card is on "B", the show
    // aborts with "A 页面已显示".
    if (hasPageKey() && currentPageKey != card.pageKey) {
      return abort("$currentPageKey 页面已显示")
    }

    // Claims the page before showing; the error callback below resets the key so another page can
    // try.
    currentPageKey = card.pageKey

    if (spotLightView == null) {
      spotLightView = contentView.context?.let { context ->
        SpotLightView(context).apply {
          setStrictVisibleRect(true)
          this.setHeaderRectOffset(getListener()?.headerOffset ?: 0)
          // Minus binds tighter than ?:, so the fallback is OFFSET_DEFAULT - 1, which is 0.
          this.setFooterRectOffset(getListener()?.footerOffset ?: OFFSET_DEFAULT - 1)
          spotLightView = this
          setup(SpotLightViewConfig().apply {
            // A "json" suffix in any case selects Lottie; any other value, including null, selects
            // an image.
            setResourceStyle(when {
              "json".equals(spotlight.suffix.toString(), ignoreCase = true) -> ResourceStyle.LottieResource
              else -> ResourceStyle.ImageResource
            })
            setResourceUrl(spotlight.imgPath.toString())
            setMaskAlpha(0.8f)
          })
        }
      }
      spotLightView?.setOnClickContentListener(clickListener)
    }

    // Success goes to onShowSuccess; on failure the page key is released and the error message
    // becomes the abort reason.
    spotLightView?.showAtTargetViewInContainerView(
      contentView,
      getListener()?.containerView,
      { onShowSuccess() },
      { error ->
        currentPageKey = ""
        abort(error.msg)
      })
  }

  /**
   * start
   */
  fun start() {
    // A second start after a successful show aborts at once and tells the listener why.
    if (shownOnce) {
      abort(ONCE_ABORT_REASON)
      return
    }
    addLayoutListener()
  }
}
