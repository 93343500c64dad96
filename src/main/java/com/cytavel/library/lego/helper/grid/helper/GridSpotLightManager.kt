/*
 * Shows a one-time spotlight overlay on the first grid item that carries a spotlight, and reports
 * the outcome to a shared guide. start attaches a global layout listener to the card's
 * RecyclerView. Each layout pass finds the first spotlight item on the first page and, a second
 * later, passes that item's view to showSpotlight. showSpotlight runs ordered checks against
 * state, the guide and the shared pageKey, then builds the SpotLightView and shows it in the
 * guide's container. Success, abort and both click callbacks detach the layout listener, and guide
 * and pageKey in the companion are shared by every instance.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.AbsGridCard
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import com.cytavel.library.lego.utils.log
import com.cytavel.ui.spotlight.ISpotLightView
import com.cytavel.ui.spotlight.SpotLightView
import com.cytavel.ui.spotlight.SpotLightViewConfig

class GridSpotLightManager(val entity: GridListEntity,
                           val card: AbsGridCard){
    /**
     * Assigned only once the guide checks in showSpotlight pass, so an earlier abort reports the
     * previous value, or null.
     */
    private var spotlight: GridSpotlight? = null
    private var spotLightView: SpotLightView?= null
    /**
     * Prevents the same listener from being added twice. It is cleared by removeLayoutListener
     * even when the removal throws.
     */
    private var listenerAttached: Boolean = false
    /**
     * Starts at STATE_IDLE and moves to STATE_SHOWN on success or STATE_ENDED on any abort or
     * click. The shown code never resets it to idle.
     */
    private var state = STATE_IDLE
    /**
     * Set only on a successful show, after which start aborts instead of attaching again.
     */
    private var shown = false

    /**
     * For the paged styles only the first page's RecyclerView is used, which matches
     * findFirstSpotlightIndex searching only the first page. Returns null if the holder, the pager
     * or the adapter type is missing.
     */
    private fun resolveRecyclerView(card: AbsGridCard): RecyclerView? {
        // styles 0 and 3 host their grid pages inside a ViewPager
        val recyclerView = if (entity.style == 0 || entity.style == 3) {
            card.viewHolder()?.viewPager()?.let {
                val gridViewPagerAdapter = it.adapter
                if (gridViewPagerAdapter is GridViewPagerAdapter) {
                    gridViewPagerAdapter.recyclerViews()?.get(0)
                } else {
                    null
                }
            }
        } else {
            card.viewHolder()?.recyclerView()
        }
        return recyclerView
    }


    /**
     * Attaching is a no-op if the listener is already on, so repeated calls before a show do not
     * stack listeners.
     */
    fun start(){
        if (shown){
            abort(ONCE_PER_LIFECYCLE_MSG)
            return
        }
        addLayoutListener()
    }

    /**
     * Fires on every global layout pass, so one show can be posted many times. STATE_ENDED and
     * STATE_SHOWN in showSpotlight stop the repeats once a show has finished or been abandoned.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        scheduleShow()
    }

    /**
     * A content click forwards the spotlight's deepLink with type 0, and a close forwards null
     * with type 1. Both end the state before dismissing.
     */
    private val clickListener = object : ISpotLightView.OnClickContentListener{
        override fun onClickContent(spot: ISpotLightView?, index: Int) {
            state = STATE_ENDED
            removeLayoutListener()
            spot?.dismiss()
            guide?.run {
                onSpotlightClick(spotlight?.deepLink, index, 0, spotlight)
            }
        }

        override fun onClickClose(spot: ISpotLightView?, index: Int) {
            state = STATE_ENDED
            removeLayoutListener()
            spot?.dismiss()
            guide?.run {
                onSpotlightClick(null, index, 1, spotlight)
            }
        }
    }

    fun showSpotlight(spot: GridSpotlight?, view: View?){
        log(TAG, "showSpotlight", spot?.guid)
        if (state == STATE_SHOWN){
            return
        }
        if (state == STATE_ENDED){
            abort(ENDED_STATE_MSG)
            return
        }
        if (spot == null || view == null){
            abort(SLOT_NOT_FOUND_MSG)
            return
        }
        if (guide?.isScrolling() == true){
            abort(PAGE_SCROLLING_MSG)
            return
        }
        // A null guide makes this pair null, so the show aborts with a null message. Otherwise the
        // pair's second value becomes the abort reason.
        guide?.checkShowable(1, entity).run {
            if (this?.first != true){
                abort(this?.second)
                return
            }
        }
        spotlight = spot
        if (guide?.containerView() == null){
            abort(EMPTY_CONTAINER_MSG)
            return
        }
        // pageKey is shared across instances: if card A claims "home", a card whose pageKey is
        // "mine" aborts. Only a failed show clears the key again.
        if (hasPageKey() && pageKey != card.pageKey){
            abort("$pageKey 页面已显示")
            return
        }else{
            pageKey = card.pageKey
        }
        // Built once per manager from the first spot's suffix and path, then reused. A suffix of
        // "json", in any case, selects Lottie and anything else selects an image.
        if (spotLightView == null){
            view.context?.run {
                spotLightView = SpotLightView(this).apply {
                    setStrictVisibleRect(true)
                    setHeaderRectOffset(guide?.headerRectOffset() ?: 0)
                    setFooterRectOffset(guide?.footerRectOffset() ?: 0)
                    val dynConfig = SpotLightViewConfig().apply {
                        setResourceStyle(
                            if ("json".equals(spot.suffix.toString(), true)) {
                                SpotLightViewConfig.ResourceStyle.LottieResource
                            } else {
                                SpotLightViewConfig.ResourceStyle.ImageResource
                            }
                        )
                        setResourcePath(spot.imgPath.toString())
                        setMaskAlpha(0.8f)
                    }
                    setup(dynConfig)

                }
                spotLightView?.setOnClickContentListener(clickListener)
            }
        }
        // On failure the pageKey is cleared first, so another card can claim it before this
        // manager aborts.
        spotLightView?.showAtTargetViewInContainerView(view, guide?.containerView(),{
            onShowSuccess()
        }, {
            pageKey = ""
            abort(it.msg)
        })
    }

    /**
     * Every abort ends this manager for good, detaches the listener, dismisses any overlay and
     * hands the guide the spotlight and the reason.
     */
    private fun abort(s: String?) {
        log(TAG, "abort", s)
        state = STATE_ENDED
        removeLayoutListener()
        spotLightView?.dismiss()
        guide?.onSpotlightAbort(spotlight, s)
    }

    private fun onShowSuccess() {
        log(TAG, "show_success", spotlight?.guid)
        guide?.onSpotlightShow(spotlight)
        shown = true
        state = STATE_SHOWN
        removeLayoutListener()
    }

    private fun addLayoutListener() {
        if (!listenerAttached) {
            listenerAttached = true
            log(TAG, "add globalLayoutListener", layoutListener, "rv:",resolveRecyclerView(card))
            resolveRecyclerView(card)?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * Any exception from the removal is caught and printed, so the flag above is still reset.
     */
    private fun removeLayoutListener(){
            listenerAttached = false
        try {
            log(TAG, "remove globalLayoutListener", layoutListener)
            resolveRecyclerView(card)?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Each layout pass posts another delayed runnable. Ones that run after a show or an abort stop
     * at the state checks in showSpotlight. If the item has scrolled off screen,
     * findViewByPosition returns null and showSpotlight aborts.
     */
    private fun scheduleShow(){
        val index = findFirstSpotlightIndex()
        if (index == -1) {
            abort(SLOT_NOT_FOUND_MSG)
            return
        }
        resolveRecyclerView(card)?.apply {
            postDelayed({
                val holder = layoutManager?.findViewByPosition(index)
                entity.items?.get(index)?.spotlight.apply {
                    showSpotlight(this, holder)
                }
            }, 1000L)
        }
    }

    /**
     * return@run leaves the whole scan, either on the first match or on reaching maxItem1Page.
     * With 8 items per page, a spotlight at index 3 gives 3, and one only at index 10 gives -1.
     * Null items also give -1.
     */
    private fun findFirstSpotlightIndex():Int{
        var index = -1
        entity.items?.run {
            forEachIndexed{i, it ->
                if (i < entity.maxItem1Page()){
                    if (it.spotlight != null){
                        index = i
                        return@run
                    }
                }else{
                    return@run
                }
            }
        }
        return index
    }

    companion object {
        const val TAG = "legospot"
        const val STATE_IDLE = 0
        const val STATE_SHOWN = 1
        const val STATE_ENDED = 2
        const val STATE_HIDDEN = 0
        const val STATE_VISIBLE = 1

        /**
         * Set by registerListener and shared by all managers. While it is null, every guide
         * callback is skipped.
         */
        var guide : ISpotLightGuide? = null
        var flag = false
        var pageKey = ""

        const val ONCE_PER_LIFECYCLE_MSG = "一个应用生命周期内展示过一次"
        const val ENDED_STATE_MSG = "聚光灯状态为结束状态"

        /**
         * A blank key counts as unclaimed.
         */
        fun hasPageKey(): Boolean {
            return pageKey.isNotBlank()
        }

        const val SLOT_NOT_FOUND_MSG = "宫格未找到或宫格不在可见范围"
        const val PAGE_SCROLLING_MSG = "页面有滚动"
        const val REPLY_MSG = "已有宫格响应"
        const val OFFSET_NONE = 0
        const val OFFSET_ONE = 1
        const val EMPTY_CONTAINER_MSG = "容器ContainerView为空"

        fun registerListener(listener: ISpotLightGuide?){
            log(TAG, "registerGridSpotLightListener")
            guide = listener
        }

        fun unregisterListener(){
            log(TAG, "removeGridSpotLightListener")
            guide = null
        }
    }
}
