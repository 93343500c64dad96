/*
 * Builds ad templates from creative data through HBAdTemplateManager and wires each one to the
 * listeners, tracker, loader and impression id held by this creator. createTemplate casts the item
 * to HBAdCreativeBean, looks up the template by its templateId and passes it to bindTemplateData.
 * bindTemplateData sets the collaborators, fills tracking data, binds the mode segment, then adds
 * the feedback and recommend-tag views. createTemplateWithListener is a separate path that
 * attaches per-call image, splash and video listeners, but it never sets the tracker, the loader
 * or feedback. Setters must run before templates are bound, because binding reads the fields at
 * that moment.
 */
package com.cytavel.ads.template.holder

import android.content.Context

import com.cytavel.ads.R
import com.cytavel.ads.base.BeiziSplashAdListener
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.HBPLBeiziSplashAdTemplate
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ui.widget.HMUIToast

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TemplateHolderCreator(var templateManager: HBAdTemplateManager) : HolderCreator {

    private var mIOnTemplateDataChangedListener: IOnTemplateDataChangedListener? = null
    private var mOnTemplateInteractiveListener: IOnTemplateInteractiveListener? = null
    private var mIOnTemplateLoadListener: ITemplate.IOnTemplateLoadListener? = null
    /**
     * Keyed by template id and looked up with creativeBean.templateId; while the map is unset,
     * every template gets a null insert click listener.
     */
    private var clickListenerMap: HashMap<String, ITemplate.InsertClickListener>? = null
    private var mITracker: ITracker? = null
    /**
     * Owned by this creator: a replaced loader is released in setPLNativeAdLoader, and release()
     * releases it and drops it.
     */
    private var plNativeAdLoader: IPLAdLoader? = null
    /**
     * Only its impid is read, and it is passed to every template that bindTemplateData binds.
     */
    private var adSourcesBean: HBAdSourcesBean? = null

    override fun createTemplate(
        context: Context,
        index: Int,
        any: Any,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ): ITemplate? {
        // Throws ClassCastException if the item is not an HBAdCreativeBean.
        val creativeBean = any as HBAdCreativeBean
        val template =
            templateManager.getTemplate(context, creativeBean.templateId)
        // The manager returns null for an unknown template id; that null is returned without any
        // binding.
        if (template != null) {
            bindTemplateData(
                context,
                template,
                creativeBean,
                index,
                feedbackInterface,
                adContainerHandler
            )
        }
        return template
    }


    /**
     * Looks up by view type only and binds no data, so the caller must bind it later, for example
     * through bindTemplateData.
     */
    override fun createTemplateWithItemViewType(
        context: Context,
        itemType: Int
    ): ITemplate? = templateManager.getTemplateByItemType(context, itemType)

    fun createTemplateWithListener(
        context: Context,
        index: Int,
        any: Any,
        imageLoadListener: ImageLoadListener?,
        beiziSplashAdListener: BeiziSplashAdListener?,
        videoListener: HBAdVideoTemplate.VideoListener?
    ): ITemplate? {
        val creativeBean = any as HBAdCreativeBean
        // An unknown templateId returns null before any listener is attached.
        val template =
            templateManager.getTemplate(context, creativeBean.templateId) ?: return null
        if (template is BaseTemplate) {
            template.setCreativeBean(creativeBean)
        }
        // A null result, from an unset map or a missing entry, clears the insert click listener.
        template.setInsertCLickListener(clickListenerMap?.get(creativeBean.templateId))
        // Each type check is independent, so a template gets only the listeners that match its
        // type, and the other arguments are ignored.
        if (template is HBAdImageTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBAdGifTemplate) {
            template.setImageLoadListener(imageLoadListener)
        }
        if (template is HBAdLottieAnimationTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBPLBeiziSplashAdTemplate) {
            template.setBeiSplashAdListener(beiziSplashAdListener)
        }
        if (template is HBAdVideoTemplate) {
            template.setVideoListener(videoListener)
        }
        // Set before bindingData, so a data-changed listener stored here is already in place when
        // the data is bound.
        template.setOnTemplateDataChangedListener(mIOnTemplateDataChangedListener)
        template.bindingData(creativeBean.modeSegment)
        return template
    }


    override fun bindTemplateData(
        context: Context,
        template: ITemplate,
        data: HBAdCreativeBean,
        position: Int,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ) {
        // The loader and tracker are set on BaseTemplate first; the creative bean and load
        // listener are set later, just before tracking data is filled.
        val isBaseTemplate = template is BaseTemplate
        if (isBaseTemplate) {
            (template as BaseTemplate).setPLNativeAdLoader(plNativeAdLoader)
            template.setITracker(mITracker)
        }
        template.setOnTemplateDataChangedListener(mIOnTemplateDataChangedListener)
        template.setOnOnAdContainerHandler(adContainerHandler)
        // Null until setAdSourceBean has been given a bean.
        template.bindImpid(adSourcesBean?.impid)
        template.setInsertCLickListener(clickListenerMap?.get(data.templateId))
        template.setOnTemplateInteractiveListener(mOnTemplateInteractiveListener)
        if (isBaseTemplate) {
            (template as BaseTemplate).setCreativeBean(data)
            template.setOnTemplateLoadListener(mIOnTemplateLoadListener)
        }
        // ext comes from the FeedbackInterface's ad sources, not from the adSourcesBean field;
        // with no interface it is null and fillTracker still gets the position.
        val ext = feedbackInterface?.getAdSourcesBeanData()?.ext
        data.fillTracker(ext, position)
        // Binding runs after every listener and the tracker data are in place.
        template.bindingData(data.modeSegment)

        // Feedback and recommend-tag views are added only after the data is bound.
        processFeedBack(context, feedbackInterface, data, template)
        processRecommendTag(feedbackInterface, data, template)
    }

    //处理广告的反馈入口及反馈点击
    private fun processFeedBack(
        context: Context, feedbackInterface: FeedbackInterface?,
        adCreativeBean: HBAdCreativeBean, template: ITemplate?
    ) {
        // Feedback is shown only when the creative has no third partner, both the creative ext and
        // the source ext enable feedback, and the source lists feedback types.
        if (feedbackInterface != null && feedbackInterface.getAdSourcesBeanData() !== null) {
            (feedbackInterface.getAdSourcesBeanData() as HBAdSourcesBean).ext?.let { ext ->
                if (adCreativeBean.thirdPartner.isNullOrBlank() &&
                    adCreativeBean.ext?.openFeedback == true && ext.openFeedback &&
                    !ext.feedbackTypes.isNullOrEmpty()
                ) {
                    // A source slotType of 9 passes 2; any other slotType passes 1.
                    template?.processFeedbackView(
                        if (ext.slotType == 9) 2 else 1,
                        ext.feedbackTypes
                    )
                    template?.setFeedbackClickListener(object : ITemplate.FeedbackClickListener {
                        override fun feedbackItemClick(value: Int) {
                            // Item clicks from the template's own feedback view show a toast,
                            // unlike the container path.
                            feedbackItemClickEvent(
                                context, value, adCreativeBean, feedbackInterface, true
                            )
                        }

                        override fun feedbackBtnClick() {
                            HBHelloReport.reportBtnClick(adCreativeBean)
                            // Callbacks to FeedbackInterface are posted to the main dispatcher, so
                            // they run after the click handler returns.
                            GlobalScope.launch(Dispatchers.Main) {
                                feedbackInterface.feedbackBtnClick()
                            }
                        }

                        override fun onFeedbackPopDismiss() {
                            GlobalScope.launch(Dispatchers.Main) {
                                feedbackInterface.feedbackPopDismiss()
                            }
                        }
                    })
                }

            }
        }
    }

    private fun processRecommendTag(
        feedbackInterface: FeedbackInterface?,
        adCreativeBean: HBAdCreativeBean, template: ITemplate?
    ) {
        // Runs whenever the source ext exists, whatever the feedback flags; a slotType of 9 passes
        // true.
        feedbackInterface?.getAdSourcesBeanData()?.let {
            it.ext?.let { ext ->
                template?.processRecommendTag(
                    ext.slotType == 9,
                    adCreativeBean.ext?.recommendText
                )
            }
        }
    }

    private fun feedbackItemClickEvent(
        context: Context, value: Int, adCreativeBean: HBAdCreativeBean,
        feedbackInterface: FeedbackInterface?, isShowToast: Boolean,
        block: (() -> Unit)? = null
    ) {
        // With no interface, nothing happens, not even the click report.
        feedbackInterface?.let {
            HBHelloReport.reportFeedbackClick(value, adCreativeBean)
            GlobalScope.launch(Dispatchers.Main) {
                // If removing this one ad returns false, processAllDetele is called instead.
                val removeItemRet = feedbackInterface.removeItem(adCreativeBean)
                if (!removeItemRet) {
                    feedbackInterface.processAllDetele()
                }
                if (isShowToast) {
                    // The toast text comes from the string resource post_params_error.
                    HMUIToast.toast(context, context.getString(R.string.post_params_error))
                }
                // The block runs on the main dispatcher after removal, so the caller sees the list
                // after the ad is gone.
                block?.invoke()
            }
        }
    }

    /**
     * 设置容器反馈点击：移除该广告后回调 block
     */
    fun setContainerFeedBackItemClick(
        context: Context, data: HBAdCreativeBean,
        feedbackInterface: FeedbackInterface?, block: (() -> Unit)? = null
    ) {
        // Container clicks report value 0 and show no toast.
        feedbackItemClickEvent(context, 0, data, feedbackInterface, false, block)
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the loader after the default handling.
        plNativeAdLoader?.onResume()
    }

    override fun release() {
        super.release()
        plNativeAdLoader?.release()
        // Cleared so that templates bound later get a null loader, and a later setPLNativeAdLoader
        // has no old loader to release.
        plNativeAdLoader = null
    }

    override fun releaseItem(creativeBean: HBAdCreativeBean) {
        super.releaseItem(creativeBean)
        plNativeAdLoader?.releaseItem(creativeBean)
    }

    /**
     * The caller's map object is kept, so later entries put into that same map are used by later
     * lookups.
     */
    fun setTemplateClickListenerMap(listener: HashMap<String, ITemplate.InsertClickListener>) {
        this.clickListenerMap = listener
    }

    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener): TemplateHolderCreator {
        this.mOnTemplateInteractiveListener = listener
        return this
    }

    fun setITracker(tracker: ITracker): TemplateHolderCreator {
        this.mITracker = tracker
        return this
    }

    fun setOnTemplateLoadListener(listener: ITemplate.IOnTemplateLoadListener): TemplateHolderCreator {
        this.mIOnTemplateLoadListener = listener
        return this
    }

    /**
     * Unlike the other setters, it does not return this, so it cannot be chained.
     */
    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener) {
        this.mIOnTemplateDataChangedListener = listener
    }

    fun setPLNativeAdLoader(loader: IPLAdLoader): TemplateHolderCreator {
        // A loader equal to the current one is kept as is; otherwise the old one is released
        // before the new one is stored.
        if (loader == plNativeAdLoader) return this
        plNativeAdLoader?.let {
            it.release()
            plNativeAdLoader = null
        }
        plNativeAdLoader = loader
        // Binds the tracker present at this call; a later setITracker does not rebind the loader,
        // so set the tracker first.
        plNativeAdLoader?.bindTracker(mITracker)
        return this
    }

    fun setAdSourceBean(adSourcesBean: HBAdSourcesBean?): TemplateHolderCreator {
        this.adSourcesBean = adSourcesBean
        return this
    }

}
