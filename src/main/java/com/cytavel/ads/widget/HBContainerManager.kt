/*
 * Builds the view that shows ad creatives inside a BaseAdView, feeds it data, and can add a close
 * icon for feedback. initView creates a grid, a scrolling list or a banner pager, and gives it a
 * new TemplateHolderCreator. That creator reports tracking, load, data-change and interaction
 * events to the ad view, and the container view's cell clicks and exposures are forwarded to it
 * too. verifyData keeps only creatives whose templateId is in the lazily built template registry,
 * and refreshUI pushes new source data and layout settings into the view. onResume and release act
 * only on the creator from the latest initView call, so they do nothing before it. setClipView and
 * isShowContainerFeedback decide whether a close icon is placed, inside the container or beyond
 * its edge, and hideContainer tears the container down.
 */
package com.cytavel.ads.widget

import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cytavel.ads.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.platforms.PLNativeAdLoader
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.HBAdAITemplate
import com.cytavel.ads.template.HBAdCompassTemplate
import com.cytavel.ads.template.HBAdImageAndTextTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdTextTemplate
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.HBDSLTemplate
import com.cytavel.ads.template.HBPLBeiziBannerAdTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.container.HBContainerAdView

/**
 *
 * 容器信息控制类
 */
class HBContainerManager {

    /**
     * Slot type codes passed to initView, which only tells GRID_AD and SCROLL_AD apart; every
     * other value, including null and BANNER_AD, gets a banner pager.
     */
    companion object {
        const val BANNER_AD = 1

        const val SPLASH_AD = 2

        const val INSERT_AD = 3

        const val VIDEO_AD = 4


        //浮标
        const val BUOY_AD = 6

        //可滚动Banner
        const val ROLL_BANNER_AD = 7

        //阵列广告
        const val GRID_AD = 8

        //弹窗广告
        const val DIALOG_AD = 9

        //滚动广告
        const val SCROLL_AD = 10

    }

    /**
     * Replaced by every initView call, and shared by the container view that call returns.
     */
    private var holderCreator: TemplateHolderCreator? = null
    /**
     * Filled by setCustomTemplate with template id to click listener pairs, and handed to each
     * creator that initView builds.
     */
    private val clickListenerMap = hashMapOf<String, ITemplate.InsertClickListener>()

    /**
     * Built on first use with the built-in template ids; temp_activity and temp_multi_click both
     * map to HBDSLActivityTemplate.
     */
    private val templateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate("temp_text", HBAdTextTemplate::class.java) //纯文本
            registerTemplate("temp_img_text", HBAdImageAndTextTemplate::class.java) //图文创意
            registerTemplate("temp_gif_json", HBAdLottieAnimationTemplate::class.java) //Gif或Json创意
            registerTemplate("temp_compass", HBAdCompassTemplate::class.java)
            registerTemplate("temp_ai", HBAdAITemplate::class.java) // AI相关
            registerTemplate("temp_style", HBDSLTemplate::class.java) // DSL样式化
            registerTemplate("temp_activity", HBDSLActivityTemplate::class.java) // 多元创意
            registerTemplate("temp_multi_click", HBDSLActivityTemplate::class.java) // 多击创意
            registerTemplate("_temp_beizi_ad_", HBPLBeiziBannerAdTemplate::class.java) // 贝子banner创意
        }
    }

    /**
     * Posted so it runs on the UI thread after pending layout. The parent's touch delegate is
     * swapped for one covering an empty rect, so the widened hit area set up by
     * setClipChildrenFalse no longer sends touches to the hidden view. Children are then removed
     * and the view is hidden.
     */
    internal fun hideContainer(baseAdView: BaseAdView) {
        baseAdView.post {
            val rect = Rect()
            rect.setEmpty()
            val touchDelegate = TouchDelegate(rect, baseAdView)
            (baseAdView.parent as? ViewGroup)?.touchDelegate = touchDelegate
            baseAdView.removeAllViews()
            baseAdView.gone()
        }
    }

    /**
     * Settings from ext are applied before the pages, so the new page list starts with the new
     * carousel time, auto-play flag and item ratio. A null list leaves the current pages in place
     * and does not restart turning.
     */
    private fun refreshBanner(
        viewPager: BannerViewPager,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        adSourcesExtBean?.also {
            viewPager.autoTurningTime = it.carouselTime
            viewPager.autoPlay = it.autoCarousel
            viewPager.setItemRatio(it.width, it.height)
        }
        list?.also {
            viewPager.pages = it
            viewPager.startTurning()
        }
    }

    /**
     * Margins are halved before dp conversion with integer division: a horizontalMargin of 8 gives
     * getDp2px(4), and 5 gives getDp2px(2). Unlike the banner path, data is assigned even when the
     * list is null.
     */
    private fun refreshGridLayout(
        gridLayout: GridLayoutView,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        adSourcesExtBean?.also {
            gridLayout.spanCount = it.lineCount
            gridLayout.horizontalSpacing = getDp2px(it.horizontalMargin / 2)
            gridLayout.verticalSpacing = getDp2px(it.verticalMargin / 2)
            gridLayout.setItemRatio(it.gridWidth, it.gridHeight)
        }
        gridLayout.data = list
    }

    /**
     * Unlike the grid, horizontalMargin is passed on without halving or dp conversion.
     */
    private fun refreshRecyclerView(
        recyclerView: AdsRecyclerView,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        adSourcesExtBean?.also {
            recyclerView.setContainerRatio(it.width, it.height)
                .setItemRatio(it.gridWidth, it.gridHeight)
                .setHorizontalMargin(it.horizontalMargin)
        }
        recyclerView.data = list
    }

    /**
     * How far an outside close icon reaches past the container on a vertical edge: a
     * mainShaftMargin of 10 and a height of 40 give 50.
     */
    private fun mainShaftCloseMarginHeight(clipConfig: HBContainerAdView.ClipConfig): Int {
        return clipConfig.mainShaftMargin + clipConfig.height
    }

    /**
     * Same as the height variant but for left and right edges, using the icon width.
     */
    private fun mainShaftCloseMarginWidth(clipConfig: HBContainerAdView.ClipConfig): Int {
        return clipConfig.mainShaftMargin + clipConfig.width
    }

    /**
     * An outside icon sits beyond the container's bounds, so the parent stops clipping children
     * and padding, which keeps it visible. After layout, the container's hit rect is grown on the
     * icon's side by margin plus size, and a ClipViewTouchDelegate on the parent sends touches
     * there to the container. Example: hit rect right 300, gravity RIGHT, margin 10, width 40, new
     * right 350. A combined gravity such as TOP or LEFT together with a centre flag matches no
     * branch and leaves the rect unchanged.
     */
    private fun setClipChildrenFalse(baseAdView: BaseAdView, clipConfig: HBContainerAdView.ClipConfig) {
        (baseAdView.parent as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }
        baseAdView.post {
            val rect = Rect()
            baseAdView.getHitRect(rect)
            when (clipConfig.gravity) {
                Gravity.LEFT -> rect.left -= mainShaftCloseMarginWidth(clipConfig)
                Gravity.RIGHT -> rect.right += mainShaftCloseMarginWidth(clipConfig)
                Gravity.TOP -> rect.top -= mainShaftCloseMarginHeight(clipConfig)
                Gravity.BOTTOM -> rect.bottom += mainShaftCloseMarginHeight(clipConfig)

                Gravity.START -> rect.left -= mainShaftCloseMarginWidth(clipConfig)
                Gravity.END -> rect.right += mainShaftCloseMarginWidth(clipConfig)
            }
            val touchDelegate = ClipViewTouchDelegate(rect, baseAdView)
            baseAdView.isClickable = true
            (baseAdView.parent as? ViewGroup)?.touchDelegate = touchDelegate
        }
    }

    /**
     * Cross-axis placement for a top or bottom icon: either OR in horizontal centring (Gravity.TOP
     * becomes TOP plus CENTER_HORIZONTAL), or keep the edge gravity and indent from the left by
     * sideShaftMargin.
     */
    private fun setCloseViewGravityHor(
        params: FrameLayout.LayoutParams,
        clipConfig: HBContainerAdView.ClipConfig
    ) {
        if (clipConfig.sideCenter) {
            params.gravity = clipConfig.gravity or Gravity.CENTER_HORIZONTAL
        } else {
            params.leftMargin = clipConfig.sideShaftMargin
        }
    }

    /**
     * Vertical counterpart used for left, right, start and end icons, indenting from the top when
     * not centred.
     */
    private fun setCloseViewGravityVer(
        params: FrameLayout.LayoutParams,
        clipConfig: HBContainerAdView.ClipConfig
    ) {
        if (clipConfig.sideCenter) {
            params.gravity = clipConfig.gravity or Gravity.CENTER_VERTICAL
        } else {
            params.topMargin = clipConfig.sideShaftMargin
        }
    }

    /**
     * The icon is sized by clipConfig width and height. For each of the six single-edge gravities
     * a helper sets the cross axis, and the main-axis margin is either mainShaftMargin inside the
     * container or the negative sum from the helpers. Example: TOP, height 40, margin 10, outside
     * gives topMargin -50, so the icon spans from 50 to 10 px above the top edge, leaving a 10 px
     * gap. Any other gravity keeps only the gravity and sets no margin.
     */
    private fun getCloseView(
        baseAdView: BaseAdView,
        data: HBAdCreativeBean,
        view: View?,
        clipConfig: HBContainerAdView.ClipConfig
    ): ImageView {
        val closeView = ImageView(baseAdView.context)
        closeView.setImageResource(clipConfig.closeResource)
        val params = FrameLayout.LayoutParams(clipConfig.width, clipConfig.height)
        params.gravity = clipConfig.gravity
        when (clipConfig.gravity) {
            Gravity.LEFT -> {
                setCloseViewGravityVer(params, clipConfig)
                params.leftMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    -mainShaftCloseMarginWidth(clipConfig)
                }
            }
            Gravity.START -> {
                setCloseViewGravityVer(params, clipConfig)
                params.leftMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    -mainShaftCloseMarginWidth(clipConfig)
                }
            }
            Gravity.RIGHT -> {
                setCloseViewGravityVer(params, clipConfig)
                params.rightMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    -mainShaftCloseMarginWidth(clipConfig)
                }
            }
            Gravity.END -> {
                setCloseViewGravityVer(params, clipConfig)
                params.rightMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    -mainShaftCloseMarginWidth(clipConfig)
                }
            }
            Gravity.TOP -> {
                setCloseViewGravityHor(params, clipConfig)
                params.topMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    -mainShaftCloseMarginHeight(clipConfig)
                }
            }
            Gravity.BOTTOM -> {
                setCloseViewGravityHor(params, clipConfig)
                params.bottomMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    -mainShaftCloseMarginHeight(clipConfig)
                }
            }
        }

        closeView.layoutParams = params
        // A tap does nothing when no container view was given or its type is not one of the three
        // known ones. Otherwise the creator runs the feedback flow for this creative, and its
        // callback hides the whole container.
        closeView.setOnClickListener {
            if (view == null) {
                return@setOnClickListener
            }
            when (view) {
                is GridLayoutView -> {
                    (view.holderCreator as? TemplateHolderCreator)?.let { creator ->
                        creator.setContainerFeedBackItemClick(closeView.context, data, view) {
                            hideContainer(baseAdView)
                        }
                    }
                }
                is AdsRecyclerView -> {
                    (view.holderCreator as? TemplateHolderCreator)?.let { creator ->
                        creator.setContainerFeedBackItemClick(closeView.context, data, view) {
                            hideContainer(baseAdView)
                        }
                    }
                }
                is BannerViewPager -> {
                    (view.holderCreator as? TemplateHolderCreator)?.let { creator ->
                        creator.setContainerFeedBackItemClick(closeView.context, data, view) {
                            hideContainer(baseAdView)
                        }
                    }
                }
            }
        }

        return closeView
    }

    /**
     * The non-null assertions rely on isShowContainerFeedback, which returns true only with a
     * non-null config and exactly one creative, so the icon is tied to that single creative. Only
     * an icon placed outside needs clipping turned off and the hit area widened.
     */
    fun setClipView(
        baseAdView: BaseAdView,
        adSourcesBean: HBAdSourcesBean?,
        containerView: View?,
        clipConfig: HBContainerAdView.ClipConfig?
    ) {
        if (isShowContainerFeedback(adSourcesBean, clipConfig)) {
            adSourcesBean!!.creative!![0].also { creative ->
                baseAdView.addView(getCloseView(baseAdView, creative, containerView, clipConfig!!))
                if (!clipConfig.isIconInternalContainer) {
                    setClipChildrenFalse(baseAdView, clipConfig)
                }
            }
        }
    }

    fun onResume() {
        holderCreator?.onResume()
    }

    /**
     * Returns true only when the config, source and source ext are all present and there is
     * exactly one creative. The source ext must enable feedback, the creative's thirdPartner must
     * be blank, its own ext must enable feedback, and the source feedbackTypes must be null or
     * empty. Any other case, such as two creatives, gives false.
     */
    fun isShowContainerFeedback(
        adSourcesBean: HBAdSourcesBean?,
        clipConfig: HBContainerAdView.ClipConfig?
    ): Boolean {
        if (clipConfig == null) {
            return false
        }
        // creative is read with a plain let, so a null list still reaches the isNullOrEmpty check
        // and returns false.
        adSourcesBean?.let { source ->
            source.ext?.let { sourceExt ->
                source.creative.let { creative ->
                    if (creative.isNullOrEmpty() || creative.size > 1) {
                        return false
                    }
                    source.creative!![0].let {
                        if (sourceExt.openFeedback
                            && it.thirdPartner.isNullOrBlank()
                            && it.ext?.openFeedback == true
                            && sourceExt.feedbackTypes.isNullOrEmpty()
                        ) {
                            return true
                        } else {
                            return false
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 重新设置数据，刷新UI
     */
    fun refreshUI(
        view: View,
        adSourcesBean: HBAdSourcesBean?
    ) {
        // Expects a view from initView; anything that is not a grid or a recycler is cast to
        // BannerViewPager and throws ClassCastException otherwise. Each branch updates the view's
        // source, the creator's source and native loader before the layout refresh, so templates
        // bound during the refresh see the new source.
        when (view) {
            is GridLayoutView -> {
                view.adSourceBean = adSourcesBean
                (view.holderCreator as? TemplateHolderCreator)?.also {
                    it.setAdSourceBean(adSourcesBean)
                    it.setPLNativeAdLoader(PLNativeAdLoader(view.context))
                }
                refreshGridLayout(
                    view,
                    adSourcesBean?.creative,
                    adSourcesBean?.ext
                )
            }
            is AdsRecyclerView -> {
                view.adSourceBean = adSourcesBean
                (view.holderCreator as? TemplateHolderCreator)?.also {
                    it.setAdSourceBean(adSourcesBean)
                    it.setPLNativeAdLoader(PLNativeAdLoader(view.context))
                }
                refreshRecyclerView(
                    view,
                    adSourcesBean?.creative,
                    adSourcesBean?.ext
                )
            }
            else -> {
                val pager = view as BannerViewPager
                pager.adSourceBean = adSourcesBean
                (pager.holderCreator as? TemplateHolderCreator)?.also {
                    it.setAdSourceBean(adSourcesBean)
                    it.setPLNativeAdLoader(PLNativeAdLoader(pager.context))
                }
                refreshBanner(
                    pager,
                    adSourcesBean?.creative,
                    adSourcesBean?.ext
                )
            }
        }
    }

    fun release() {
        holderCreator?.release()
    }

    /**
     * 初始化容器view
     */
    fun initView(baseAdView: BaseAdView, slotType: Int? = BANNER_AD): View {
        // Only an HBContainerAdView carries indicator settings; other ad views get the default
        // indicator styling below.
        val indicatorConfig =
            if (baseAdView is HBContainerAdView) baseAdView.indicatorConfig else null

        holderCreator = TemplateHolderCreator(this.templateManager).apply {
            setITracker(baseAdView)
            setPLNativeAdLoader(PLNativeAdLoader(baseAdView.context))
            setAdSourceBean(baseAdView.getAdSourceBean())
            setTemplateClickListenerMap(clickListenerMap)
            setOnTemplateDataChangedListener(baseAdView)
            setOnTemplateLoadListener(baseAdView)
            setOnTemplateInteractiveListener(baseAdView)
        }
        return when (slotType) {
            GRID_AD -> {//阵列广告
                GridLayoutView(baseAdView.context).apply {
                    parentContainer = baseAdView
                    adSourceBean = baseAdView.getAdSourceBean()
                    // The cast is backed because holderCreator was assigned just above.
                    holderCreator = this@HBContainerManager.holderCreator as TemplateHolderCreator
                    horizontalSpacing = getDp2px(8)
                    verticalSpacing = getDp2px(4)
                    onGridLayoutViewListener = object : GridLayoutView.OnGridLayoutViewListener {

                        override fun onCellClick(view: View, position: Int, url: Any?) {
                            baseAdView.onAdClicked(view, position, url)
                        }

                        override fun onPageSelected(position: Int) {
                            baseAdView.onAdExposed(false, position)
                        }

                    }
                }
            }
            SCROLL_AD -> {//滚动广告
                AdsRecyclerView(baseAdView.context).apply {
                    parentContainer = baseAdView
                    adSourceBean = baseAdView.getAdSourceBean()
                    this.holderCreator = this@HBContainerManager.holderCreator as TemplateHolderCreator
                    // With clipping off, items can draw into the padding area while scrolling, so
                    // the padding set below acts as an inset rather than a crop.
                    clipChildren = false
                    clipToPadding = false
                    // The ad view's inner padding replaces the list's own left or right padding
                    // only when it is positive; for example 12.7 becomes 12, while 0 keeps the
                    // existing value.
                    baseAdView.innerPaddingLeft.toInt().let { pl ->
                        baseAdView.innerPaddingRight.toInt().let { pr ->
                            val paddingLeft = if (pl <= 0) paddingLeft else pl
                            val paddingRight = if (pr <= 0) paddingRight else pr
                            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                        }
                    }
                    setOnItemClickListener(object : AdsRecyclerView.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int, url: Any?) {
                            baseAdView.onAdClicked(view, position, url)
                        }
                    })
                    setOnItemShowListener(object : AdsRecyclerView.OnItemShowListener {
                        override fun onItemShow(position: Int) {
                            baseAdView.onAdExposed(false, position)
                        }
                    })
                }
            }
            else -> {//Banner广告
                BannerViewPager(baseAdView.context).apply {
                    parentContainer = baseAdView
                    adSourceBean = baseAdView.getAdSourceBean()
                    this.holderCreator = this@HBContainerManager.holderCreator as TemplateHolderCreator
                    indicator = IndicatorView(context).also { view ->
                        if (indicatorConfig != null) {
                            view.setIndicatorColor(indicatorConfig.unSelectedIndicatorColor)
                                .setIndicatorSelectorColor(indicatorConfig.selectedIndicatorColor)
                                .setIndicatorStyle(0)
                                .setBottomMargin(indicatorConfig.bottomMargin)
                                .setIndicatorSpacing(indicatorConfig.horizontalSpace)
                            // A circle type uses radius 2.5 with ratio 1, and any other type uses
                            // radius 1.2 with ratio 8, the same as the defaults below.
                            if (indicatorConfig.type == HBContainerAdView.IndicatorType.TYPE_CIRCLE) {
                                view.setIndicatorRadius(2.5f)
                                    .setIndicatorRatio(1f)
                            } else {
                                view.setIndicatorRadius(1.2f)
                                    .setIndicatorRatio(8f)
                            }
                            // The flag is copied only when it hides the indicator; a true value
                            // leaves the pager's own setting as it is.
                            if (!indicatorConfig.indicatorVisible) {
                                indicatorVisible = indicatorConfig.indicatorVisible
                            }
                        } else {
                            // Without a config, unselected dots use the library's default colour
                            // and the selected dot is white.
                            view.setIndicatorColor(
                                ContextCompat.getColor(
                                    view.context,
                                    R.color.adsLib_indicator_default
                                )
                            )
                                .setIndicatorSelectorColor(Color.WHITE)
                                .setIndicatorStyle(0)
                                .setIndicatorRadius(1.2f)
                                .setIndicatorRatio(8f)
                        }
                    }
                    bannerPageChangeListener =
                        object : BannerViewPager.OnBannerPageChangeListener {
                            override fun onCellClick(view: View, position: Int, url: Any?) {
                                baseAdView.onAdClicked(view, position, url)
                            }

                            // Banner exposures pass the pager's extra map on to the ad view, which
                            // the grid and list callbacks do not supply.
                            override fun onPageSelected(
                                position: Int,
                                extra: Map<String, String>?
                            ) {
                                baseAdView.onAdExposed(false, position, extra)
                            }

                        }
                }
            }
        }
    }

    /**
     * Registers into the same registry that verifyData matches against, so custom ids pass its
     * filter. A null listener stores nothing and leaves any earlier listener for that id in place.
     */
    fun setCustomTemplate(
        templateId: String,
        template: Class<*>,
        templateClickListener: ITemplate.InsertClickListener? = null,
    ) {
        templateManager.registerTemplate(templateId, template)
        templateClickListener?.let {
            clickListenerMap[templateId] = it
        }
    }


    /**
     * 广告模版匹配
     */
    fun verifyData(
        adSourcesBean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit,
        fail: ((code: Int, msg: String) -> Unit)?
    ) {
        if (adSourcesBean.creative.isNullOrEmpty()) {
            fail?.invoke(1, "创意列表为空！")
            return
        }
        if (templateManager.templateMap.isNullOrEmpty()) {
            fail?.invoke(1, "创意列表为空！")
            return
        }

        // The filter keeps the original order of the creatives that match.
        adSourcesBean.creative?.filter {
            templateManager.templateMap.keys.contains(it.templateId)
        }.also {
            if (it.isNullOrEmpty()) {
                fail?.invoke(3, "模版不匹配！")
                return
            }
            adSourcesBean.creative = it
            success.invoke(adSourcesBean)
        }
    }

}
