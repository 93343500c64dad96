/*
 * Shows a carousel of cube cards: a FrameLayout inflates a ViewFlipper and fills it with one
 * MagicBoxLayout per banner entry. Entries load concurrently in a coroutine and are then added in
 * their list order. Loaded entries go into visibleViews and failed ones into hiddenViews, and the
 * flipper's displayedChild indexes visibleViews for the current data and change callbacks. The
 * CardConfig built before loading holds bridge objects that forward cube events to the listeners
 * set here, adding the current position, and that carry out "magicOperation" commands to start,
 * stop or remove pages. Detaching cancels the load job and releases the coroutine scope.
 */
package com.cytavel.vehicle.ui.magicbanner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewFlipper

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.v2.MagicLoadListener
import com.cytavel.magiccube.v2.click.ClickContext
import com.cytavel.magiccube.v2.click.ClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.ScrollListener
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.report.CubeAdapter
import com.cytavel.magiccube.v2.click.net.ResponseCallback
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.log.Logger
import com.cytavel.vehicle.ui.magicbanner.utils.RadiusBackground
import com.cytavel.vehicle.ui.magicbanner.utils.safeResume
import com.cytavel.vehicle.ui.magicbanner.listener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnBannerCubeClickListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnBannerCubeCountDownListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnBannerCubeHttpListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnBannerCubeReportListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicConfigInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import com.cytavel.vehicle.ui.widget.guideview.DimenUtil

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 魔方轮播图（Banner）
 */
class MagicBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keys and values read from the params map the cube sends to onCallNative: a nested HashMap
     * under "magicOperation" with a "type" and, for removeAt, an "index".
     */
    companion object {
        // 仅APP侧需要识别的操作字段
        const val MAGIC_OPERATION_KEY = "magicOperation"
        const val MAGIC_OPERATION_KEY_TYPE = "type"
        const val MAGIC_OPERATION_KEY_INDEX = "index"
        /**
         * These type values are matched in onCallNative; any other type value is ignored, but the
         * params are still forwarded to cubeCallNativeListener.
         */
        const val MAGIC_OPERATION_TYPE_START = "start"
        const val MAGIC_OPERATION_TYPE_STOP = "stop"
        const val MAGIC_OPERATION_TYPE_REMOVE_CURRENT = "removeCurrent"
        const val MAGIC_OPERATION_TYPE_REMOVE_AT = "removeAt"
    }

    init {
        // Inflates into this view, so the flipper is a descendant looked up by id in every method;
        // each caller null-checks it and does nothing when it is absent.
        LayoutInflater.from(context).inflate(R.layout.layout_magic_banner, this)
    }

    /**
     * Created on first use by loadBanner's launch and released in onDetachedFromWindow.
     */
    private val mCoroutine: CoroutineScopeHolder by lazy {
        CoroutineScopeHolder()
    }

    /**
     * The running load; cancelled by the next loadBanner call and on detach, so an older load can
     * no longer add views or fire load-state callbacks.
     */
    private var coroutineJob: Job? = null

    // 魔方配置，默认为null
    private var cubeConfig: CardConfig? = null

    /**
     * Kept so setBgColor and setBgImg can read the radius fields, including when they are called
     * from outside after loading.
     */
    private var bannerInfo: MagicBannerInfo? = null

    /**
     * The listener fields are read each time an event fires, not captured when the config is
     * built, so setting them after loadBanner still takes effect.
     */
    private var bannerChangeListener: OnBannerChangeListener? = null

    private var visibilityListener: OnBannerVisibilityStateListener? = null

    private var cubeCallNativeListener: OnBannerCubeCallNativeListener? = null

    private var cubeClickListener: OnBannerCubeClickListener? = null

    private var countDownListener: OnBannerCubeCountDownListener? = null

    private var httpListener: OnBannerCubeHttpListener? = null

    private var reportListener: OnBannerCubeReportListener? = null

    /**
     * Entries whose load succeeded; sorted by index once loading ends, so position i lines up with
     * flipper child i.
     */
    internal val visibleViews: MutableList<MagicViewInfo> = mutableListOf()

    /**
     * Entries whose load returned a non-success code; passed to onPartialLoaded.
     */
    internal val hiddenViews: MutableList<MagicViewInfo> = mutableListOf()

    /**
     * Maps displayedChild into visibleViews; null when the flipper is missing or the index is out
     * of range, for example when no entry loaded.
     */
    val currentViewData: MagicViewInfo?
        get() {
            val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
            if (flipper != null) {
                val index = flipper.displayedChild
                if (visibleViews.size > index) {
                    val data = visibleViews[index]
                    Logger.log("MagicBannerView", "获取当前正在显示的View的 Data:" + data)
                    return data
                }
            }
            return null
        }

    /**
     * Position passed along with every cube callback; -1 when there is no flipper.
     */
    val currentViewPosition: Int
        get() {
            val flipper: ViewFlipper = findViewById(R.id.viewFlipper) ?: return -1
            val index = flipper.displayedChild
            Logger.log("MagicBannerView", "获取当前正在显示的View的 Position:" + index)
            return index
        }

    val isFlipping: Boolean
        get() {
            val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
            return flipper?.isFlipping ?: false
        }

    /**
     * When the entry list is null or empty, returns at once and leaves the previous banner and its
     * state untouched. Otherwise it cancels and resets everything, numbers each entry by its list
     * position, builds the cube config, and then loads in a coroutine.
     */
    fun loadBanner(
        info: MagicBannerInfo,
        configInfo: MagicConfigInfo? = null,
        onLoadStateListener: OnLoadStateListener? = null
    ) {
        val magicBanners = info.magicBanners
        if (magicBanners.isNullOrEmpty()) {
            return
        }
        // 取消正在执行的加载流程
        coroutineJob?.cancel()
        // UI中断
        if (isFlipping) {
            stop()
        }
        // Old children and both lists are cleared before the new load, so results from a previous
        // banner never mix with the new ones.
        findViewById<ViewFlipper>(R.id.viewFlipper)?.removeAllViews()
        // 清理历史字段
        visibleViews.clear()
        hiddenViews.clear()
        this.bannerInfo = info
        setupFlipperListener() // 设置animation监听
        magicBanners.forEachIndexed { index, magicViewInfo ->
            magicViewInfo.index = index
        }
        // Must run before the launch, because loadLayoutAsync passes cubeConfig to each load.
        initMagicConfigInfo(configInfo) // 配置魔方配置项
        coroutineJob = mCoroutine.launch {
            Logger.log("MagicBannerView", "start:" + System.currentTimeMillis())
            // One async per entry, so loads run concurrently and can finish in any order;
            // visibleViews is filled in completion order until it is sorted below.
            val layoutList = magicBanners.map { magicViewInfo ->
                async {
                    Logger.log("MagicBannerView", "async-start:" + System.currentTimeMillis())
                    val magicBoxLayout = MagicBoxLayout(context)
                    val resultCode = loadLayoutAsync(magicBoxLayout, magicViewInfo)
                    if (resultCode == MagicCubeParser.ResultCode.success) {
                        // 需要处理align，将view的Gravity对齐
                        magicBoxLayout.gravity = info.align?.let { getAlign(it) } ?: getAlign(0)
                        // 加载成功时res为success
                        visibleViews.add(magicViewInfo)
                        // The tag carries the list position for sorting. For example, with entries
                        // 0, 1, 2 where 2 finishes first and 1 fails, the children end up ordered
                        // 0, 2.
                        magicBoxLayout.tag = magicViewInfo.index
                        magicBoxLayout
                    } else {
                        hiddenViews.add(magicViewInfo)
                        null
                    }
                }
            }
            // 等待所有layout加载完成，按原始顺序排序后再添加view
            layoutList.awaitAll().filterNotNull().sortedBy { it.tag as Int }.forEach { it ->
                val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
                flipper?.addView(it)
            }
            // Puts visibleViews in the same order as the sorted children, so displayedChild can
            // index it.
            visibleViews.sortBy { it.index }
            Logger.log("MagicBannerView", "end:" + System.currentTimeMillis())
            val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
            // 当全部加载之后，发现没有加载成功的Child，则隐藏自身
            if ((flipper?.childCount ?: 0) <= 0) {
                // No child loaded: reports empty, hides the view with GONE and notifies, then
                // returns before any styling or autoStart.
                onLoadStateListener?.onLoadEmpty()
                // 全部加载为空时，直接隐藏，不再显示默认背景和宽高
                setVisibility(GONE)
                visibilityListener?.onVisibilityChanged(visibility)
                return@launch
            }
            // 添加自定义属性的适配
            setInterval((info.interval ?: 3) * 1000)
            // A direction of null falls back to 0 (down); the interval was converted from seconds
            // to ms on the line above, with 3 s (3000 ms) as the default.
            setDirection(info.direction ?: 0)
            // Called again because setDirection installs new in-animation objects, and the
            // listener attached earlier sits on the old one.
            setupFlipperListener() // 设置animation监听
            setBgColor(bannerInfo?.bgColor)
            setBgImg(bannerInfo?.bgImg)
            setVisibility(VISIBLE)
            visibilityListener?.onVisibilityChanged(visibility)
            // 设置View的宽高比
            setWidthHeight(info.width, info.height)

            val viewFlipper: ViewFlipper? = findViewById(R.id.viewFlipper)
            val childCount = viewFlipper?.childCount
            // Compares children to entries: 3 entries with 2 loaded gives onPartialLoaded with two
            // visible and one hidden.
            if (childCount == info.magicBanners?.size) { // 全部加载完成
                onLoadStateListener?.onAllLoaded()
            } else { // 只加载了部分
                onLoadStateListener?.onPartialLoaded(visibleViews, hiddenViews)
            }
            // 自动启动轮播
            if (info.autoStart == true) {
                // start() flips only when more than one child exists, so a single loaded page
                // stays static even with autoStart.
                start()
            }
        }
    }

    /**
     * Suspends until LoadCallback resumes with the success code or the failure code; it uses
     * whatever cubeConfig holds at the moment of the call.
     */
    private suspend fun loadLayoutAsync(layout: MagicBoxLayout, magicInfo: MagicViewInfo): Int {
        return suspendCancellableCoroutine { continuation ->
            layout.loadByUrl(magicInfo.dslUrl, magicInfo.dslInfo, cubeConfig,
                LoadCallback(
                    cont = continuation
                ),
                null
            )
        }
    }

    /**
     * Cancels the load before releasing the scope, so no pending load can go on to touch views
     * after detach.
     */
    override fun onDetachedFromWindow() {
        coroutineJob?.cancel()
        mCoroutine.release()
        super.onDetachedFromWindow()
    }

    /**
     * Takes milliseconds; loadBanner passes info.interval seconds times 1000.
     */
    fun setInterval(interval: Int) {
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        flipper?.setFlipInterval(interval)
    }

    /**
     * 0 is down, 1 up, 2 left, 3 right; any other value returns and keeps the current animations.
     * Replacing the in-animation drops the change listener until setupFlipperListener runs again.
     */
    fun setDirection(direction: Int) {
        val inAnim: Int
        val outAnim: Int
        when (direction) {
            0 -> {
                inAnim = R.anim.view_transition_down_in
                outAnim = R.anim.view_transition_down_out
            }
            1 -> {
                inAnim = R.anim.view_transition_up_in
                outAnim = R.anim.view_transition_up_out
            }
            2 -> {
                inAnim = R.anim.view_transition_left_in
                outAnim = R.anim.view_transition_left_out
            }
            3 -> {
                inAnim = R.anim.view_transition_right_in
                outAnim = R.anim.view_transition_right_out
            }
            else -> return
        }
        findViewById<ViewFlipper>(R.id.viewFlipper)?.setInAnimation(context, inAnim)
        findViewById<ViewFlipper>(R.id.viewFlipper)?.setOutAnimation(context, outAnim)
    }

    /**
     * Returns when either value is null or ≤ 0. Otherwise it waits for the next global layout so
     * the flipper's width is measured, then sets the height to keep the width:height ratio.
     */
    fun setWidthHeight(width: Int?, height: Int?) {
        if ((width ?: 0) <= 0 || (height ?: 0) <= 0) {
            return
        }
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        val vto = flipper?.viewTreeObserver
        if (vto != null) {
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val rlRootView: ViewFlipper? = findViewById(R.id.viewFlipper)
                    var rlRootViewHeight = rlRootView?.height ?: 0
                    val rlRootViewWidth = rlRootView?.width ?: 0
                    Logger.log("MagicBannerView", "rlRootView?.width:" + rlRootViewWidth)
                    Logger.log("MagicBannerView", "rlRootView?.height:" + rlRootViewHeight)
                    if (width!! > 0 && height!! > 0) {
                        // Multiplies before dividing so integer division loses less. Example:
                        // measured width 1080 with ratio 750:300 gives 1080*300/750 = 432.
                        rlRootViewHeight = rlRootViewWidth * height / width
                        Logger.log("MagicBannerView", "rlRootViewHeight:" + rlRootViewHeight)
                    }
                    val params = rlRootView?.layoutParams
                    params?.height = rlRootViewHeight
                    findViewById<ViewFlipper>(R.id.viewFlipper)?.layoutParams = params
                    // Removes itself so the height is set once per call, not on every later layout
                    // pass.
                    findViewById<ViewFlipper>(R.id.viewFlipper)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    fun setOnBannerChangeListener(listener: OnBannerChangeListener) {
        this.bannerChangeListener = listener
    }

    fun setOnBannerVisibilityStateListener(listener: OnBannerVisibilityStateListener) {
        this.visibilityListener = listener
    }

    fun setOnBannerCubeCallNativeListener(listener: OnBannerCubeCallNativeListener) {
        this.cubeCallNativeListener = listener
    }

    fun setOnBannerCubeClickListener(listener: OnBannerCubeClickListener) {
        this.cubeClickListener = listener
    }

    fun setOnBannerCubeCountDownListener(listener: OnBannerCubeCountDownListener) {
        this.countDownListener = listener
    }

    fun setOnBannerCubeHttpListener(listener: OnBannerCubeHttpListener) {
        this.httpListener = listener
    }

    fun setOnBannerCubeReportListener(listener: OnBannerCubeReportListener) {
        this.reportListener = listener
    }

    /**
     * Changes gravity only on children that are LinearLayout instances; other children keep the
     * gravity loadBanner set.
     */
    fun setAlign(align: Int) {
        val viewFlipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        for (i in 0 until (viewFlipper?.childCount ?: 0)) {
            val child: ViewFlipper? = findViewById(R.id.viewFlipper)
            val view = child?.getChildAt(i)
            if (view is LinearLayout) {
                view.gravity = getAlign(align)
            }
        }
    }

    /**
     * Color.parseColor throws on an unparseable string; the catch prints it and leaves the
     * background unchanged. A uniform radius above 0 takes priority over the four corner radii,
     * and all values are converted from dp to px.
     */
    fun setBgColor(bgColor: String?) {
        if (bgColor.isNullOrEmpty()) {
            return
        }
        try {
            val rLRadiusDp = DimenUtil.dp2px(context, bannerInfo?.radius ?: 0)
            if (rLRadiusDp > 0) {
                findViewById<ViewFlipper>(R.id.viewFlipper)?.background =
                    createRoundedBackground(Color.parseColor(bgColor), rLRadiusDp)
            } else {
                // This branch always builds a corner drawable, with square corners when all four
                // radii are 0.
                findViewById<ViewFlipper>(R.id.viewFlipper)?.let { flipper ->
                    val leftTopRadiusDp = DimenUtil.dp2px(context, bannerInfo?.leftTopRadius ?: 0)
                    val rightTopRadiusDp = DimenUtil.dp2px(context, bannerInfo?.rightTopRadius ?: 0)
                    val leftBottomRadiusDp = DimenUtil.dp2px(context, bannerInfo?.leftBottomRadius ?: 0)
                    val rightBottomRadiusDp = DimenUtil.dp2px(context, bannerInfo?.rightBottomRadius ?: 0)
                    flipper.background = createCornerBackground(
                        Color.parseColor(bgColor),
                        leftTopRadiusDp,
                        rightTopRadiusDp,
                        leftBottomRadiusDp,
                        rightBottomRadiusDp
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the image with Glide into a BannerImageTarget for the flipper. A rounding transform is
     * added only when the uniform radius or at least one corner radius is above 0, and the uniform
     * radius again takes priority.
     */
    fun setBgImg(bgImg: String?) {
        if (bgImg.isNullOrEmpty()) {
            return
        }
        var radiusT: RadiusBackground? = null
        val rLRadiusDp = DimenUtil.dp2px(context, bannerInfo?.radius ?: 0)
        if (rLRadiusDp > 0) {
            radiusT = RadiusBackground(rLRadiusDp)
        } else {
            val leftTopRadiusDp = DimenUtil.dp2px(context, bannerInfo?.leftTopRadius ?: 0)
            val rightTopRadiusDp = DimenUtil.dp2px(context, bannerInfo?.rightTopRadius ?: 0)
            val leftBottomRadiusDp = DimenUtil.dp2px(context, bannerInfo?.leftBottomRadius ?: 0)
            val rightBottomRadiusDp = DimenUtil.dp2px(context, bannerInfo?.rightBottomRadius ?: 0)
            if (leftTopRadiusDp > 0 || rightTopRadiusDp > 0 || leftBottomRadiusDp > 0 || rightBottomRadiusDp > 0) {
                radiusT = RadiusBackground(leftTopRadiusDp, rightTopRadiusDp, leftBottomRadiusDp, rightBottomRadiusDp)
            }
        }
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        if (flipper != null) {
            val requestBuilder = Glide.with(context).load(bgImg)
            if (radiusT != null) {
                requestBuilder.apply(RequestOptions.bitmapTransform(radiusT))
            }
            requestBuilder.into(BannerImageTarget(flipper))
        }
    }

    /**
     * Needs at least two children; with 0 or 1 it does nothing.
     */
    fun start() {
        Logger.log("MagicBannerView", "startFlipping")
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        if ((flipper?.childCount ?: 0) > 1) {
            findViewById<ViewFlipper>(R.id.viewFlipper)?.startFlipping()
        }
    }

    fun stop() {
        Logger.log("MagicBannerView", "stopFlipping")
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        flipper?.stopFlipping()
    }

    /**
     * Ignores indexes below 0 or at or above the child count; after a removal, updateVisibility
     * stops or hides the banner as needed.
     */
    fun removeAt(index: Int) {
        Logger.log("MagicBannerView", "removeAt-index:" + index)
        if (index < 0) {
            return
        }
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        if (index >= (flipper?.childCount ?: 0)) {
            return
        }
        findViewById<ViewFlipper>(R.id.viewFlipper)?.removeViewAt(index)
        updateVisibility()
    }

    /**
     * Handles three cases: exactly one child left stops flipping, no children hides the view and
     * notifies, and two or more leave flipping as it was.
     */
    private fun updateVisibility() {
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        Logger.log("MagicBannerView", "flipper?.childCount:" + flipper?.childCount)
        val flipper2: ViewFlipper? = findViewById(R.id.viewFlipper)
        if ((flipper2?.childCount ?: 0) == 1) {
            stop()
        } else {
            val flipper3: ViewFlipper? = findViewById(R.id.viewFlipper)
            if ((flipper3?.childCount ?: 0) <= 0) {
                // View隐藏处理
                setVisibility(GONE)
                visibilityListener?.onVisibilityChanged(visibility)
            }
        }
    }

    /**
     * Removes the displayed child; does nothing when there is no flipper.
     */
    fun removeCurrentView() {
        val index: Int? = findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild
        Logger.log("MagicBannerView", "removeCurrentView-index:" + index)
        if (index != null) {
            findViewById<ViewFlipper>(R.id.viewFlipper)?.removeViewAt(index)
            updateVisibility()
        }
    }

    /**
     * 1 gives centre, 2 top centred horizontally, and any other value, including loadBanner's
     * default 0, gives bottom centred horizontally.
     */
    private fun getAlign(align: Int): Int {
        return when (align) {
            1 -> Gravity.CENTER
            2 -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            else -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
    }

    // 圆角背景
    private fun createRoundedBackground(color: Int, radiusRl: Int): Drawable {
        // One radius applied to all four corners, in px.
        val drawable = GradientDrawable()
        drawable.cornerRadius = radiusRl.toFloat()
        drawable.setColor(color)
        return drawable
    }

    // 四角背景
    private fun createCornerBackground(
        color: Int,
        radiusLT: Int,
        radiusRT: Int,
        radiusLB: Int,
        radiusRB: Int
    ): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        // GradientDrawable expects x/y pairs clockwise from top-left (TL, TR, BR, BL), so radiusLB
        // comes last even though it is the third parameter.
        val radii = floatArrayOf(
            radiusLT.toFloat(),
            radiusLT.toFloat(), //左上
            radiusRT.toFloat(),
            radiusRT.toFloat(), //右上
            radiusRB.toFloat(),
            radiusRB.toFloat(), //右下
            radiusLB.toFloat(),
            radiusLB.toFloat()  //左下
        )
        drawable.cornerRadii = radii
        return drawable
    }

    /**
     * Reports each page change when the in-animation starts, giving the new displayedChild and its
     * entry. Nothing is attached when the flipper or its in-animation is null, and out-of-range
     * indexes are skipped.
     */
    private fun setupFlipperListener() {
        val flipper: ViewFlipper? = findViewById(R.id.viewFlipper)
        flipper?.inAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                findViewById<ViewFlipper>(R.id.viewFlipper)?.apply {
                    val index = displayedChild
                    if (visibleViews.size > index) {
                        bannerChangeListener?.onBannerChange(index, visibleViews[index])
                    }
                }
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * Each optional field of configInfo is applied only when non-null; the bridge listeners are
     * always installed.
     */
    private fun initMagicConfigInfo(configInfo: MagicConfigInfo? = null) {
        val configBuilder = CardConfig.DslConfigBuilder().apply {
            configInfo?.scene?.let { withScene(it) }
            configInfo?.subScene?.let { withSubScene(it) }
            configInfo?.metaData?.let { setMetaData(it) }
            configInfo?.reload?.let { withEnabled(it) }
            // 桥接魔方接口，回调给上层
            setNativeCallListener(object : NativeCallListener {
                // 魔方调用原生的事件回调
                override fun onCallNative(params: Map<String, Any>) {
                    // The operation runs first and params are forwarded afterwards, so the
                    // position sent reflects any removal just made.
                    Logger.log("MagicBannerView", "onCallNative-params:" + params)
                    // APP侧主要处理指定的Banner操作行为
                    val operation = params[MAGIC_OPERATION_KEY]
                    // The operation must be a HashMap; other map types or values skip the
                    // operation handling.
                    if (operation is HashMap<*, *>) {
                        val opType = operation[MAGIC_OPERATION_KEY_TYPE]
                        when (opType) {
                            MAGIC_OPERATION_TYPE_START -> { // 开始轮播
                                start()
                            }
                            MAGIC_OPERATION_TYPE_STOP -> { // 停止轮播
                                stop()
                            }
                            MAGIC_OPERATION_TYPE_REMOVE_CURRENT -> { // 移除当前View
                                removeCurrentView()
                            }
                            MAGIC_OPERATION_TYPE_REMOVE_AT -> { // 移除指定View
                                // The index must already be an Int; any other type, such as a
                                // Long, is dropped and nothing is removed.
                                val opIndex = operation[MAGIC_OPERATION_KEY_INDEX] as? Int
                                if (opIndex != null) {
                                    removeAt(opIndex)
                                }
                            }
                        }
                    }
                    // 回调给上层
                    cubeCallNativeListener?.onCallNative(params, currentViewPosition)
                }
            })
            setCubeClickListener(object : CubeClickListener {
                // 点击事件回调给上层
                override fun onCubeClick(url: String): Boolean {
                    // Returns false when no click listener is set.
                    return cubeClickListener?.onCubeClick(url, currentViewPosition) ?: false
                }
            })
            setScrollListener(object : ScrollListener {
                // 倒计时回调
                override fun onScroll(adapter: ClickContext) {
                    // Forwards the countdown event along with the displayed position.
                    countDownListener?.onCountDown(adapter, currentViewPosition)
                }
            })
            // http回调
            setClickListener(object : ClickListener {
                // 数据更新通知
                override fun onDataUpdated(data: HashMap<String, Any>) {
                    // Forwards the data update along with the displayed position.
                    httpListener?.onDataUpdated(data, currentViewPosition)
                }

                // 请求响应回调
                override fun onResponse(adapter: ResponseCallback) {
                    // Forwards the response along with the displayed position.
                    httpListener?.onResponse(adapter, currentViewPosition)
                }
            })
            // 自定义上报
            setCubeReportListener(object : CubeReportListener {
                override fun onCubeReport(adapter: CubeAdapter): Boolean {
                    // Returns false when no report listener is set.
                    val interceptors = reportListener?.onCubeReport(adapter, currentViewPosition) ?: false
                    return interceptors
                }
            })
        }
        // Stored for the loads launched next by loadBanner.
        cubeConfig = configBuilder.build()
    }

    /**
     * Connects a cube load to the suspended loadLayoutAsync call through safeResume, whose block
     * here is empty. Success resumes with ResultCode.success, failure with the failure code, and
     * loadBanner treats any other code as hidden.
     */
    class LoadCallback(private val cont: CancellableContinuation<Int>) : MagicLoadListener {

        override fun onLoadSuccess() {
            cont.safeResume(MagicCubeParser.ResultCode.success) {
                // 取消或失败的回调
            }
            Logger.log("MagicBannerView", "加载成功")
        }

        override fun onLoadFailed(code: Int, msg: String?) {
            cont.safeResume(code) {
                // 取消或失败的回调
            }
            Logger.log("MagicBannerView", "加载失败:code:$code,msg:$msg")
        }
    }
}
