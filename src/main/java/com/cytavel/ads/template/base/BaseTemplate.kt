package com.cytavel.ads.template.base

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

/**
 * The view every ad template is: it holds the creative it shows, the container's listeners and
 * tracker, draws the item corners the container gives it, and tells the container whether its data
 * bound (onTemplateLoadSuccess/onTemplateLoadFailed).
 */
abstract class BaseTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITemplate {

    private var mCreativeBean: HBAdCreativeBean? = null
    private var mPLNativeAdLoader: IPLAdLoader? = null
    private var mITracker: ITracker? = null
    private var mImpid: String? = null
    private var mOnTemplateLoadListener: ITemplate.IOnTemplateLoadListener? = null
    private var mOnTemplateDataChangedListener: IOnTemplateDataChangedListener? = null
    private var mOnTemplateInteractiveListener: IOnTemplateInteractiveListener? = null
    private var mOnTemplateClickListener: IOnTemplateClickListener? = null
    private var mFeedbackClickListener: ITemplate.FeedbackClickListener? = null
    private var mAdContainerHandler: IOnAdContainerHandler? = null
    private val roundHelper = HBRoundHelper(context, this, attrs)

    protected val creativeBean: HBAdCreativeBean?
        get() = mCreativeBean

    internal val plNativeAdLoader: IPLAdLoader?
        get() = mPLNativeAdLoader

    fun setCreativeBean(creativeBean: HBAdCreativeBean?) {
        mCreativeBean = creativeBean
    }

    internal fun setPLNativeAdLoader(loader: IPLAdLoader?) {
        mPLNativeAdLoader = loader
    }

    fun setITracker(tracker: ITracker?) {
        mITracker = tracker
    }

    fun setOnTemplateLoadListener(listener: ITemplate.IOnTemplateLoadListener?) {
        mOnTemplateLoadListener = listener
    }

    override fun bindImpid(impid: String?) {
        mImpid = impid
    }

    override fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?) {
        mOnTemplateDataChangedListener = listener
    }

    override fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?) {
        mOnTemplateInteractiveListener = listener
    }

    override fun setOnOnTemplateClickListener(listener: IOnTemplateClickListener?) {
        mOnTemplateClickListener = listener
    }

    override fun setFeedbackClickListener(feedClickListener: ITemplate.FeedbackClickListener?) {
        mFeedbackClickListener = feedClickListener
    }

    /**
     * Templates without a feedback entry show none.
     */
    override fun processFeedbackView(feedbackType: Int, feedbackList: List<HBAdSourcesBean.AdFeedbackBean?>?) {}

    override fun setOnOnAdContainerHandler(handler: IOnAdContainerHandler?) {
        mAdContainerHandler = handler
    }

    /**
     * Templates without a recommend tag show none.
     */
    override fun processRecommendTag(isInsert: Boolean, showTxt: String?) {}

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
        itemRoudHelper?.applyTo(roundHelper)
    }

    override fun release() {
        mPLNativeAdLoader?.releaseItem(mCreativeBean)
    }

    /**
     * Takes the creative out of the container it shows in (closed or failed third-party ads).
     */
    protected fun removeItem(creativeBean: HBAdCreativeBean?) {
        mAdContainerHandler?.removeItem(creativeBean ?: return)
    }

    /**
     * The data is shown: the container may report it.
     */
    protected fun onTemplateLoadSuccess() {
        mOnTemplateLoadListener?.onTemplateLoadSuccess(this)
    }

    protected fun onTemplateLoadFailed(message: String?) {
        mOnTemplateLoadListener?.onTemplateLoadFailed(HBErrorCode.TEMPLATE_ERROR_TEMPLATE_LOAD_FAILED, message)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundHelper.onSizeChanged(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        roundHelper.preDraw(canvas)
        super.dispatchDraw(canvas)
        roundHelper.drawPath(canvas)
    }
}
