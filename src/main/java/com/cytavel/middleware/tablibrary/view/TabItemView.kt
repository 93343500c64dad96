/*
 * Renders one tab cell whose icon, label and badge are driven by a TabItem2 record. The
 * constructor inflates one of two layouts, chosen by the common_alpha_ui config flag, and caches
 * the child views. setNewStyleData then sets the label text, color and size, picks a badge style,
 * and chooses between a default drawable, a remotely loaded picture or a Lottie animation based on
 * showType. The order field selects small-icon mode (icon plus label) or big-icon mode. In the
 * two-icon case, setTabDefaultImage sets the record's loading flag, which showInsideImageAnimation
 * checks before sliding the up and down icons by 44dp.
 */
package com.cytavel.middleware.tablibrary.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middleware.tablibrary.R
import com.cytavel.middleware.tablibrary.config.TabSwitchConfig
import com.cytavel.middleware.tablibrary.store.loadUrlCache
import com.cytavel.middleware.tablibrary.store.TabInfoCache
import com.cytavel.middleware.tablibrary.manager.config.TabItem2
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.throttle.ViewUtils2

import java.lang.ref.WeakReference

/**
 * Every child view field is nullable and accessed through safe calls, because findViewById leaves
 * a field null when the inflated layout lacks that id.
 */
class TabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var ivTabIcon: ImageView? = null
    private var ivTabIconBig: ImageView? = null
    private var ivTabInsideIconUp: ImageView? = null
    private var ivTabInsideIconDown: ImageView? = null
    private var tvTabText: TextView? = null
    private var badgeView: MsgCountDotView? = null
    /**
     * Default badge count color, applied to the badge on every setNewStyleData call.
     */
    private var msgCountColor: Int = Color.RED
    /**
     * Last record passed to setNewStyleData; its loading flag, set in setTabDefaultImage, decides
     * whether showInsideImageAnimation runs.
     */
    private var mRegisterItemData: TabItem2? = null
    private var tabIconContainer: RelativeLayout? = null
    private var tabBigIconContainer: RelativeLayout? = null
    private var lottieViewSmall: TabSafeLottieAnimationView? = null
    private var lottieViewBig: TabSafeLottieAnimationView? = null
    /**
     * Becomes true when the first inside-icon animation ends, in either direction; from then on
     * setTabDefaultImage also shows the down icon.
     */
    private var isInsideScrollUp: Boolean = false
    /**
     * Length of the inside-icon slide, in milliseconds.
     */
    private var TAB_ANIM_DURATION: Long = 250

    init {
        // Any exception while inflating is swallowed, which can leave the cell without children
        // and its fields null, so later calls do nothing.
        try {
            removeAllViews()
            val view = if (isUseSelectableUI()) {
                //可选中样式的布局
                LayoutInflater.from(context).inflate(R.layout.view_tab_item_selectable, null)
            } else {
                //默认布局
                LayoutInflater.from(context).inflate(R.layout.tablibrary_view_tab_item, null)
            }
            // The inflated root gets full width and a fixed height of 50dp, for example 150px at
            // density 3 (50*3+0.5, truncated).
            val layoutParam =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(50f).toInt()))
            view?.layoutParams = layoutParam
            addView(view)
            findView()
        } catch (e: Exception) {

        }
    }
    /**
     * Adds 0.5 so that a later toInt rounds to the nearest pixel instead of truncating; 4dp at
     * density 2.625 gives 10.5+0.5 = 11.0, which becomes 11.
     */
    private fun dip2px(dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    //点
    private fun showDotStyle(item:TabItem2){
        // The dot style (1), with empty bubble text, appears only in small-icon mode; big-icon
        // cells hide the badge even when a dot is requested.
        badgeView?.let {
            if (isShowSmallImg(item)) {
                ViewUtils2.visible(it)
                it.setShowStyle(1)
                it.setBubbleContent("")
            } else {
                ViewUtils2.gone(it)
            }
        }
    }

    private fun fillBadgeViewWithShowType(registerItem: TabItem2, item: TabItem2) {
        badgeView?.let {
            // showType is compared to the enum names; any other value leaves the badge's
            // visibility unchanged.
            when (registerItem.showType) {
                ShowTypeEnum.BUBBLE.name -> {
                    // The bubble style (2) shows the item's title only for a small-icon cell whose
                    // item still needs showing; otherwise it falls back to the dot rules.
                    if (isItemNeedShow(registerItem) && isShowSmallImg(item)) {
                        ViewUtils2.visible(it)
                        it.setBubbleContent(item.title)
                        it.setShowStyle(2)
                    } else if (item.dotVisible == true && !TabSwitchConfig.isDotHidden()) {
                        showDotStyle(item)
                    } else {
                        ViewUtils2.gone(it)
                    }
                }
                ShowTypeEnum.RED_POINT.name -> {
                    // A red point shows the dot when the item needs showing, or when dotVisible is
                    // set and the global dot switch allows it.
                    if (isItemNeedShow(registerItem) || (item.dotVisible == true && !TabSwitchConfig.isDotHidden())) {
                        showDotStyle(item)
                    } else {
                        ViewUtils2.gone(it)
                    }
                }
                ShowTypeEnum.PICTURE.name -> {
                    if (item.dotVisible == true && !TabSwitchConfig.isDotHidden()) {
                        // A JSON item shows the dot only once it no longer needs showing, because
                        // while it does, fillImgWithShowType plays the Lottie instead; non-JSON
                        // items always show the dot.
                        if (isItemNeedShow(registerItem) == false && registerItem.fileType.equals("json", true)) {
                            showDotStyle(item)
                        } else if (registerItem.fileType.equals("json", true) == false) {
                            showDotStyle(item)
                        } else {
                            ViewUtils2.gone(it)
                        }
                    } else {
                        ViewUtils2.gone(it)
                    }
                }
            }
        }
    }

    private fun fillImgWithShowType(registerItem: TabItem2, item: TabItem2) {
        val isUseSelectableUI = isUseSelectableUI()
        // As with the badge, an unrecognized showType changes nothing here.
        when (registerItem.showType) {
            ShowTypeEnum.PICTURE.name -> {
                // The remote asset is used only when subtitle is present and the item still needs
                // showing; a fileType of json (in any case) goes to Lottie, anything else to an
                // image load.
                if (registerItem.subtitle != null && isItemNeedShow(registerItem)) {
                    // Clearing loading turns off the inside-icon animation while a remote asset
                    // fills the icon slot.
                    registerItem.loading = false
                    if ("json".equals(registerItem.fileType, true)) {
                        showImgViewVisible(item, false)
                        showLottieViewVisible(item, registerItem.subtitle, true)
                    } else {
                        showLottieViewVisible(item, null, false)
                        showPic(item, isUseSelectableUI)
                    }
                } else {
                    //默认走图片的样式
                    showLottieViewVisible(item, null, false)
                    // Default drawable, with a 4dp top margin in small-icon mode and 0 in big-icon
                    // mode.
                    showImageView(item, 4f, isUseSelectableUI)
                }
            }
            ShowTypeEnum.BUBBLE.name, ShowTypeEnum.RED_POINT.name -> {
                //默认走图片的样式
                showLottieViewVisible(item, null, false)
                showImageView(item, 4f, isUseSelectableUI)
            }
        }
    }

    /**
     * getTabIcon also switches small/big visibility before the picture is loaded into the view it
     * returns.
     */
    private fun showPic(item: TabItem2, isUseSelectableUI: Boolean = false) {
        getTabIcon(item)?.let {
            loadPic(item, it, isUseSelectableUI)
        }
    }

    /**
     * Entry point for each data update; the badge and the image are filled from the same record,
     * passed as both the register item and the display item.
     */
    fun setNewStyleData(
        data: TabItem2,
    ) {
        mRegisterItemData = data

        tvTabText?.text = if (TextUtils.isEmpty(data.url)) {
            ""
        } else {
            data.url
        }

        // The text color is badgeCount, unless that is zero, in which case height is used.
        tvTabText?.setTextColor(if (data.badgeCount == 0) data.height else data.badgeCount)
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 10f, resources
                .displayMetrics
        ).toInt()
        // A width of zero means 10sp converted to pixels and applied as px, for example 30px at a
        // scaled density of 3; otherwise width is used directly as an sp size.
        tvTabText?.setTextSize(if (data.width == 0) TypedValue.COMPLEX_UNIT_PX else TypedValue.COMPLEX_UNIT_SP, (if (data.width == 0) textSize else data.width).toFloat())


        badgeView?.setMsgCountColor(msgCountColor)
        fillBadgeViewWithShowType(data, data)
        fillImgWithShowType(data, data)

    }

    /**
     * Cancels any running animation before loading the new source; the callback given to
     * loadUrlCache hides both Lottie views and returns the cell to its default icon.
     */
    private fun showLottie(animationView: TabSafeLottieAnimationView, registerItem: TabItem2, subtitle: String?) {
        if (subtitle == null) {
            return
        }
        animationView.visibility = View.VISIBLE
        animationView.scaleType = ImageView.ScaleType.FIT_CENTER
        animationView.cancelAnimation()

        animationView.loadUrlCache(subtitle) {
            showLottieViewVisible(registerItem, null, false)
            showImageView(registerItem, 4f, isUseSelectableUI())
        }
    }

    /**
     * 调整图标的 marginTop（单位 dp）
     */
    private fun changeImageViewSize(imageView: ImageView?, marginTop: Float) {
        // Only RelativeLayout params get the new topMargin; assigning the params again makes the
        // view lay out again.
        var params: RelativeLayout.LayoutParams? = null
        val layoutParams = imageView?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            params = layoutParams
        }
        if (params != null) {
            params.topMargin = dip2px(marginTop).toInt()
        }
        imageView?.layoutParams = params
    }

    fun setTabDefaultImage(view: ImageView?, data: TabItem2) {
        // If any of spacing, padding or duration is 0, the single tabIndex resource is used and the inside
        // icons are hidden. Otherwise spacing, padding and duration are used as the up, down and
        // big drawables.
        if (data.spacing == 0 || data.padding == 0 || data.duration == 0) {
            // Single-resource mode clears loading, so showInsideImageAnimation does nothing for
            // this cell.
            mRegisterItemData?.loading = false
            view?.setImageResource(data.tabIndex)
            ivTabInsideIconUp?.let(ViewUtils2::gone)
            ivTabInsideIconDown?.let(ViewUtils2::gone)
        } else {
            // Two-icon mode enables the slide; the down icon stays hidden until at least one
            // animation has ended.
            mRegisterItemData?.loading = true
            ivTabInsideIconUp?.setImageResource(data.spacing)
            ivTabInsideIconDown?.setImageResource(data.padding)
            ivTabIconBig?.setImageResource(data.duration)
            ivTabInsideIconUp?.let(ViewUtils2::visible)
            if (isInsideScrollUp) {
                ivTabInsideIconDown?.let(ViewUtils2::visible)
            }
        }
    }


    /**
     * @param isScrollUp  true:表示 ↑，false:表示 ↓
     */
    fun showInsideImageAnimation(isScrollUp: Boolean) {
        // Runs only after setTabDefaultImage has set up the up and down icons; the picture and
        // Lottie branch of fillImgWithShowType clears loading.
        if (mRegisterItemData?.loading != true) {
            return
        }

        val tabInsideIconUp = ivTabInsideIconUp ?: return

        if (null == tabInsideIconUp.context) {
            return
        }

        try {
            // The big icon's current translationY is the baseline for both icons; if there is no
            // big icon, nothing animates.
            val relativeTranslationY: Float = ivTabIconBig?.translationY ?: return
            val relativeMargin: Int = DensityUtils.dp2px(context, 44f)
            // Scrolling up moves the up icon from base to base-44dp and the down icon from
            // base+44dp to base; scrolling down reverses this. With base 0 and 44dp = 132px,
            // scrolling up goes 0→-132 and 132→0.
            val fromTop: Float = if (isScrollUp) relativeTranslationY else relativeTranslationY - relativeMargin

            val fromBottom: Float = if (isScrollUp) relativeTranslationY + relativeMargin else relativeTranslationY

            // Animates from 0 to the margin; each frame adds the value to, or subtracts it from,
            // the two start positions.
            val animator = ValueAnimator.ofFloat(0f, relativeMargin.toFloat())
            animator.apply {
                duration = TAB_ANIM_DURATION
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        if (null == animation) {
                            return
                        }
                        // The down icon may still be hidden by setTabDefaultImage, so it is shown
                        // as the slide begins.
                        ivTabInsideIconDown?.let(ViewUtils2::visible)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (null == animation) {
                            return
                        }

                        // Set whatever the direction, so later setTabDefaultImage calls show the
                        // down icon straight away.
                        isInsideScrollUp = true

                        // ↑
                        if (isScrollUp) {
                            ivTabInsideIconUp?.translationY = relativeTranslationY - relativeMargin
                        }
                        // ↓
                        else {
                            ivTabInsideIconUp?.translationY = relativeTranslationY
                        }
                        ivTabInsideIconDown?.translationY = if (isScrollUp) {
                            relativeTranslationY
                        } else {
                            relativeTranslationY + relativeMargin
                        }
                    }
                })
                addUpdateListener { animation ->
                    if (isScrollUp) {
                        ivTabInsideIconUp?.translationY = fromTop - (animation.animatedValue as Float)
                        ivTabInsideIconDown?.translationY = fromBottom - (animation.animatedValue as Float)
                    } else {
                        ivTabInsideIconUp?.translationY = fromTop + (animation.animatedValue as Float)
                        ivTabInsideIconDown?.translationY = fromBottom + (animation.animatedValue as Float)
                    }
                }
            }.start()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //显示默认图标，可延迟设置图片资源
    private fun showImageView(item: TabItem2, smallTop: Float, isUseSelectableUI: Boolean = false) {
        // getTabIcon's visibility side effect happens before the null check; if no icon view was
        // found, the method does nothing more.
        val view = getTabIcon(item) ?: return
        changeImageViewSize(view, if (isShowSmallImg(item)) smallTop else 0f)
        if (isUseSelectableUI) {
            // In selectable UI the drawable is set 40ms later through a weakly held view;
            // otherwise it is set at once.
            view.postDelayed(ImageResRunnable(view, item), DISPLAY_IMG_DELAY)
        } else {
            setTabDefaultImage(view, item)
        }
    }

    /**
     * Returns the small icon in small-icon mode and the big icon otherwise, after making that one
     * visible and hiding the other (and the label, in big mode).
     */
    private fun getTabIcon(registerItem: TabItem2): ImageView? {
        val isShowSmallImg = showImgViewVisible(registerItem, true)
        return if (isShowSmallImg) ivTabIcon else ivTabIconBig
    }

    private fun isShowSmallImg(item: TabItem2): Boolean {
        // A null order gives null == 0, which is false, so such items use big-icon mode.
        return item.order?.toInt() == 0
    }

    /**
     * When isShowImage is false, both icons become invisible (they keep their space) and the
     * inside icons become gone; the small-mode flag is returned in either case.
     */
    private fun showImgViewVisible(registerItem: TabItem2, isShowImage: Boolean): Boolean {
        val isShowSmallImg = isShowSmallImg(registerItem)
        if (isShowImage) {
            if (isShowSmallImg) {
                tvTabText?.let(ViewUtils2::visible)
                ivTabIcon?.let(ViewUtils2::visible)
                ivTabIconBig?.let(ViewUtils2::invisible)
            } else {
                tvTabText?.let(ViewUtils2::invisible)
                ivTabIcon?.let(ViewUtils2::invisible)
                ivTabIconBig?.let(ViewUtils2::visible)
            }
        } else {
            ivTabIcon?.let(ViewUtils2::invisible)
            ivTabIconBig?.let(ViewUtils2::invisible)
            ivTabInsideIconUp?.let(ViewUtils2::gone)
            ivTabInsideIconDown?.let(ViewUtils2::gone)
        }
        return isShowSmallImg
    }

    /**
     * Shows the Lottie view for the current mode and starts loading subtitle into it; a null
     * subtitle or a missing view stops after the visibility change.
     */
    private fun showLottieViewVisible(registerItem: TabItem2, subtitle: String?, isShowLottie: Boolean): Boolean {
        val isShowSmallImg = isShowSmallImg(registerItem)
        if (isShowLottie) {

            if (isShowSmallImg) {
                tvTabText?.let(ViewUtils2::visible)
                lottieViewSmall?.let(ViewUtils2::visible)
                lottieViewBig?.let(ViewUtils2::gone)
                subtitle ?: return isShowSmallImg
                showLottie(lottieViewSmall ?: return isShowSmallImg, registerItem, subtitle)
            } else {
                tvTabText?.let(ViewUtils2::gone)
                lottieViewSmall?.let(ViewUtils2::gone)
                lottieViewBig?.let(ViewUtils2::visible)
                subtitle ?: return isShowSmallImg
                showLottie(lottieViewBig ?: return isShowSmallImg, registerItem, subtitle)
            }
        } else {
            lottieViewBig?.let(ViewUtils2::gone)
            lottieViewSmall?.let(ViewUtils2::gone)
        }
        return isShowSmallImg
    }


    /**
     * Hides the inside icons, since the loaded picture takes the icon slot; the listener applies
     * the result itself, with the drawable on success and the tabIndex resource on failure, 40ms
     * later when delayImg is set.
     */
    private fun loadPic(item: TabItem2, imageView: ImageView, delayImg: Boolean = false): Target<Drawable> {
        ivTabInsideIconUp?.let(ViewUtils2::gone)
        ivTabInsideIconDown?.let(ViewUtils2::gone)
        return Glide.with(context)
            .load(item.subtitle)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                // If the reference has been cleared by the time a result arrives, both callbacks
                // do nothing.
                val pic: WeakReference<ImageView> = WeakReference<ImageView>(imageView)
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (delayImg) {
                        postDelayed({ loadImgBaseSuccess(resource) }, DISPLAY_IMG_DELAY)
                    } else {
                        loadImgBaseSuccess(resource)
                    }
                    return true
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    if (delayImg) {
                        postDelayed({ loadImgBaseFailed() }, DISPLAY_IMG_DELAY)
                    } else {
                        loadImgBaseFailed()
                    }
                    return true
                }

                private fun loadImgBaseSuccess(resource: Drawable?) {
                    pic.get()?.setImageDrawable(resource)
                }

                private fun loadImgBaseFailed() {
                    pic.get()?.setImageResource(item.tabIndex)
                }
            }).preload()
    }


    /**
     * Posted by showImageView; if the view has been collected, setTabDefaultImage receives null
     * but still updates the inside icons and the loading flag.
     */
    inner class ImageResRunnable(view: ImageView?, private val data: TabItem2) : Runnable {
        private val wv = WeakReference<ImageView>(view)

        override fun run() {
            setTabDefaultImage(wv.get(), data)
        }
    }

    private fun isItemNeedShow(registerItem: TabItem2): Boolean {
        // && binds before ||: priority 0 needs showing until TabInfoCache records its icon key as
        // shown, priority 1 always needs showing, and any other priority never does.
        return registerItem.priority == 0 && !TabInfoCache.isTabItemShown(context, registerItem.icon) || registerItem.priority == 1
    }

    /**
     * Read from the config center on each call, and the value is cast to Boolean.
     */
    private fun isUseSelectableUI(): Boolean = (ConfigCenterManager.getInstance()
        .getReader().read("common_alpha_ui", false).getValue() as Boolean)


    private fun findView() {
        ivTabIcon = findViewById(R.id.iv_tab_icon)
        tvTabText = findViewById(R.id.tv_tab_text)
        badgeView = findViewById(R.id.msg_count_view)
        ivTabIconBig = findViewById(R.id.iv_tab_icon_big)
        lottieViewBig = findViewById(R.id.lottie_view_big)
        lottieViewSmall = findViewById(R.id.lottie_view_small)
        ivTabInsideIconUp = findViewById(R.id.iv_tab_inside_up)
        ivTabInsideIconDown = findViewById(R.id.iv_tab_inside_down)
        tabBigIconContainer = findViewById(R.id.rl_bar_icon_big)
        tabIconContainer = findViewById(R.id.rl_bar_icon)
    }

    companion object {
        /**
         * Delay in ms for both the deferred default drawable and the deferred picture results in
         * selectable UI.
         */
        private const val DISPLAY_IMG_DELAY = 40L
    }
}
