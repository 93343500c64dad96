/*
 * Shows a row of tabs above a vertical list of views, where each tab title owns its own list of
 * child views. refresh() is the entry point. It stores the state, rebuilds the tabs only when the
 * titles change, and then selects a tab. Selecting a tab runs onTabSelected, which swaps the
 * bottom layout's children to that component's views, records the index and notifies the state's
 * listener. When the bottom layout already holds views, the swap is computed with DiffUtil so only
 * the changed views are added, removed or moved, with a LayoutTransition. The styling setters
 * store their values and also reapply them to any existing tab TextViews, and font size, colors,
 * padding and end extension are read again whenever tabs are rebuilt.
 */
package com.cytavel.vehicle.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.google.android.material.tabs.TabLayout

/**
 * Implements the TabLayout listener so that the inner tab bar drives the bottom content. The
 * nested OnTabSelectedListener interface is a separate, outward-facing callback that is carried
 * inside the state.
 */
class HMUITrafficFlexContainerView : FrameLayout, TabLayout.OnTabSelectedListener {

    /**
     * Holds the same object passed to refresh(), not a copy, and onTabSelected writes
     * selectedIndex into it. While this is null, tab events only restyle the tab text.
     */
    private var mState: HMUITrafficFlexContainerViewState? = null
    /**
     * Null means tabs are built with the TextView's default text color.
     */
    private var mTabTextColors: ColorStateList? = null
    /**
     * Sizes are in sp, because TextView.textSize uses that unit.
     */
    private var mSelectedFontSize: Float = 18f
    private var mNormalFontSize: Float = 14f
    private var mSelectedTypeface: Typeface = Typeface.DEFAULT_BOLD
    private var mNormalTypeface: Typeface = Typeface.DEFAULT

    /**
     * Callback interface for selection events.
     */
    interface OnTabSelectedListener {

        /**
         * Called when a tab enters the selected state.
         *
         * @param selectedIndex selectedIndex
         */
        fun onTabSelected(view: HMUITrafficFlexContainerView, selectedIndex: Int, component: Pair<String, List<View>>)
    }

    /**
     * Inflates the shared layout into this view and subscribes to its own TabLayout. Stretch
     * gravity makes the indicator span the full tab height. The same color is given for both
     * states, and a null ripple color turns off touch ripples. The other two constructors repeat
     * exactly this setup.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.core_dynamic_window_view, this)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setTabTextColors(
            Color.parseColor("#242629"),
            Color.parseColor("#242629")
        )
        findViewById<TabLayout>(R.id.mTopTabLayout)?.tabRippleColor = null
    }

    /**
     * Widens the tab container by mExceedWSize on each side of this view's measured width. For
     * example, a width of 400 with an extension of 12 gives 424.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mFlContainerLayoutParams = findViewById<FrameLayout>(R.id.mFlTabContainer)?.layoutParams
        mFlContainerLayoutParams?.width = measuredWidth + mExceedWSize * 2
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.core_dynamic_window_view, this)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setTabTextColors(
            Color.parseColor("#242629"),
            Color.parseColor("#242629")
        )
        findViewById<TabLayout>(R.id.mTopTabLayout)?.tabRippleColor = null
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.core_dynamic_window_view, this)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setTabTextColors(
            Color.parseColor("#242629"),
            Color.parseColor("#242629")
        )
        findViewById<TabLayout>(R.id.mTopTabLayout)?.tabRippleColor = null
    }

    /**
     * TabLayout.Tab.select() on a tab that is already selected reports a reselect. Forwarding it
     * here means refresh() still updates the bottom content and the listener in that case.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        onTabSelected(tab)
    }

    /**
     * The bottom layout is updated before selectedIndex is stored and before the listener runs, so
     * the listener sees the new children.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        mState?.let {
            // A null tab comes from refresh() when no tabs exist, which happens with one
            // component. For a non-empty list the fallback evaluates to 0, so component 0 is
            // shown.
            val mComponentIndex = tab?.position ?: (0 % it.components.size)
            refreshBottomContentLayout(it, mComponentIndex)
            mState?.selectedIndex = mComponentIndex
            // getOrNull keeps the listener from being called when the index has no matching
            // component.
            it.components.getOrNull(mComponentIndex)?.let { component ->
                mState?.selectedListener?.onTabSelected(this, mComponentIndex, component)
            }
        }

        // Only custom TextViews built by refreshTopTabLayout are restyled. With a null tab this
        // step does nothing.
        val customView = tab?.customView
        if (customView is TextView) {
            customView.textSize = mSelectedFontSize
            customView.typeface = mSelectedTypeface
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val customView = tab?.customView
        if (customView is TextView) {
            customView.textSize = mNormalFontSize
            customView.typeface = mNormalTypeface
        }
    }

    /**
     * With no components the bottom layout is hidden. Otherwise its children are made to match
     * components[position].second, either by filling an empty layout directly or by diffing
     * against the current children.
     */
    private fun refreshBottomContentLayout(it: HMUITrafficFlexContainerViewState, position: Int = 0) {
        if (it.components.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.mLlBottomLayout)?.visibility = View.VISIBLE
            val mUIContentContainerViewCount = findViewById<LinearLayout>(R.id.mLlBottomLayout)?.childCount ?: 0
            // For the first fill the transition is removed so the views appear without animation.
            // Views that already have a parent are skipped, because a View can be attached to only
            // one parent at a time.
            if (mUIContentContainerViewCount == 0) {
                findViewById<LinearLayout>(R.id.mLlBottomLayout)?.layoutTransition = null
                it.components[position].second.forEach {
                    if (it.parent == null) {
                        findViewById<LinearLayout>(R.id.mLlBottomLayout)?.addView(
                            it,
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        )
                    }
                }
            } else {
                // Both lists are snapshots. The new one is copied from the state, and the old one
                // is read child by child from the layout before any change is made to it.
                val mCurrentChildViewList = ArrayList<View>(it.components[position].second.size)
                mCurrentChildViewList.addAll(it.components[position].second)
                val mOldChildViewList = ArrayList<View>(mUIContentContainerViewCount)
                for (index in 0 until mUIContentContainerViewCount) {
                    mOldChildViewList.add(findViewById<LinearLayout>(R.id.mLlBottomLayout)?.getChildAt(index)!!)
                }
                // The lists are compared element by element with equals. When the children already
                // match the component, nothing is diffed or animated.
                if (mCurrentChildViewList != mOldChildViewList) {
                    // A new default LayoutTransition is installed for every diff, so the change
                    // below is animated.
                    findViewById<LinearLayout>(R.id.mLlBottomLayout)?.layoutTransition = LayoutTransition()
                    val diffResult =
                        DiffUtil.calculateDiff(BottomContentDiffCallback(mOldChildViewList, mCurrentChildViewList))
                    // Views that are new to the bottom layout, in new-list order. Inserts arrive from the end
                    // backwards, so each insert takes its views from the end of this list.
                    val mPendingInsertViews =
                        mCurrentChildViewList.filter { view -> mOldChildViewList.none { it === view } }.toMutableList()
                    // Each callback's positions refer to the layout as already changed by the
                    // earlier callbacks, so they can be applied directly to the child views.
                    diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
                        override fun onInserted(position: Int, count: Int) {
                            // Inserted views are taken from the end of the pending new views and
                            // placed at the given position in the bottom layout.
                            val mInsertViews =
                                mPendingInsertViews.subList(mPendingInsertViews.size - count, mPendingInsertViews.size)
                            // The offset keeps the inserted block in order. For example, position
                            // 2, count 2 and pending [A,B,C] take [B,C], adding B at 2 and C at 3.
                            mInsertViews.forEachIndexed { offset, view ->
                                findViewById<LinearLayout>(R.id.mLlBottomLayout)?.addView(view, position + offset)
                            }
                            // Clearing the subList also removes those views from
                            // mPendingInsertViews, so the next insert takes the views that come
                            // before them.
                            mInsertViews.clear()
                        }

                        override fun onRemoved(position: Int, count: Int) {
                            findViewById<LinearLayout>(R.id.mLlBottomLayout)?.removeViews(position, count)
                        }

                        // Removing the view first and then inserting it at toPosition leaves it at
                        // that index. For example, moving from 0 to 2 in [A,B,C] gives [B,C,A].
                        override fun onMoved(fromPosition: Int, toPosition: Int) {
                            findViewById<LinearLayout>(R.id.mLlBottomLayout)?.let { layout ->
                                val mMovedView = layout.getChildAt(fromPosition)
                                layout.removeViewAt(fromPosition)
                                layout.addView(mMovedView, toPosition)
                            }

                        }

                        override fun onChanged(position: Int, count: Int, payload: Any?) {

                        }
                    })
                }
            }
        } else {
            // GONE takes no space in the layout. Any existing children stay attached.
            findViewById<LinearLayout>(R.id.mLlBottomLayout)?.visibility = View.GONE
        }
    }

    /**
     * All tabs are discarded and rebuilt. The tab bar is shown only for more than one component;
     * with zero or one component it stays empty and GONE.
     */
    private fun refreshTopTabLayout(it: HMUITrafficFlexContainerViewState) {
        findViewById<TabLayout>(R.id.mTopTabLayout)?.removeAllTabs()
        if (it.components.size > 1) {
            findViewById<TabLayout>(R.id.mTopTabLayout)?.visibility = View.VISIBLE
            it.components.forEachIndexed { index, pair ->
                val mTab = findViewById<TabLayout>(R.id.mTopTabLayout)?.newTab()
                mTab?.text = pair.first
                // Each tab uses a custom TextView, which is what the font, color and padding
                // setters look up through customView.
                val mTextView = TextView(context)
                mTextView.gravity = Gravity.CENTER
                mTextView.text = pair.first
                mTextView.textSize = mNormalFontSize
                mTabTextColors?.let {
                    mTextView.setTextColor(it)
                }
                mTextView.setPadding(0, mPaddingTop, 0, mPaddingBottom)
                mTab?.customView = mTextView
                findViewById<TabLayout>(R.id.mTopTabLayout)?.addTab(mTab!!)
            }
            // Reapplies the stored end extension, since the first and last tabs are new views.
            topTabLayoutExceedW(mExceedWSize)
        } else {
            findViewById<TabLayout>(R.id.mTopTabLayout)?.visibility = View.GONE
        }
    }

    /**
     * 顶部文字两项横向padding扩展大小
     */
    private var mExceedWSize: Int = 0

    /**
     * Vertical tab text padding. It is stored so that tabs rebuilt later receive it.
     */
    private var mPaddingBottom: Int = 0

    private var mPaddingTop: Int = 0

    /**
     * 顶部文字两项横向padding扩展大小
     */
    fun topTabLayoutExceedW(mExceedWSize: Int) {
        // The value is stored first because onMeasure, refreshTopTabLayout and
        // setSelectedTabIndicator read it later.
        this.mExceedWSize = mExceedWSize
        // Only the outer edges grow: left padding on the first tab and right padding on the last,
        // while other padding is kept.
        val count = findViewById<TabLayout>(R.id.mTopTabLayout)?.tabCount ?: 0
        if (count > 1) {
            val mTextViewLeft = findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(0)?.customView as? TextView
            mTextViewLeft?.setPadding(
                this.mExceedWSize,
                mTextViewLeft.paddingTop,
                mTextViewLeft.paddingRight,
                mTextViewLeft.paddingBottom
            )
            val mTextViewRight =
                findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(count - 1)?.customView as? TextView
            mTextViewRight?.setPadding(
                mTextViewRight.paddingLeft,
                mTextViewRight.paddingTop,
                this.mExceedWSize,
                mTextViewRight.paddingBottom
            )
        }
        // The indicator is widened only if it is the container type set by
        // setSelectedTabIndicator. For any other drawable the cast gives null.
        val mTabSelectedIndicatorDrawable =
            findViewById<TabLayout>(R.id.mTopTabLayout)?.tabSelectedIndicator as?
                    HMUITrafficFlexContainerDrawableContainer
        mTabSelectedIndicatorDrawable?.mTabSelectedIndicatorExtend = this.mExceedWSize
        invalidate()
    }

    /**
     * 顶部tabLayout高度
     * @param h 高度
     */
    fun topTabLayoutHeight(h: Int) {
        // The height is changed only when the params are FrameLayout.LayoutParams. Reassigning the
        // params makes the view request a new layout.
        val mTopTabLayoutLayoutParams = findViewById<TabLayout>(R.id.mTopTabLayout)?.layoutParams
        (mTopTabLayoutLayoutParams as? FrameLayout.LayoutParams)?.height = h
        mTopTabLayoutLayoutParams?.let {
            findViewById<TabLayout>(R.id.mTopTabLayout)?.layoutParams = it
        }
    }

    /**
     * Only the top and bottom padding are replaced. Left and right padding are kept, so the edge
     * extension from topTabLayoutExceedW survives.
     */
    fun tabTextPaddingBottomAndTop(top: Int = 0, bottom: Int = 0) {
        mPaddingBottom = bottom
        mPaddingTop = top
        val count = findViewById<TabLayout>(R.id.mTopTabLayout)?.tabCount ?: 0
        if (count > 0) {
            for (i in 0 until count) {
                val mTabText = findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(i)?.customView as? TextView
                mTabText?.setPadding(mTabText.paddingLeft, mPaddingTop, mTabText.paddingRight, mPaddingBottom)
            }
        }
    }

    /**
     * 底部Container布局距离顶部margin高度
     * @param mMarginBottom 顶部margin
     */
    fun bottomLayoutTopMargin(mMarginBottom: Int) {
        // The argument becomes the bottom layout's top margin. It is applied only when the params
        // are FrameLayout.LayoutParams, and reassigning them triggers a relayout.
        val mContainerViewLayoutParams = findViewById<LinearLayout>(R.id.mLlBottomLayout)?.layoutParams
        (mContainerViewLayoutParams as? FrameLayout.LayoutParams)?.topMargin = mMarginBottom
        mContainerViewLayoutParams?.let {
            findViewById<LinearLayout>(R.id.mLlBottomLayout)?.layoutParams = it
        }
    }

    /**
     * 底部Container背景
     * @param drawable
     */
    fun bottomLayoutBackground(drawable: Drawable) {
        findViewById<LinearLayout>(R.id.mLlBottomLayout)?.background = drawable
    }

    /**
     * States are compared with data-class equality over selectedIndex, components and listener,
     * and an equal state does nothing. Because mState is the caller's own object, passing the same
     * instance again is always equal.
     */
    fun refresh(state: HMUITrafficFlexContainerViewState) {
        val mOldState = mState
        if (mState != state) {
            //比较
            if (mOldState != null) {
                // Tabs are rebuilt only when the ordered titles differ. New views under the same
                // titles keep the existing tabs and are handled by the diff.
                if (mOldState.components.map { it.first } != state.components.map { it.first }) {
                    refreshTopTabLayout(state)
                }
            } else {
                refreshTopTabLayout(state)
            }
            mState = state
            // An index at or beyond the component count selects nothing and leaves the bottom
            // layout unchanged. For example, with 3 components, selectedIndex 5 is ignored, while
            // index 1 selects tab 1.
            if (mState!!.selectedIndex < mState!!.components.size) {
                // getTabAt returns null for an index with no tab, so this falls back to the first
                // tab. If there are no tabs at all, component 0 is shown through
                // onTabSelected(null).
                val mSelectedTab =
                    findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(mState!!.selectedIndex) ?: findViewById<TabLayout>(
                        R.id.mTopTabLayout
                    )?.getTabAt(0)
                if (mSelectedTab != null) {
                    mSelectedTab.select()
                } else {
                    onTabSelected(null)
                }
            }
        }
    }

    /**
     * This sets the durations for views appearing and disappearing. It does nothing while the
     * bottom layout has no LayoutTransition, which is the case after the first, unanimated fill.
     * It returns this so calls can be chained.
     */
    fun childAnimationDuration(duration: Long): HMUITrafficFlexContainerView {
        findViewById<LinearLayout>(R.id.mLlBottomLayout)?.layoutTransition?.apply {
            setDuration(LayoutTransition.APPEARING, duration)
            setDuration(LayoutTransition.DISAPPEARING, duration)
        }
        return this
    }

    /**
     * This sets the durations for the siblings that shift when views come or go. The same
     * LayoutTransition condition as childAnimationDuration applies.
     */
    fun containerAnimationDuration(duration: Long): HMUITrafficFlexContainerView {
        findViewById<LinearLayout>(R.id.mLlBottomLayout)?.layoutTransition?.apply {
            setDuration(LayoutTransition.CHANGE_APPEARING, duration)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, duration)
        }
        return this
    }

    /**
     * 选中时文字大小，单位为sp
     * @param fontSize 单位为sp
     */
    fun selectedFontSize(fontSize: Float): HMUITrafficFlexContainerView {
        // The size is stored for later selections. Each existing TextView tab is then resized
        // according to whether its tab is currently selected, and normalFontSize, selectedFont and
        // normalFont use the same loop.
        mSelectedFontSize = fontSize
        val count = findViewById<TabLayout>(R.id.mTopTabLayout)?.tabCount ?: 0
        if (count > 0) {
            for (i in 0 until count) {
                val mTab = findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(i)
                mTab?.let {
                    val customView = it.customView
                    if (customView is TextView) {
                        customView.textSize = if (mTab.isSelected) {
                            mSelectedFontSize
                        } else {
                            mNormalFontSize
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * 未选中时文字大小，单位为sp
     * @param fontSize 单位为sp
     */
    fun normalFontSize(fontSize: Float): HMUITrafficFlexContainerView {
        mNormalFontSize = fontSize
        val count = findViewById<TabLayout>(R.id.mTopTabLayout)?.tabCount ?: 0
        if (count > 0) {
            for (i in 0 until count) {
                val mTab = findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(i)
                mTab?.let {
                    val customView = it.customView
                    if (customView is TextView) {
                        customView.textSize = if (mTab.isSelected) {
                            mSelectedFontSize
                        } else {
                            mNormalFontSize
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * 选中时文字样式
     * @param typeface
     */
    fun selectedFont(typeface: Typeface): HMUITrafficFlexContainerView {
        mSelectedTypeface = typeface
        val count = findViewById<TabLayout>(R.id.mTopTabLayout)?.tabCount ?: 0
        if (count > 0) {
            for (i in 0 until count) {
                val mTab = findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(i)
                mTab?.let {
                    val customView = it.customView
                    if (customView is TextView) {
                        customView.typeface = if (mTab.isSelected) {
                            mSelectedTypeface
                        } else {
                            mNormalTypeface
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * 未选中时文字样式
     * @param typeface
     */
    fun normalFont(typeface: Typeface): HMUITrafficFlexContainerView {
        mNormalTypeface = typeface
        val count = findViewById<TabLayout>(R.id.mTopTabLayout)?.tabCount ?: 0
        if (count > 0) {
            for (i in 0 until count) {
                val mTab = findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(i)
                mTab?.let {
                    val customView = it.customView
                    if (customView is TextView) {
                        customView.typeface = if (mTab.isSelected) {
                            mSelectedTypeface
                        } else {
                            mNormalTypeface
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * 文字选中时的颜色和非选中时的颜色
     * @param colors
     */
    fun tabCustomTextColors(colors: ColorStateList): HMUITrafficFlexContainerView {
        // The colors are stored so that tabs built later get them. They are also applied to both
        // the TabLayout and every existing custom TextView.
        mTabTextColors = colors
        val count = findViewById<TabLayout>(R.id.mTopTabLayout)?.tabCount ?: 0
        if (count > 0) {
            for (i in 0 until count) {
                findViewById<TabLayout>(R.id.mTopTabLayout)?.setTabTextColors(colors)
                val mTab = findViewById<TabLayout>(R.id.mTopTabLayout)?.getTabAt(i)
                mTab?.let {
                    val customView = it.customView
                    if (customView is TextView) {
                        customView.setTextColor(colors)
                    }
                }
            }
        }
        return this
    }

    /**
     * 选中时颜色
     * @param color
     */
    fun selectedTabBgColor(color: Int): HMUITrafficFlexContainerView {
        // Sets the color of the TabLayout's selected-tab indicator.
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setSelectedTabIndicatorColor(color)
        return this
    }

    /**
     * 选中状态背景图片
     * @param tabSelectedIndicatorResourceId
     */
    fun setSelectedTabIndicator(tabSelectedIndicatorResourceId: Int): HMUITrafficFlexContainerView {
        // Loads the resource with a null theme and passes it to the Drawable overload, so it is
        // wrapped the same way.
        val mDrawableSelectedTabBg = resources.getDrawable(tabSelectedIndicatorResourceId, null)
        this.setSelectedTabIndicator(mDrawableSelectedTabBg)
        return this
    }

    /**
     * 选中状态背景
     * @param tabSelectedIndicator
     */
    fun setSelectedTabIndicator(tabSelectedIndicator: Drawable): HMUITrafficFlexContainerView {
        // The drawable is wrapped so that its bounds can extend past the tab edges. The TabLayout
        // is passed as the width limit, and the current extension is copied in because later
        // changes arrive through topTabLayoutExceedW.
        findViewById<TabLayout>(R.id.mTopTabLayout)?.setSelectedTabIndicator(
            HMUITrafficFlexContainerDrawableContainer(
                arrayOf(tabSelectedIndicator),
                findViewById<TabLayout>(R.id.mTopTabLayout)
            ).also {
                it.mTabSelectedIndicatorExtend = mExceedWSize
            }
        )
        return this
    }

    /**
     * Widens every bounds request by mTabSelectedIndicatorExtend on both sides, clamped to the
     * edges of the view.
     */
    class HMUITrafficFlexContainerDrawableContainer(
        layers: Array<out Drawable?>,
        val view: View? = null
    ) : LayerDrawable(layers) {
        var mTabSelectedIndicatorExtend: Int = 0

        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            // For example, left 100, right 200, extend 12 and view width 205 give newLeft 88 and
            // newRight min(212, 205) = 205. Without a view, the right side is not clamped.
            val newLeft: Int = Math.max(0, left - mTabSelectedIndicatorExtend)
            val newRight: Int = (right + mTabSelectedIndicatorExtend).coerceAtMost(
                view?.width ?: right + mTabSelectedIndicatorExtend
            )
            super.setBounds(newLeft, top, newRight, bottom)
        }
    }

    /**
     * @param selectedIndex 选中index
     * @param components key:tabText、value:childView
     * @param selectedListener 监听回调
     */
    data class HMUITrafficFlexContainerViewState(
        var selectedIndex: Int = 0,
        val components: List<Pair<String, List<View>>> = emptyList(),
        val selectedListener: OnTabSelectedListener? = null
    )

    /**
     * DiffUtil.Callback for the bottom content layout
     * @param oldList 原数据
     * @param newList 最新数据
     */
    private class BottomContentDiffCallback(val oldList: List<View>, val newList: List<View>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Items match by identity, so a view that changes index is reported as a move rather than
         * a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] === newList[newItemPosition]
        }

        /**
         * This is called only for pairs that areItemsTheSame already matched, and it uses the
         * view's equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
