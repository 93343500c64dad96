/*
 * Shows a two-option review question, or the answer it got, inside a LinearLayout that holds one
 * of two layouts inflated up front. setData chooses the layout from the entity's selectIndex: -1
 * shows the question layout with its positive and negative buttons, and any other value shows the
 * result layout filled from the matching choice. A button click submits the chosen index through
 * ReviewRepository on the parent's coroutine scope. If that succeeds, it fills the result layout
 * and calls the parent's afterAnswerCallback, and changeViewState later swaps that layout in.
 * setData must run before clicks can do anything, because parent and reviewInfo start as null.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.recommend.utils.HiWalletBaseInfo
import com.cytavel.vehicle.R
import com.cytavel.vehicle.ui.publicreview.PublicReviewPage
import com.cytavel.vehicle.ui.publicreview.ReviewRepository
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import kotlinx.coroutines.launch

class PublicReviewPosAndNagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PublicReviewPage {

    /**
     * Set only by setData; while null, clicks submit nothing and onAttachedToWindow reloads
     * nothing.
     */
    private var reviewInfo: ReviewInfoEntity? = null
    /**
     * Maps button position to choice index: slot 0 is sent by the positive button and slot 1 by
     * the negative one. setData refills it, so clicks need at least two entries filled first.
     */
    private val answerIndex = arrayListOf<Int>()

    /**
     * Supplies the coroutine scope for submissions and the callback run after a successful answer.
     */
    private var parent: PublicReviewView? = null

    /**
     * Question layout, inflated once with no root so setData and changeViewState can add and
     * remove it again and again.
     */
    private var contentView1: View? =
        LayoutInflater.from(context).inflate(R.layout.public_review_content_pos_nag_layout, null)

    /**
     * Result layout holding the question text and the chosen option's icon and text.
     */
    private var contentView2: View? =
        LayoutInflater.from(context).inflate(R.layout.public_review_content_pos_nag_result, null)

    init {
        // Listeners are attached once here, but they read answerIndex at click time, so each later
        // setData takes effect without attaching them again.
        initListener()
    }

    private fun initListener() {
        contentView1?.findViewById<View>(R.id.pos_opt)?.setOnClickListener {
            // For example, chooses with indexes [3, 7] make this button send 3 and the other send
            // 7.
            val answerIndex = answerIndex[0]
            optReviewInfo(answerIndex)
        }
        contentView1?.findViewById<View>(R.id.nag_opt)?.setOnClickListener {
            val answerIndex = answerIndex[1]
            optReviewInfo(answerIndex)
        }
    }

    private fun optReviewInfo(selectIndex: Int) {
        parent?.coroutine?.let {
            it.launch {
                reviewInfo?.let {
                    // Fields come from the entity current at click time; selectIndex is a choice's
                    // own index value, not the button position.
                    val response = ReviewRepository.submitReview(
                        bizType = it.bizType,
                        guid = it.orderGuid,
                        userType = it.userType,
                        qid = it.qid,
                        selectIndex = selectIndex,
                        problemStyle = it.style,
                        positionCode = it.positionCode,
                        source = it.source,
                        hitchRate = it.hitchRate,
                        packageId = it.packageId
                    )
                    // On failure nothing changes and both buttons stay visible, so the user can
                    // answer again.
                    if (response.isSuccess) {
                        // INVISIBLE rather than GONE keeps the buttons' space, so the question
                        // layout does not shift.
                        contentView1?.findViewById<View>(R.id.pos_opt)?.visibility = View.INVISIBLE
                        contentView1?.findViewById<View>(R.id.nag_opt)?.visibility = View.INVISIBLE
                        contentView1?.findViewById<View>(R.id.option_result)?.visibility =
                            View.VISIBLE
                        // The result layout is filled here but not attached; changeViewState is
                        // what shows it.
                        contentView2?.findViewById<TextView>(R.id.desc)?.text = it.desc
                        reviewInfo?.chooses?.let { chooses ->
                            var currentChoose: ChooseInfo? = null
                            // If several choices share the index, the last one wins, which matches
                            // lastOrNull in setData.
                            chooses.forEach { info ->
                                if (info.index == selectIndex) {
                                    currentChoose = info
                                }
                            }
                            currentChoose?.let { info ->
                                Glide.with(HiWalletBaseInfo.context).load(info.icon)
                                    .into(contentView2?.findViewById<ImageView>(R.id.opt_icon))
                                contentView2?.findViewById<TextView>(R.id.opt_desc)?.text =
                                    info.desc
                            }
                        }
                        // Runs only after a successful submit, with the submitted choice index and
                        // the question id.
                        parent?.afterAnswerCallback?.invoke(selectIndex, it.qid)
                    }
                }
            }
        }
    }

    /**
     * Expects contentView2 to have been filled already by optReviewInfo or setData.
     */
    override fun changeViewState() {
        removeAllViews()
        addView(contentView2)
    }

    override fun hideView() {
        visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loads the question icons again that onDetachedFromWindow cleared.
        val chooses = reviewInfo?.chooses
        // Reloads only while the question layout is the attached child and at least two choices
        // exist.
        if (contentView1?.parent == this && chooses != null && chooses.size > 1) {
            Glide.with(HiWalletBaseInfo.context).load(chooses[0].icon)
                .into(contentView1?.findViewById<ImageView>(R.id.pos_icon))
            Glide.with(HiWalletBaseInfo.context).load(chooses[1].icon)
                .into(contentView1?.findViewById<ImageView>(R.id.nag_icon))
        }
    }

    /**
     * Cancels Glide loads and clears the image views of both layouts before the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        contentView1?.apply {
            findViewById<ImageView>(R.id.pos_icon)?.run { Glide.clear(this) }
            findViewById<ImageView>(R.id.nag_icon)?.run { Glide.clear(this) }
        }
        contentView2?.apply {
            findViewById<ImageView>(R.id.opt_icon)?.run { Glide.clear(this) }
        }
        super.onDetachedFromWindow()
    }

    /**
     * bizType only changes styling; what gets shown depends on reviewInfoEntity alone.
     */
    fun setData(
        parent: PublicReviewView,
        reviewInfoEntity: ReviewInfoEntity?,
        bizType: String
    ) {
        this.parent = parent
        this.reviewInfo = reviewInfoEntity
        reviewInfo?.let {

            //ecotaxi 样式：去掉背景和阴影，放大描述文字
            if (bizType == "ecotaxi") {
                contentView1?.findViewById<RelativeLayout>(R.id.public_review_container)
                    ?.background = null
                // Zero elevation removes the shadows drawn by the two option buttons.
                contentView1?.findViewById<ShadowLinearLayout>(R.id.pos_opt)?.setShadowElevation(0)
                contentView1?.findViewById<ShadowLinearLayout>(R.id.nag_opt)?.setShadowElevation(0)
                contentView1?.findViewById<TextView>(R.id.desc)?.textSize = 18f
                contentView2?.findViewById<RelativeLayout>(R.id.public_review_result_container)
                    ?.background = null
            }

            val selectIndex = it.selectIndex
            removeAllViews()
            // -1 means the question is unanswered; any other value is taken as the index of the
            // choice already made.
            if (selectIndex == -1) {
                addView(contentView1)
                contentView1?.findViewById<TextView>(R.id.desc)?.text = it.desc
                // Cleared first so that a repeated setData does not append after the indexes from
                // the last entity.
                answerIndex.clear()
                it.chooses?.forEach { answer -> answerIndex.add(answer.index) }
                // The first choice fills the positive side and the second the negative side, the
                // same order as answerIndex.
                val posAnswer = it.chooses?.get(0) ?: return
                val nagAnswer = it.chooses?.get(1) ?: return
                Glide.with(HiWalletBaseInfo.context).load(posAnswer.icon)
                    .into(contentView1?.findViewById<ImageView>(R.id.pos_icon))
                Glide.with(HiWalletBaseInfo.context).load(nagAnswer.icon)
                    .into(contentView1?.findViewById<ImageView>(R.id.nag_icon))
                contentView1?.findViewById<TextView>(R.id.pos_desc)?.text = posAnswer.desc
                contentView1?.findViewById<TextView>(R.id.nag_desc)?.text = nagAnswer.desc
            } else {
                addView(contentView2)
                contentView2?.findViewById<TextView>(R.id.desc)?.text = it.desc
                // If no choice matches, the text still updates but the icon and option text keep
                // whatever they held before.
                val currentChoose = it.chooses?.lastOrNull { choose ->
                    choose.index == it.selectIndex
                } ?: return
                Glide.with(HiWalletBaseInfo.context).load(currentChoose.icon)
                    .into(contentView2?.findViewById<ImageView>(R.id.opt_icon))
                contentView2?.findViewById<TextView>(R.id.opt_desc)?.text = currentChoose.desc
            }
        }
    }
}
