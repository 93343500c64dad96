/*
 * Banner view that hosts a RecyclerView driven by BannerLayoutManager, with CenterSnapHelper
 * settling the nearest item in the center. XML attributes are read first and pushed into the
 * layout manager, and the setters later update both the field and the manager. When a scroll
 * changes state, the manager's current position is compared with currentIndex, and any change is
 * sent to the scroll listener and to an optional RvUIndicator. The indicator needs
 * attachToUIndicator and a bannerSize above 1 before it moves.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.userbundle.business.medal.view.layoutmanager.BannerLayoutManager
import com.cytavel.userbundle.business.medal.view.layoutmanager.CenterSnapHelper
import com.caltalor.hzk.R

class BannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnBannerScrollListener {
        fun onPositionChanged(position: Int)
    }

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Starts at 1, so the indicator stays still until setBannerSize sets a larger size.
     */
    private var bannerSize = 1
    private var indicatorContainer: RvUIndicator? = null
    private var onBannerScrollListener: OnBannerScrollListener? = null
    private val mLayoutManager: BannerLayoutManager by lazy { BannerLayoutManager(context) }

    /**
     * These fields are declared above the init block, so their initializers run first; if they
     * were moved below it they would overwrite the values read from attributes.
     */
    private var currentIndex = 0 //当前页面停止时item位置

    //image属性配置
    private var showIndicator = false //是否显示indicator
    private var isFling = false //是否支持fling惯性滑动
    private var itemSpace = 0
    private var centerScale = 0f
    private var moveSpeed = 0f

    init {
        // Attributes must be read before initView, because initView passes these fields into the
        // layout manager.
        init(attrs)
        initView(context)
    }

    private fun init(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout)
        showIndicator =
            a.getBoolean(R.styleable.BannerLayout_rvIndicatorHasItem, true)
        isFling = a.getBoolean(R.styleable.BannerLayout_isFling, false)
        itemSpace = a.getInt(R.styleable.BannerLayout_itemSpace, 40)
        centerScale = a.getFloat(R.styleable.BannerLayout_centerScale, 1.5f)
        moveSpeed = a.getFloat(R.styleable.BannerLayout_moveSpeed, 1.0f)
        a.recycle()
    }

    private fun initView(context: Context) {
        mLayoutManager.setFling(isFling)
        mLayoutManager.setItemSpace(itemSpace)
        mLayoutManager.setCenterScale(centerScale)
        mLayoutManager.setMoveSpeed(moveSpeed)
        mRecyclerView = RecyclerView(context)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        val snapHelper = CenterSnapHelper()
        snapHelper.attachToRecyclerView(mRecyclerView)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires on every state change, not only on idle, so the position can update
                // mid-fling; comparing with currentIndex prevents duplicate notifications.
                val currentPos = mLayoutManager.currentPosition
                if (currentIndex != currentPos) {
                    currentIndex = currentPos
                    onBannerScrollListener?.onPositionChanged(currentIndex)
                    refreshIndicator()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })

        // Fixed 100 px vertical padding, leaving room for the scaled center item.
        setPadding(0, 100, 0, 100)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(mRecyclerView, -1, -2)
    }

    @Synchronized
    private fun refreshIndicator() {
        if (showIndicator && bannerSize > 1) {
            // Wraps the position into the indicator range, e.g. currentIndex 7 with bannerSize 5
            // shows dot 2.
            indicatorContainer?.setPosition(currentIndex % bannerSize)
        }
    }

    fun attachToUIndicator(uIndicator: RvUIndicator) {
        indicatorContainer = uIndicator
        // Either call order works, because setBannerSize also pushes the new size to an attached
        // indicator.
        uIndicator.setSize(bannerSize)
    }


    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        mRecyclerView.adapter = adapter
    }

    fun setBannerSize(size: Int) {
        bannerSize = size
        indicatorContainer?.setSize(bannerSize)
        // Each call turns infinite looping off in the manager.
        mLayoutManager.setInfinite(false)
    }

    fun setCenterScale(centerScale: Float) {
        this.centerScale = centerScale
        mLayoutManager.setCenterScale(centerScale)
    }

    fun setCurrentIndex(currentIndex: Int) {
        // Positions at or beyond bannerSize are ignored. The jump happens without animation.
        if (currentIndex >= bannerSize) {
            return
        }
        this.currentIndex = currentIndex
        mRecyclerView.scrollToPosition(this.currentIndex)
        refreshIndicator()
    }

    fun setItemSpace(itemSpace: Int) {
        this.itemSpace = itemSpace
        mLayoutManager.setItemSpace(itemSpace)
    }

    fun setMoveSpeed(moveSpeed: Float) {
        this.moveSpeed = moveSpeed
        mLayoutManager.setMoveSpeed(moveSpeed)
    }

    fun setOnBannerScrollListener(onBannerScrollListener: OnBannerScrollListener) {
        this.onBannerScrollListener = onBannerScrollListener
    }

    fun setOrientation(orientation: Int) {
        mLayoutManager.setOrientation(orientation)
    }

    fun setShowIndicator(showIndicator: Boolean) {
        this.showIndicator = showIndicator
        // This only toggles visibility; refreshIndicator separately checks the flag before moving
        // the indicator.
        indicatorContainer?.visibility = if (showIndicator) View.VISIBLE else View.GONE
    }
}
