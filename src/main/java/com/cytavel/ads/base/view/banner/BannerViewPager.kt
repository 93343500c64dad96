package com.cytavel.ads.base.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * The banner container: one template a creative, paged, turning by itself every
 * [autoTurningTime] ms while [autoPlay] is on and there is more than one page, with the page marks
 * of [indicator]. Each page shown is told to [bannerPageChangeListener] (exposure), each tap too.
 */
class BannerViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FeedbackInterface, IOnAdContainerHandler {

    interface OnBannerPageChangeListener {
        fun onCellClick(view: View, position: Int, url: Any?)

        fun onPageSelected(position: Int, extra: Map<String, String>?)
    }

    var parentContainer: BaseAdView? = null
    var adSourceBean: HBAdSourcesBean? = null
    var holderCreator: HolderCreator? = null
    var bannerPageChangeListener: OnBannerPageChangeListener? = null
    var autoTurningTime: Long = DEFAULT_TURNING_TIME
    var autoPlay = true

    var indicator: IndicatorView? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let {
                it.visibility = if (indicatorVisible) View.VISIBLE else View.GONE
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }

    var indicatorVisible = true
        set(value) {
            field = value
            indicator?.visibility = if (value) View.VISIBLE else View.GONE
        }

    var pages: List<HBAdCreativeBean>? = null
        set(value) {
            field = value?.toMutableList()
            templates.values.forEach { it.release() }
            templates.clear()
            val alreadyFirst = viewPager.currentItem == 0
            adapter.notifyDataSetChanged()
            viewPager.setCurrentItem(0, false)
            indicator?.setPageCount(value?.size ?: 0)
            if (alreadyFirst && !value.isNullOrEmpty()) {
                bannerPageChangeListener?.onPageSelected(0, null)
            }
        }

    private val viewPager = ViewPager(context)
    private val templates = hashMapOf<HBAdCreativeBean, ITemplate>()
    private var itemRoudHelper: HBItemRoudHelper? = null
    private var ratio = 0f

    private val turning = object : Runnable {
        override fun run() {
            val count = pages?.size ?: 0
            if (count > 1) {
                viewPager.currentItem = (viewPager.currentItem + 1) % count
                postDelayed(this, turningTime())
            }
        }
    }

    private val adapter = object : PagerAdapter() {
        override fun getCount() = pages?.size ?: 0

        override fun isViewFromObject(view: View, any: Any) = view === any

        override fun getItemPosition(any: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val bean = pages!![position]
            val template = templates[bean]
                ?: holderCreator?.createTemplate(context, position, bean, this@BannerViewPager, this@BannerViewPager)
            val view = template?.getView() ?: View(context)
            template?.let {
                templates[bean] = it
                it.setItemRoundCorner(itemRoudHelper)
            }
            (view.parent as? ViewGroup)?.removeView(view)
            view.setOnClickListener { bannerPageChangeListener?.onCellClick(it, position, null) }
            container.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    init {
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator?.setCurrentPage(position)
                bannerPageChangeListener?.onPageSelected(position, null)
            }
        })
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The banner's height follows its width by width:height (zero sides clear it).
     */
    fun setItemRatio(width: Int, height: Int) {
        ratio = if (width > 0 && height > 0) height.toFloat() / width else 0f
        requestLayout()
    }

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper) {
        this.itemRoudHelper = itemRoudHelper
        templates.values.forEach { it.setItemRoundCorner(itemRoudHelper) }
    }

    fun startTurning() {
        stopTurning()
        if (autoPlay && (pages?.size ?: 0) > 1) {
            postDelayed(turning, turningTime())
        }
    }

    fun stopTurning() {
        removeCallbacks(turning)
    }

    private fun turningTime() = if (autoTurningTime > 0) autoTurningTime else DEFAULT_TURNING_TIME

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (ratio > 0 && width > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((width * ratio).toInt(), MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDetachedFromWindow() {
        stopTurning()
        super.onDetachedFromWindow()
    }

    override fun getAdSourcesBeanData(): HBAdSourcesBean? = adSourceBean

    override fun removeItem(creativeBean: HBAdCreativeBean): Boolean {
        val list = pages?.toMutableList() ?: return false
        if (!list.remove(creativeBean)) return false
        holderCreator?.releaseItem(creativeBean)
        if (list.isEmpty()) return false
        pages = list
        startTurning()
        return true
    }

    override fun processAllDetele() {
        stopTurning()
        pages?.forEach { holderCreator?.releaseItem(it) }
        pages = emptyList()
    }

    companion object {
        private const val DEFAULT_TURNING_TIME = 3000L
    }
}
