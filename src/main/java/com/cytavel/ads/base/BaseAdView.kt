/*
 * Abstract ad view that holds the loaded ad source data and unit id and turns template and tracker
 * callbacks into exposure, click and exception reports. Construction reads the unit id from XML,
 * registers the view as a lifecycle observer and injects a view model into the first public
 * BindViewModel field. Every public load call funnels into the abstract loadAdFormTactics with a
 * Tactics value, and subclasses store the result through setAdSourcesBean. Reporting methods look
 * creatives up by list position through getAdCreativeBean, which also stamps their tracker.
 */
package com.cytavel.ads.base

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.HBContainerManager
import com.caltalor.hzk.R
import java.lang.reflect.Field

abstract class BaseAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RatioFrameLayout(context, attrs, defStyleAttr), AdExceptionListener, IMvmView, ITracker,
    IOnTemplateDataChangedListener, IOnTemplateInteractiveListener, ITemplate.IOnTemplateLoadListener {
    /**
     * Set by subclasses through setAdSourcesBean; every position-based lookup and report reads its
     * creative list.
     */
    private var adSourcesBean: HBAdSourcesBean? = null
    private var adUnitId: String? = null

    private var adClickListener: AdClickListener? = null

    private var mOnAdDataChangedListener: IOnAdDataChangedListener? = null
    /**
     * Its release and resume calls are wrapped in try blocks, so a failure there does not stop the
     * view's own lifecycle handling.
     */
    protected val hbContainerManager = HBContainerManager()
    protected fun getAdSourcesBean() = adSourcesBean
    /**
     * Runs on the owner's ON_DESTROY event. The first child is released only when the optimize
     * test is on and the child is IReleasable; throwables from either release are printed, so
     * observer removal below still runs.
     */
    open fun onDestroy() {
        try {
            hbContainerManager.release()
            if (ABTest.useOptimize(context)) {
                val childData = getChildAt(0)
                childData?.let {
                    if (childData is IReleasable) {
                        childData.release()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        getLifecycleOwner().lifecycle.removeObserver(this)
    }

    open fun onPause() {}

    open fun onResume() {
        try {
            hbContainerManager.onResume()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    open fun onStop() {}


    /**
     * 广告曝光埋点
     */
    fun onAdExposed(isRealTime: Boolean, position: Int = 0, extra: Map<String, String>? = null) {
        HBReportHelper.onAdExposed(context, adSourcesBean, position, isRealTime, extra)
    }

    /**
     * 曝光事件埋点
     */
    fun buryExposeEvent(position: Int = 0, extra: MutableMap<String, String>? = null) {
        // Nothing is reported when the position is out of range or there is no creative list,
        // because the elvis return exits first.
        HBReportHelper.buryExposeEvent(getAdCreativeBean(position) ?: return, extra)
    }

    /**
     * 是否有广告点击链接
     */
    fun hasAdClickUrl(position: Int = 0): Boolean {
        val adCreativeBean = getAdCreativeBean(position)
        // True only for a non-null, non-blank link: a null link gives null == false and a blank
        // one gives true == false, both false.
        return adCreativeBean?.link?.isNullOrBlank() == false
    }

    /**
     * Returns null for a missing list or a position outside 0 until size, e.g. position 3 with
     * three creatives. Otherwise the creative goes through fillTracker with the source ext and
     * position, and its tracker gets the unit id, the source trace id and timestamp, and the
     * current time, so each call refreshes the event time.
     */
    fun getAdCreativeBean(position: Int): HBAdCreativeBean? {
        val creativeBeanList = adSourcesBean?.creative ?: return null
        if (position < 0 || position >= creativeBeanList.size) {
            return null
        }
        val adCreativeBean = creativeBeanList[position]
            .fillTracker(adSourcesBean?.ext, position)
        adCreativeBean.tracker?.apply {
            impId = getAdUnitId()
            adSourcesTraceId = this@BaseAdView.adSourcesBean?.traceId
            adSourcesTimestamp = this@BaseAdView.adSourcesBean?.timestamp
            adSourcesEventTime = System.currentTimeMillis().toString()
        }
        return adCreativeBean
    }

    /**
     * 广告点击
     */
    fun onAdClicked(view: View, position: Int = 0, url: Any? = null) {
        val adCreativeBean = getAdCreativeBean(position) ?: return
        // Only a non-empty String replaces the creative's link before reporting; any other url
        // type keeps the stored link.
        if (url is String && url.isNotEmpty()) {
            adCreativeBean.link = url
        }
        exportClick(context, adCreativeBean)
        adClickListener?.onAdClicked(view, position, adCreativeBean)
    }

    /**
     * 获取广告数据
     */
    fun getAdSourceBean() = adSourcesBean


    fun getAdUnitId(): String? = adUnitId

    /**
     * 广告异常上报
     */
    private fun onAdException(code: Int, message: String, msg: HashMap<String, String>?) {
        // The fixed keys come first and msg is merged last, so a caller entry named code, message,
        // categoryId or adUnitId wins. The unit id is added only when non-empty, and nothing is
        // sent without a configured report implementation.
        val reportParams = hashMapOf(
            "code" to code.toString(),
            "message" to message,
            "categoryId" to "market",
        )
        adUnitId?.let {
            if (it.isNotEmpty()) {
                reportParams["adUnitId"] = it
            }
        }
        if (msg != null) {
            reportParams.putAll(msg)
        }
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewExceptionEvent(reportParams)
    }

    /**
     * 加载服务器数据
     */
    fun loadAd() {
        // Kotlin resolves loadAd() to this no-argument overload, so the defaulted overload below
        // is reached only with an explicit argument.
        loadAd(null)
    }

    /**
     * 加载服务器数据
     * p参数用于传递额外参数
     */
    fun loadAd(p: Any? = null) {
        loadAdFormTactics(Tactics.ReadNet, p)
    }

    /**
     * 预加载本地缓存数据
     */
    fun loadCacheAd(p: Any? = null) {
        loadAdFormTactics(Tactics.ReadCache, p)
    }

    /**
     * 先加载缓存数据，然后加载服务器数据
     */
    fun loadCacheAndNetAd(p: Any? = null) {
        loadAdFormTactics(Tactics.ReadCacheAndNet, p)
    }

    /**
     * 加载服务器数据，并且缓存
     * p参数用于传递额外参数
     */
    fun loadAdAndCache(p: Any? = null) {
        loadAdFormTactics(Tactics.ReadNetAndCache, p)
    }

    /**
     * 加载指定城市的服务器数据，并且缓存
     */
    fun loadAdAndCacheFromAssignLocation(cityCode: String?, adCode: String?) {
        loadAdAndCache(ExtendGeoInfo(cityCode, adCode))
    }

    /**
     * 加载指定城市的服务器数据
     */
    fun loadAdFromAssignLocation(cityCode: String?, adCode: String?) {
        loadAd(ExtendGeoInfo(cityCode, adCode))
    }

    /**
     * 加载合作方数据
     */
    fun loadPlaceholder(partnerData: HBAdSourcesBean?, p: Any? = null) {
        loadAdFormTactics(Tactics.ReadPartner, p, partnerData)
    }

    /**
     * show view. p参数用于传递额外参数
     */
    abstract fun loadAdFormTactics(tactics: Tactics, p: Any?)

    abstract fun loadAdFormTactics(tactics: Tactics, p: Any?, partnerData: HBAdSourcesBean?)

    /**
     * set ad unit id.
     */
    fun setAdUnitId(adUnitId: String?): BaseAdView {
        // Returns this for chaining. When reached from init, the subclass's setAdUnitIdTag runs
        // before that subclass's own property initializers.
        this.adUnitId = adUnitId
        setAdUnitIdTag(adUnitId)
        return this
    }

    abstract fun setAdUnitIdTag(adUnitId: String?)

    protected fun setAdSourcesBean(adSourcesBean: HBAdSourcesBean?) {
        this.adSourcesBean = adSourcesBean
    }


    /**
     * click listener
     */
    fun setOnAdClickListener(clickListener: AdClickListener?) {
        this.adClickListener = clickListener
    }

    fun setOnAdDataChangedListener(listener: IOnAdDataChangedListener) {
        this.mOnAdDataChangedListener = listener
    }

    override fun onExceptionListener(code: Int, errorMessage: String, msg: HashMap<String, String>?) {
        onAdException(code, errorMessage, msg)
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return super.getLifecycleOwner()
    }

    /**
     * Each annotated method forwards one lifecycle event of the owner to the matching open hook.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        onResume()
    }

    init {
        attrs?.apply {
            // Only the first attribute of the BaseAdView styleable is read, as the unit id; the
            // typed array is recycled right after.
            context.obtainStyledAttributes(this, R.styleable.BaseAdView).run {
                setAdUnitId(getString(0))
                recycle()
            }
        }
        clipChildren = false
        try {
            // Lifecycle observers must be added on the main thread, so construction on another
            // thread defers registration through post.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                getLifecycleOwner().lifecycle.addObserver(this)
            } else {
                post {
                    getLifecycleOwner().lifecycle.addObserver(this)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Runs last in init, before any subclass initializer, so a subclass initializer on the
        // same field would replace the injected view model.
        initViewModel()
    }

    private fun initViewModel() {
        // Class.fields lists only public fields, inherited ones included, so the annotated field
        // must be public, e.g. through @JvmField; only the first match is set.
        this.javaClass.fields.filter {
            it.isAnnotationPresent(BindViewModel::class.java)
        }.getOrNull(0)?.apply {
            isAccessible = true
            set(this@BaseAdView, initViewModel(this))
        }
    }

    private fun initViewModel(field: Field?): ViewModel? {
        return ViewModelFactory.createViewModel(this, field)
    }

    override fun onTemplateLoadSuccess(template: ITemplate) {}

    override fun onTemplateLoadFailed(code: Int, errorMessage: String?, msg: HashMap<String, String>?) {
        onAdException(code, errorMessage ?: "模版数据绑定失败!", msg)
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {}

    override fun onTemplateDataChanged(creativeBean: HBAdCreativeBean) {
        // On the JVM any List passes this cast; a list that rejects set throws inside the try and
        // is only printed.
        val list = adSourcesBean?.creative as? MutableList ?: return
        if (list.isEmpty()) return
        try {
            var result = false
            for (i in 0 until list.size) {
                // The first creative with the same id and templateGuid is replaced in place; the
                // listener hears about it only after such a replacement.
                if (list[i].id == creativeBean.id && list[i].templateGuid == creativeBean.templateGuid) {
                    list[i] = creativeBean
                    result = true
                    break
                }
            }
            if (result) {
                val listener = mOnAdDataChangedListener
                if (listener != null) {
                    listener.onAdDataChanged(adSourcesBean!!)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 上报广告点击
     */
    override fun reportClick(creativeBean: HBAdCreativeBean, extendParams: ExtendParams) {
        // indexOf gives -1 for a creative not in the list, so null here only means there is no
        // creative list; with -1 the click is still reported.
        val position = adSourcesBean?.creative?.indexOf(creativeBean)
        if (position == null) return
        getAdCreativeBean(position)
        exportClickWithBusInfo(context, creativeBean, extendParams)
    }

    override fun reportShow(creativeBean: HBAdCreativeBean, extendParams: ExtendParams) {
        val creatives = adSourcesBean?.creative ?: return
        // Indices outside the list, including -1 for an unknown creative, report nothing;
        // otherwise exposure goes out with the bus info as extra.
        val index = creatives.indexOf(creativeBean)
        if (index < 0 || index >= creatives.size) {
            return
        }
        onAdExposed(extendParams.isRealTime, index, extendParams.busInfo)
    }

    override fun reportThirdShow(creativeBean: HBAdCreativeBean, extendParams: ExtendParams) {
        // As in reportClick, only a missing creative list stops the report; an unknown creative at
        // index -1 is still reported.
        val position = adSourcesBean?.creative?.indexOf(creativeBean)
        if (position == null) return
        getAdCreativeBean(position)
        HBHelloReport.reportExposeWithBusInfo(creativeBean, extendParams)
    }

    override fun reportException(creativeBean: HBAdCreativeBean, errorCode: Int, desc: String, extendParams: ExtendParams) {
        // The creative is not read here; only the code, description and bus info reach the
        // exception report.
        onAdException(errorCode, desc, extendParams.busInfo)
    }

    companion object {
        /**
         * 广告点击
         */
        fun exportClick(context: Context, creativeBean: HBAdCreativeBean) {
            // The reporter manager always gets the click; the UBT click event follows only when
            // the creative has a tracker and a report implementation exists.
            HBReporterManager.reportClicked(context, creativeBean)
            creativeBean.tracker?.let {
                AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(it.pageId, it.moduleId, it.transformMap())
            }
        }

        fun exportClickWithBusInfo(context: Context, creativeBean: HBAdCreativeBean, extendParams: ExtendParams) {
            HBReporterManager.reportClickedWithBusInfo(context, creativeBean, extendParams)
            creativeBean.tracker?.let {
                val clickReportParams = it.transformMap()
                // Bus info entries are merged over the tracker map, so a shared key takes the bus
                // info value; null or empty bus info leaves the map unchanged.
                extendParams.busInfo?.apply {
                    if (isNotEmpty()) {
                        clickReportParams.putAll(this)
                    }
                }
                AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(it.pageId, it.moduleId, clickReportParams)
            }
        }
    }
}
