/*
 * A ConstraintLayout card that shows an itinerary: a title, a subtitle, left and right detail
 * texts with a route icon between them, optional text tags and an image tag, and a vertical list
 * of extra views below the details. refresh applies an immutable state object and skips all view
 * work when the new state equals the stored one. The chainable styling methods find a child by id,
 * change it, and return the card. refreshRecommendOrderInfo and removeRecommendView share the
 * lazily created child container, animate its height and its child's slide and fade, and chain
 * together when one view replaces another. Both rewrite the stored state's childViews so that
 * later refresh calls compare against what is on screen.
 */
package com.cytavel.vehicle.ui.widget

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.room.R

import com.cytavel.vehicle.ui.util.dp2px

/**
 * Every child id used below comes from the layout inflated in the constructors, so the id lookups
 * depend on that layout.
 */
class HMUIItineraryCardView : ConstraintLayout {

    /**
     * Last state applied by refresh. Data class equality decides whether refresh does any work,
     * and the two animation methods replace only its childViews.
     */
    private var state: HMUIItineraryCardViewState? = null

    /**
     * Vertical container for childViews and the recommended view. It is null until addChildLayout
     * or refreshRecommendOrderInfo creates it, and after that it is reused and never recreated.
     */
    private var mChildLayout: LinearLayout? = null

    /**
     * All three constructors repeat the same setup: they inflate the card layout into this view,
     * add 16dp padding on every side and set the card background. With clipToPadding off, children
     * can draw over the padding, for example while they are translated.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.hm_nav_viaapi_ui_layout_itinerary_card, this, true)
        clipToPadding = false
        val padding = 16.dp2px()
        setPadding(padding, padding, padding, padding)
        val background = resources.getDrawable(R.drawable.hm_nav_viaapi_ui_background_card_itinerary, null)
        setBackground(background)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.hm_nav_viaapi_ui_layout_itinerary_card, this, true)
        clipToPadding = false
        val padding = 16.dp2px()
        setPadding(padding, padding, padding, padding)
        val background = resources.getDrawable(R.drawable.hm_nav_viaapi_ui_background_card_itinerary, null)
        setBackground(background)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hm_nav_viaapi_ui_layout_itinerary_card, this, true)
        clipToPadding = false
        val padding = 16.dp2px()
        setPadding(padding, padding, padding, padding)
        val background = resources.getDrawable(R.drawable.hm_nav_viaapi_ui_background_card_itinerary, null)
        setBackground(background)
    }

    /**
     * With a non-empty list, this clears the old rows, makes sure the container exists and is
     * attached, and appends each view that has no parent. Views that still belong to another
     * parent are skipped, because addView would throw for them. Views that were in this container
     * are parentless again after removeAllViews, so they are added again.
     */
    private fun addChildLayout(cardViewState: HMUIItineraryCardViewState) {
        if (cardViewState.childViews.isNotEmpty()) {
            mChildLayout?.removeAllViews()
            val childLayout = mChildLayout ?: LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = resources.getDrawable(R.drawable.division_line_title_of_card_view, null)
            }.also {
                mChildLayout = it
            }
            // Attached only once, at full width below detail_left with a 10dp top margin.
            if (childLayout.parent == null) {
                addView(childLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topToBottom = R.id.detail_left
                    leftToLeft = LayoutParams.PARENT_ID
                    setMargins(0, 10.dp2px(), 0, 0)
                })
            }
            childLayout.visibility = View.VISIBLE
            cardViewState.childViews.forEach {
                if (it.parent == null) {
                    if (it is HMUIItinerarySimilarityCardView
                        && childLayout.layoutTransition == null) {
                        // 需要LayoutTransition动画的地方
                        // 添加的时候开启LayoutTransition消失的时候把LayoutTransition关闭
                        // 不然会有抖动效果
                        childLayout.layoutTransition = LayoutTransition()
                    } else {
                        childLayout.layoutTransition = null
                    }
                    childLayout.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                }

            }
        } else {
            // With an empty list the container is hidden and emptied but stays attached, so it can
            // be reused.
            mChildLayout?.visibility = View.GONE
            mChildLayout?.removeAllViews()
        }
    }

    /**
     * Shows the view for non-empty text and hides it for null or empty text. A null receiver is
     * ignored.
     */
    private fun TextView?.textVisibility(str: CharSequence?) {
        this?.visibility = if (TextUtils.isEmpty(str)) View.GONE else View.VISIBLE
    }

    /**
     * Each styling setter looks up its target by id, ignores a missing view through the safe call,
     * and returns this for chaining. Sizes go through TextView.setTextSize(float), so they are in
     * sp.
     */
    @MainThread
    fun departureFont(typeface: Typeface) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.detail_left)?.typeface = typeface
        return this
    }

    @MainThread
    fun departureFontColor(@ColorInt color: Int) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.detail_left)?.setTextColor(color)
        return this
    }

    @MainThread
    fun departureFontSize(size: Float) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.detail_left)?.textSize = size
        return this
    }

    @MainThread
    fun destinationFont(typeface: Typeface) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.detail_right)?.typeface = typeface
        return this
    }

    @MainThread
    fun destinationFontColor(@ColorInt color: Int) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.detail_right)?.setTextColor(color)
        return this
    }

    @MainThread
    fun destinationFontSize(size: Float) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.detail_right)?.setTextSize(size)
        return this
    }

    @MainThread
    fun mainRightTagBackground(drawable: Drawable) : HMUIItineraryCardView {
        // Only the tag TextViews that exist now are styled. When refresh rebuilds the tags for a
        // different list, they get the fixed defaults again, so call these setters after refresh.
        findViewById<LinearLayout>(R.id.main_right_tags)?.children?.forEach {
            (it as? TextView)?.background = drawable
        }
        return this
    }

    @MainThread
    fun mainRightTagFont(typeface: Typeface) : HMUIItineraryCardView {
        findViewById<LinearLayout>(R.id.main_right_tags)?.children?.forEach {
            (it as? TextView)?.typeface = typeface
        }
        return this
    }

    @MainThread
    fun mainRightTagFontColor(@ColorInt color: Int) : HMUIItineraryCardView {
        findViewById<LinearLayout>(R.id.main_right_tags)?.children?.forEach {
            (it as? TextView)?.setTextColor(color)
        }
        return this
    }

    @MainThread
    fun mainRightTagFontSize(size: Float) : HMUIItineraryCardView {
        findViewById<LinearLayout>(R.id.main_right_tags)?.children?.forEach {
            (it as? TextView)?.setTextSize(size)
        }
        return this
    }

    @MainThread
    fun mainTitleArrowImage(arrowD: Drawable) : HMUIItineraryCardView {
        // The arrow icon itself is visible only while the state has an itemClickListener (see
        // refresh).
        findViewById<ImageView>(R.id.main_title_arro_icon)?.setImageDrawable(arrowD)
        return this
    }

    @MainThread
    fun mainTittleFont(typeface: Typeface) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.title)?.typeface = typeface
        return this
    }

    @MainThread
    fun mainTittleFontColor(@ColorInt color: Int) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.title)?.setTextColor(color)
        return this
    }

    @MainThread
    fun mainTittleFontSize(size: Float) : HMUIItineraryCardView {
        findViewById<TextView>(R.id.title)?.setTextSize(size)
        return this
    }

    @MainThread
    fun rightIconSrc(src: Drawable) : HMUIItineraryCardView {
        // The click listener of this icon comes from state.rightIconClickListener.
        findViewById<ImageView>(R.id.iv_share)?.setImageDrawable(src)
        return this
    }

    /**
     * 见[android.view.View.setVisibility]
     *
     */
    fun rightIconVisibility(visibility: Int) : HMUIItineraryCardView {
        findViewById<ImageView>(R.id.iv_share)?.setVisibility(visibility)
        return this
    }

    @MainThread
    fun timeFont(typeface: Typeface) : HMUIItineraryCardView {
        // The time setters style sub_title, the same view that refresh fills from state.subTitle.
        findViewById<TextView>(
            R.id.sub_title
        )?.typeface = typeface
        return this
    }

    @MainThread
    fun timeFontColor(@ColorInt color: Int) : HMUIItineraryCardView {
        findViewById<TextView>(
            R.id.sub_title
        )?.setTextColor(color)
        return this
    }

    @MainThread
    fun timeFontSize(size: Float) : HMUIItineraryCardView {
        findViewById<TextView>(
            R.id.sub_title
        )?.setTextSize(size)
        return this
    }

    /**
     * After the normal pass, caps detail_left at half of what the centre space leaves once the
     * icon width is taken off. Example: space 300px and icon 40px give (300 - 40) / 2 = 130px. The
     * cap is set after this pass has measured, so it shapes the passes that follow.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val centerSpace = findViewById<Space>(R.id.space)
        val iconSpace = findViewById<ImageView>(R.id.detail_icon)
        if (centerSpace != null && iconSpace != null) {
            findViewById<TextView>(R.id.detail_left).maxWidth = (centerSpace.measuredWidth - iconSpace.measuredWidth) / 2
        }
    }

    /**
     * Equality covers every field, and views and listeners inside the state compare by their own
     * equals. Visibilities are set from the texts first, because the route icon reads those
     * visibilities right after.
     */
    fun refresh(state: HMUIItineraryCardViewState) {
        if (this.state != state) {
            this.state = state
            findViewById<TextView>(R.id.title).textVisibility(state.title)
            findViewById<TextView>(R.id.sub_title).textVisibility(state.subTitle)
            findViewById<TextView>(R.id.detail_left).textVisibility(state.detailL)
            findViewById<TextView>(R.id.detail_right).textVisibility(state.detailR)
            // 详情布局没有控件是展示，就不展示标题栏中的线路
            findViewById<ImageView>(R.id.detail_icon)?.apply {
                // The icon is shown only when both detail texts are non-empty, since their
                // visibility was set just above.
                val canShowIcon = this@HMUIItineraryCardView.findViewById<TextView>(R.id.detail_left)?.visibility == VISIBLE
                        && this@HMUIItineraryCardView.findViewById<TextView>(R.id.detail_right)?.visibility == VISIBLE
                visibility = if (canShowIcon) VISIBLE else GONE
            }
            findViewById<TextView>(R.id.title)?.text = state.title
            findViewById<TextView>(R.id.sub_title)?.text = state.subTitle
            findViewById<TextView>(R.id.detail_left)?.text = state.detailL
            findViewById<TextView>(R.id.detail_right)?.text = state.detailR
            setOnClickListener(state.itemClickListener)
            // The arrow icon is visible exactly when a card click listener is set.
            findViewById<ImageView>(R.id.main_title_arro_icon)?.visibility = if (state.itemClickListener == null) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_share)?.setOnClickListener(state.rightIconClickListener)
            // The end drawable is cleared and the tag row hidden first, so a state without tags
            // leaves nothing over from the previous state.
            findViewById<TextView>(R.id.title)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.main_right_tags)?.visibility = View.GONE
            // Three cases: null shows neither tags nor the title arrow, an empty list shows the
            // arrow drawable at the end of the title with no tags, and a non-empty list shows the
            // tag row.
            if (state.mainRightTags != null) {
                if (state.mainRightTags.isEmpty()) {
                    findViewById<TextView>(R.id.title)
                        ?.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.hm_nav_viaapi_ui_ic_card_itinerary_title_arrow,
                            0
                        )
                } else {
                    // The row's tag holds the list it was last built from. An equal list only
                    // shows the row again, which keeps any styling applied through the
                    // mainRightTag setters.
                    if (findViewById<LinearLayout>(R.id.main_right_tags)?.tag != state.mainRightTags) {
                        findViewById<LinearLayout>(R.id.main_right_tags)?.apply {
                            removeAllViews()
                            // The lookup matches the row's own id, so it resolves to this same row
                            // and stores the list on it.
                            findViewById<LinearLayout>(R.id.main_right_tags)?.tag = state.mainRightTags
                            visibility = View.VISIBLE
                            state.mainRightTags.forEach {
                                addView(
                                    TextView(context).apply {
                                        layoutParams = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                                        )
                                        text = it
                                        // New tags get a fixed 11sp size, a fixed colour, 4dp by
                                        // 1dp padding and the normal tag background.
                                        textSize = 11f
                                        setTextColor(Color.parseColor("#FFFF4733"))
                                        setPadding(4.dp2px(), 1.dp2px(), 4.dp2px(), 1.dp2px())
                                        background = resources.getDrawable(R.drawable.hm_nav_viaapi_ui_background_card_itinerary_vip_tag_normal, null)
                                    }
                                )
                            }
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.main_right_tags)?.visibility = View.VISIBLE
                    }
                }
            }
            // Only the first drawable of mainLeftTags is shown, and any others are ignored.
            if (state.mainLeftTags.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.tv_left_tag)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.tv_left_tag)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tv_left_tag)?.setImageDrawable(state.mainLeftTags[0])
            }
            // The child views come last, after the header fields are in place.
            addChildLayout(state)
        }
    }

    /**
     * Input to refresh. Its equality decides whether refresh runs. A null mainRightTags and an
     * empty one differ (see refresh), and an empty childViews hides the child container.
     */
    data class HMUIItineraryCardViewState(
        val title: CharSequence,
        val subTitle: CharSequence,
        val detailL: CharSequence,
        val detailR: CharSequence,
        val itemClickListener: View.OnClickListener? = null,
        val rightIconClickListener: View.OnClickListener? = null,
        val childViews: List<View> = emptyList(),
        val mainRightTags: List<CharSequence>? = null,
        val mainLeftTags: List<Drawable>? = null
    )

    /**
     * Makes sure the container exists and is attached, in the same way as addChildLayout. Then, if
     * the view has no parent yet, it grows the container and shows the view. When the container
     * already holds a child, that child is animated out first and the insert runs as its finish
     * callback. A view that already has a parent causes no change.
     */
    fun refreshRecommendOrderInfo(view: HMUIItinerarySimilarityCardView) {
        val childLayout = mChildLayout ?: LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = resources.getDrawable(R.drawable.division_line_title_of_card_view, null)
        }.also {
            mChildLayout = it
        }
        if (childLayout.parent == null) {
            addView(childLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = R.id.detail_left
                leftToLeft = LayoutParams.PARENT_ID
                setMargins(0, 10.dp2px(), 0, 0)
            })
        }
        if (view.parent == null) {
            val animatorTask = Runnable {
                // The stored state now lists only this view, so a refresh with an equal state will
                // not rebuild the rows. A null state stays null.
                state = state?.run {
                    copy(childViews = listOf(view))
                }
                // A zero spec on both axes is UNSPECIFIED, so measuredHeight is the view's natural
                // height, which is the height to animate to.
                view.measure(0, 0)
                mChildLayout!!.visibility = View.VISIBLE
                // The container height grows from 0 to the measured height over 300 ms, for
                // example 0 to 120px. Each frame assigns layoutParams again so that a new layout
                // is requested.
                val animator = ValueAnimator.ofInt(0, view.measuredHeight)
                animator.duration = 300L
                animator.addUpdateListener {
                    (it.animatedValue as? Int)?.let {
                        val mChildLayout = mChildLayout!!
                        mChildLayout.layoutParams.height = it
                        mChildLayout.layoutParams = mChildLayout.layoutParams
                    }
                }
                /**
                 * 动画结束或被取消时都将LayoutParams的高度恢复为-2
                 * 并在推荐订单尚未添加时将其添加
                 */
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    // After the container has grown, its height goes back to WRAP_CONTENT. The
                    // view is then added and slides from 20dp above into place while
                    // transitionAlpha goes from 0 to 1, both over 300 ms.
                    override fun onAnimationEnd(animation: Animator) {
                        mChildLayout?.layoutParams?.apply {
                            height = LayoutParams.WRAP_CONTENT
                        }
                        // The parent check stops the view from being added if it was attached
                        // elsewhere during the animation.
                        if (view.parent == null) {
                            mChildLayout?.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                            val translateAnimator = ObjectAnimator.ofFloat(view, "translationY", 20.dp2px() * -1f, 0f)
                            translateAnimator.duration = 300L
                            translateAnimator.start()
                            val transitionAlphaAnimator = ObjectAnimator.ofFloat(view, "transitionAlpha", 0f, 1f)
                            transitionAlphaAnimator.duration = 300L
                            transitionAlphaAnimator.start()
                        }
                    }

                    // On cancel, the height is reset and the view added in the same way, but
                    // without the entrance animation.
                    override fun onAnimationCancel(animation: Animator) {
                        mChildLayout?.layoutParams?.apply {
                            height = LayoutParams.WRAP_CONTENT
                        }
                        if (view.parent == null) {
                            mChildLayout?.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                animator.start()
            }
            // A present child is animated out first. The insert task then runs once that removal
            // finishes or is cancelled.
            if (childLayout.childCount != 0) {
                removeRecommendView(animatorTask)
            } else {
                animatorTask.run()
            }
        }
    }

    /**
     * 动画移除
     */
    fun removeRecommendView(finishRunnable: Runnable? = null) {
        // An empty container returns at once without calling finishRunnable. When the container is
        // null the method goes on, updates the state, finds no child, and also never calls
        // finishRunnable.
        if (mChildLayout?.childCount == 0) {
            // 不需要做两次无用的移除
            return
        }
        // The state is cleared of child views before the animation starts, so it already matches
        // the empty result.
        state = state?.run {
            copy(childViews = emptyList())
        }
        mChildLayout?.visibility = View.VISIBLE
        // Only the first child is animated, but the final removeAllViews clears every child.
        mChildLayout?.getChildAt(0)?.let {
            // Phase one slides the child up 20dp and fades it out, both over 300 ms. The fade
            // animator's end listener starts phase two, a 300 ms height collapse, so a full
            // removal takes about 600 ms.
            val aniAnimator = ObjectAnimator.ofFloat(it, "translationY", 0f, 20.dp2px() * -1f)
            aniAnimator.duration = 300L
            aniAnimator.start()
            val transitionAlphaAnimator = ObjectAnimator.ofFloat(it, "transitionAlpha", 1f, 0f)
            transitionAlphaAnimator.duration = 300L
            transitionAlphaAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    mChildLayout!!.run {
                        // Starts from the container's current pixel height. For example 120px
                        // collapses to 0.
                        val animator = ValueAnimator.ofInt(height, 0)
                        animator.duration = 300L
                        animator.addUpdateListener {
                            (it.animatedValue as? Int)?.let {
                                mChildLayout!!.layoutParams.height = it
                                mChildLayout!!.layoutParams = mChildLayout!!.layoutParams
                            }
                        }
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            // Once collapsed, the container is emptied, hidden and set back to
                            // WRAP_CONTENT so that it can grow again later. Then finishRunnable
                            // runs, for example a pending insert.
                            override fun onAnimationEnd(animation: Animator) {
                                mChildLayout?.run {
                                    removeAllViews()
                                    visibility = View.GONE
                                    layoutParams.height = LayoutParams.WRAP_CONTENT
                                }
                                finishRunnable?.run()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                mChildLayout?.run {
                                    removeAllViews()
                                    visibility = View.GONE
                                    layoutParams.height = LayoutParams.WRAP_CONTENT
                                }
                                finishRunnable?.run()
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }
                        })
                        animator.start()
                    }
                }

                // If the fade is cancelled, the collapse is skipped and the same clean-up and
                // finishRunnable run at once.
                override fun onAnimationCancel(animation: Animator) {
                    mChildLayout!!.run {
                        removeAllViews()
                        visibility = View.GONE
                        layoutParams.height = LayoutParams.WRAP_CONTENT
                    }
                    finishRunnable?.run()
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            transitionAlphaAnimator.start()
        }
    }
}
