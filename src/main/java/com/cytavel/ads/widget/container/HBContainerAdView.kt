/*
 * Shows ads in a FrameLayout that holds a single container child built for the ad's slot type. A
 * load goes through viewModel.loadAd; the view model's ad-sources LiveData then feeds the
 * observer. The observer drops any item whose impid does not equal this view's tag, which
 * setAdUnitIdTag sets. For a matching item, refreshContainerView first builds or swaps the child
 * view, then verifies the data. On success it binds the UI and reports onAdLoaded to the
 * registered listener; on failure it goes through onExceptionListener. Round-corner settings are
 * stored in a helper and applied to the child after each rebuild.
 */
package com.cytavel.ads.widget.container

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.cytavel.ads.R
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.visible
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.ItemRoudMethodInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel

/**
 * 广告容器，可扩展模版
 */
class HBContainerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0): BaseAdView(context, attrs, defStyleAttr), ItemRoudMethodInterface {

    /**
     * Current child view; it is swapped out by refreshView when the first child differs or a
     * rebuild is forced.
     */
    private var containerView:View? = null
    private var adHBContainerAdViewEventListener: OnHBContainerAdViewEventListener? = null
    /**
     * Read when the close view is placed and when deciding whether touches are forwarded to a
     * child.
     */
    var clipConfig:ClipConfig?=null
    var indicatorConfig:IndicatorConfig?=null

    private val hbItemRoudHelper = HBItemRoudHelper(context,attrs)

    /**
     * Lazy and held as one instance so that release can remove the same observer that init
     * registered.
     */
    private val observer by lazy {
        Observer<HBAdSourcesBean> {

            // The tag holds the ad unit id set in setAdUnitIdTag, so emissions for other views
            // sharing the view model are ignored.
            if(this@HBContainerAdView.tag != it.impid){
                return@Observer
            }

            refreshContainerView(it,false)
        }
    }

    init {
        // viewModel is lateinit, so it must already be bound when this init block runs, or the
        // access throws.
        viewModel.getAdsSourcesBean().observe(getLifecycleOwner(),observer)
    }

    /**
     * 点击事件冒泡
     */
    private fun checkChildTouch(x: Float, y: Float): View? {
        // Finds the first visible child whose on-screen rectangle holds the raw point; any
        // exception yields null. A point on the top edge counts as outside, while one on the left
        // edge counts as inside. Example: for a child at (100,200) sized 50x40, (120,220) hits and
        // (120,200) misses.
        val location = IntArray(2)
        try {
            val childCount = childCount
            if (childCount > 0) {
                var i = 0
                while (true) {
                    val childAt = getChildAt(i)
                    if (childAt.visibility == VISIBLE) {
                        childAt.getLocationOnScreen(location)
                        if (x < location[0] || y <= location[1] || x > location[0] + childAt.width
                            || y > location[1] + childAt.height
                        ) {
                        } else {
                            return childAt
                        }
                    }
                    i++
                    if (i >= childCount) {
                        return null
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * Does nothing for a null item. The view is laid out before verification, so the container
     * exists when refreshData binds to it.
     */
    private fun refreshContainerView(hbAdSourcesBean: HBAdSourcesBean?,refreshCloseView:Boolean){
        hbAdSourcesBean?.let {
            refreshView(it.ext?.slotType,hbAdSourcesBean,refreshCloseView)

            hbContainerManager.verifyData(hbAdSourcesBean,{

                refreshData(it)

                adHBContainerAdViewEventListener?.onAdLoaded()

            },{ code: Int, message: String ->
                onExceptionListener(code,message)
            })
        }
    }

    /**
     * Stores the bean before refreshUI, so later getAdSourcesBean calls, such as those in
     * onTouchEvent, see the verified data.
     */
    private fun refreshData(adSourcesBean:HBAdSourcesBean){
        setAdSourcesBean(adSourcesBean)
        containerView?.let {
            hbContainerManager.refreshUI(it,adSourcesBean)
        }
    }

    /**
     * Three cases. With no child, the cached or newly built container is added. If the first child
     * is a different view, or refreshCloseView is true, a fresh container replaces everything.
     * Otherwise the existing child is kept and setClipView is skipped.
     */
    private fun refreshView(slotType:Int?,hbAdSourcesBean:HBAdSourcesBean,refreshCloseView:Boolean){
        if(containerView == null){
            containerView = hbContainerManager.initView(this,slotType)
        }

        if(childCount == 0){
            visible()
            addView(containerView!!,FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            hbContainerManager.setClipView(this,hbAdSourcesBean,containerView!!,clipConfig)
        }else{
            if(getChildAt(0) != containerView || refreshCloseView){
                containerView = hbContainerManager.initView(this,slotType)
                visible()
                removeAllViews()
                addView(containerView!!,FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                hbContainerManager.setClipView(this,hbAdSourcesBean,containerView!!,clipConfig)
            }
        }

        // Runs on every refresh, so a rebuilt container picks up the stored corner settings.
        setItemRoundCorner(hbItemRoudHelper)
    }

    fun hasCache(adUnitId: String?):Boolean{
       return viewModel.hasCache(adUnitId)
    }

    /**
     * The result comes back through the observer, not through a return value.
     */
    override fun loadAdFormTactics(tactics: Tactics, activityContext: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAd(getAdUnitId(),activityContext,tactics,this,partnerData)
    }

    override fun loadAdFormTactics(tactics: Tactics, activityContext: Any?) {
        viewModel.loadAd(getAdUnitId(),activityContext,tactics,this)
    }

    /**
     * Notifies only the listener, unlike onExceptionListener, which also clears views and calls
     * the base class.
     */
    fun loadFail(
        errorCode: Int,
        message: String?
        ) {
        adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
    }

    override fun onExceptionListener(code: Int, message: String, trackParams:HashMap<String,String>?) {
        // Only code 1 clears the children; other codes leave the current ad on screen.
        if(code == 1){
            this@HBContainerAdView.removeAllViews()
        }
        adHBContainerAdViewEventListener?.onAdFailedToLoad(code, message)

        super.onExceptionListener(code, message,trackParams)
    }

    override fun onInteractiveResult(adsResponseAdapter: IAdsResponseAdapter) {
        super.onInteractiveResult(adsResponseAdapter)

        adHBContainerAdViewEventListener?.onAdInteractiveResult(adsResponseAdapter)
    }

    /**
     * Only acts while the container feedback is shown and the icon is not internal. In that case a
     * touch on a child is re-dispatched to that child with its location moved to the child's
     * center, e.g. (25,20) for a 50x40 child. In every other case, including a null event, false
     * is returned and nothing is consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            if (hbContainerManager.isShowContainerFeedback(getAdSourcesBean(),clipConfig) && clipConfig?.isIconInternalContainer != true) {
                val dealTouch = checkChildTouch(event.rawX, event.rawY)
                if (dealTouch != null) {
                    event.setLocation((dealTouch.width / 2).toFloat(), (dealTouch.height / 2).toFloat())
                    return dealTouch.dispatchTouchEvent(event)
                }
                return super.onTouchEvent(event)
            }
        }

        return false
    }

    /**
     * The new config is stored even when the tag check fails or no rebuild follows. Nothing
     * happens at all before an ad has been stored.
     */
    fun refreshCloseView(clipConfig: ClipConfig?){
        getAdSourcesBean()?.let {
            this.clipConfig = clipConfig
            if(this@HBContainerAdView.tag != it.impid){
                return
            }
            if(hbContainerManager.isShowContainerFeedback(getAdSourcesBean(),clipConfig)){
                // Passing true forces refreshView to build a new container, so the close view is
                // placed again with the new config.
                refreshContainerView(it, true)
            }
        }
    }


    /**
     * The same object also becomes the click listener, so one subclass receives both load and
     * click callbacks.
     */
    fun setOnAdEventListener(containerAdListener: OnHBContainerAdViewEventListener?):HBContainerAdView {
        adHBContainerAdViewEventListener = containerAdListener
        setOnAdClickListener(containerAdListener)
        return this
    }

    fun setCustomTemplate(
        templateId: String,
        template: Class<*>,
        templateClickListener: ITemplate.InsertClickListener? = null
    ): HBContainerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    /**
     * This tag is the key the observer compares with each item's impid.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        this.tag = adUnitId
    }

    /**
     * Removing the observer after onDestroy stops later emissions from rebuilding a released view.
     */
    fun release() {
        onDestroy()

        viewModel.getAdsSourcesBean().removeObserver(observer)
    }

    /**
     * Values are read when the close view is laid out; width and height default to 30 dp,
     * converted to pixels when the config is created.
     */
    class ClipConfig(){
        var gravity = Gravity.START
        @DrawableRes var closeResource = R.drawable.banner_info
        var width = getDp2px(30)
        var height = getDp2px(30)
        var mainShaftMargin = 0
        var sideShaftMargin = 0
        var sideCenter = false

        /**是否推荐列表Icon内部关闭组件显示*/
        var isIconInternalContainer = false
    }


    /**
     * Needs a Context only to resolve the unselected color resource at construction.
     */
    class IndicatorConfig(context: Context){
        /**未选中颜色*/
        var unSelectedIndicatorColor = ContextCompat.getColor(context, R.color.adColorTextSecondary)
        /**选中颜色*/
        var selectedIndicatorColor = Color.WHITE
        /** 指示器类型 */
        var type = IndicatorType.TYPE_BAR
        /** 指示器按钮底部边距 */
        var bottomMargin = 8f
        /** 各个点之间的间距 */
        var horizontalSpace = 10f
        /** 页码指示器是否可见 */
        var indicatorVisible = true
    }
    enum class IndicatorType { TYPE_CIRCLE, TYPE_BAR }


    /**
     * Every callback has an empty body, so callers override only the events they need.
     */
    open class OnHBContainerAdViewEventListener :OnAdEventListener(),AdClickListener,AdInteractiveListener {
        override fun onAdClicked(view: View,indexInParent: Int, itemAd: HBAdCreativeBean) {}
        @Deprecated("" ,
            ReplaceWith(
                "onAdClicked(view,position, creative)",
            )
        )
        override fun onAdClicked(indexInParent: Int, itemAd: HBAdCreativeBean) {}

        override fun onAdInnerClick(event: String) {}
        override fun onAdInteractiveResult(adsResponseAdapter: IAdsResponseAdapter) {

        }
    }

    /**
     * The radius setters only update the helper; they reach the child through setItemRoundCorner,
     * which refreshView calls on each refresh.
     */
    override fun setItemRadius(radius: Float) {
        hbItemRoudHelper.setItemRadius(radius)
    }

    override fun setItemRadius(
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float
    ) {
        hbItemRoudHelper.setItemRadius(topLeftRadius,topRightRadius,bottomLeftRadius,bottomRightRadius)
    }

    override fun setItemRadiusTopLeft(radius: Float) {
        hbItemRoudHelper.setItemRadiusTopLeft(radius)
    }

    override fun setItemRadiusTopRight(radius: Float) {
        hbItemRoudHelper.setItemRadiusTopRight(radius)
    }

    override fun setItemRadiusBottomLeft(radius: Float) {
        hbItemRoudHelper.setItemRadiusBottomLeft(radius)
    }

    override fun setItemRadiusBottomRight(radius: Float) {
        hbItemRoudHelper.setItemRadiusBottomRight(radius)
    }

    override fun setItemRadiusTop(radius: Float) {
        hbItemRoudHelper.setItemRadiusTop(radius)
    }

    override fun setItemRadiusLeft(radius: Float) {
        hbItemRoudHelper.setItemRadiusLeft(radius)
    }

    override fun setItemRadiusRight(radius: Float) {
        hbItemRoudHelper.setItemRadiusRight(radius)
    }

    override fun setItemRadiusBottom(radius: Float) {
        hbItemRoudHelper.setItemRadiusBottom(radius)
    }

    override fun setItemStrokeWidthColor(strokeWidth: Float, strokeRangePercent: Float, @ColorInt strokeColor: Int) {
        hbItemRoudHelper.setItemStrokeWidthColor(strokeWidth,strokeRangePercent,strokeColor)
    }

    /**
     * Only GridLayoutView, BannerViewPager and AdsRecyclerView children receive the helper; any
     * other container type, or no container, is left unchanged. Returns this for chaining.
     */
    fun setItemRoundCorner(itemHBItemRoudHelper: HBItemRoudHelper):HBContainerAdView{
        containerView?.let {
            if(it is GridLayoutView){
                it.setItemRoundCorner(itemHBItemRoudHelper)
            }

            if(it is BannerViewPager){
                it.setItemRoundCorner(itemHBItemRoudHelper)
            }

            if(it is AdsRecyclerView){
                it.setItemRoundCorner(itemHBItemRoudHelper)
            }
        }

        return this
    }

    /**
     * Marked for binding by the annotation; init reads it, so binding has to happen before the
     * constructor body runs.
     */
    @BindViewModel
    internal lateinit var viewModel: HBContainerAdViewModel
    /**
     *广告调度控制逻辑
     */
    class HBContainerAdViewModel: HBAdViewModel() {
    }
}
