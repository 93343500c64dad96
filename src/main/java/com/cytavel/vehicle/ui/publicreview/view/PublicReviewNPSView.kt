/*
 * Shows one NPS-style review question as a slider with labelled choices, and afterwards the chosen
 * answer. setData must run first: it stores the parent and the entity, then shows the question
 * layout when the entity's selectIndex is -1 and the result layout otherwise. Releasing the slider
 * snaps it to a multiple of ten, maps that to a choice position and unlocks commit. Commit submits
 * through ReviewRepository in the parent's coroutine; on success it fills the result layout and
 * reports the answer to the parent's callback.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.vehicle.R
import com.cytavel.vehicle.ui.publicreview.PublicReviewPage
import com.cytavel.vehicle.ui.publicreview.ReviewRepository
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity

import kotlinx.coroutines.launch

class PublicReviewNPSView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), PublicReviewPage {

    /**
     * Set by setData. optReviewInfo does nothing while this is null, and it takes its coroutine
     * scope and answer callback from here.
     */
    private var parent: PublicReviewView? = null
    private var reviewInfo: ReviewInfoEntity? = null

    //累计滑动过程中是否有改变过进度
    private var hasChangeProgress = false

    /**
     * Only its size is read, as the number of choice labels that setSelectIndex restyles.
     */
    private val answerIndex = arrayListOf<Int>()
    /**
     * Choice position taken from the slider as progress / 10. It stays -1 until the first release
     * and is sent unchanged when commit is tapped.
     */
    private var selectIndex = -1
    /**
     * Both layouts are inflated once per instance and swapped in as this view's only child:
     * contentView1 holds the question and contentView2 the result.
     */
    private var contentView1: View? = LayoutInflater.from(context).inflate(R.layout.vehicle_popup_public_review_nps1, null)
    private var contentView2: View? = LayoutInflater.from(context).inflate(R.layout.vehicle_popup_public_review_nps2, null)

    init {
        initListener()
    }

    private fun initListener() {
        contentView1?.findViewById<View>(R.id.id_commit)?.setOnClickListener {
            optReviewInfo(selectIndex)
        }
        contentView1?.findViewById<SeekBar>(R.id.seekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // One guard is shared by every release of this slider; a release it rejects leaves
            // both progress and selection unchanged.
            private val doubleTap = DoubleTapGuard()
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (doubleTap.isNotDoubleTap()) {
                    seekBar?.let {
                        // Snap the progress to the nearest multiple of 10
                        val snappedProgress = it.progress.let { progress ->
                            progress - progress % 10 + if (progress % 10 > 5) 10 else 0
                        }
                        // For example, progress 46 becomes 40 + 10 = 50, while 45 becomes 40,
                        // because only remainders above 5 round up.
                        it.progress = snappedProgress
                        setSelectIndex(snappedProgress)
                        // This runs once: the first release on a non-zero value enables commit and
                        // switches the thumb icon, and a later return to 0 leaves both as they
                        // are.
                        if (snappedProgress != 0 && !hasChangeProgress) {
                            hasChangeProgress = true
                            contentView1?.findViewById<TextView>(R.id.id_commit)?.let { textView ->
                                textView.isEnabled = true
                                textView.setTextColor(ContextCompat.getColor(context, R.color.vehicle_commit_text))
                            }
                            findViewById<AppCompatImageView>(R.id.id_slider_icon)?.apply {
                                setImageResource(R.drawable.vehicle_slider_thumb_active)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Inside run, bare names such as orderGuid, qid and desc resolve to the entity's fields.
     * Nothing happens if the parent, its coroutine or reviewInfo is null.
     */
    private fun optReviewInfo(selectIndex: Int) {
        parent?.let {
            it.coroutine?.launch {
                reviewInfo?.run {
                    val result = ReviewRepository.submitReview(
                            bizType = bizType,
                            guid = orderGuid,
                            userType = userType,
                            qid = qid,
                            selectIndex = selectIndex,
                            problemStyle = style,
                            positionCode = positionCode,
                            source = source,
                            hitchRate = hitchRate,
                            packageId = packageId
                    )

                    // On failure nothing changes, so the question stays on screen and commit can
                    // be tapped again.
                    if (result.isSuccess()) {
                        contentView1?.findViewById<View>(R.id.id_close)?.visibility = View.INVISIBLE
                        contentView1?.findViewById<View>(R.id.id_thanks)?.visibility = View.VISIBLE
                        contentView2?.findViewById<TextView>(R.id.id_comment)?.text = desc

                        // If several choices share this index, the last one's text is shown; if
                        // none match, the previous result text stays.
                        reviewInfo?.chooses?.let { chooses ->
                            chooses.filter {
                                it.index == selectIndex
                            }.let { selects ->
                                if (selects.isNotEmpty()) {
                                    selects.last().run {
                                        contentView2?.findViewById<TextView>(R.id.id_choose_result)?.text = desc
                                    }
                                }
                            }
                        }

                        // Reports the submitted position and question id. This method does not
                        // itself swap in contentView2.
                        parent?.afterAnswerCallback?.invoke(selectIndex, this.qid)
                    }
                }
            }
        }
    }

    /**
     * Choice i's text goes into the first TextView of the i-th FrameLayout in nps_container, so
     * the container needs at least as many such children as there are choices.
     */
    private fun setChooseTextInfo(chooses: List<ChooseInfo>) {
        contentView1?.findViewById<LinearLayout>(R.id.nps_container)?.let { npsContainer ->
            for (i in 0..chooses.size - 1) {
                (npsContainer.getChildAt(i) as FrameLayout).run {
                    (getChildAt(0) as TextView).run {
                        text = chooses[i].desc
                    }
                }
            }
        }
    }

    /**
     * Positions are compared here, not choice index values. With progress 30, child 3 gets the
     * highlight background and white text, and every other child gets gray text and no background.
     */
    private fun setSelectIndex(progress: Int = 0) {
        selectIndex = progress / 10
        contentView1?.findViewById<LinearLayout>(R.id.nps_container)?.let { npsContainer ->
            for (i in 0..answerIndex.size - 1) {
                (npsContainer.getChildAt(i) as FrameLayout).run {
                    (getChildAt(0) as TextView).run {
                        if (i == selectIndex) {
                            setBackgroundResource(R.drawable.vehicle_nps)
                            setTextColor(ContextCompat.getColor(this@PublicReviewNPSView.context, R.color.vehicle_white))
                        } else {
                            setTextColor(ContextCompat.getColor(this@PublicReviewNPSView.context, R.color.vehicle_gray_9))
                            background = null
                        }
                    }
                }
            }
        }
    }


    override fun changeViewState() {
        removeAllViews()
        addView(contentView2)
    }

    override fun hideView() {
        visibility = View.GONE
    }

    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity) {
        this.parent = parent
        this.reviewInfo = reviewInfoEntity
        // A value of -1 marks an unanswered question; any other value is the stored answer to
        // display.
        val isUnanswered = reviewInfo?.selectIndex == -1
        removeAllViews()
        if (isUnanswered) {
            addView(contentView1)
            reviewInfo?.let { reviewInfo ->
                contentView1?.findViewById<TextView>(R.id.id_comment)?.text = reviewInfo.desc
                reviewInfo.chooses?.let { chooses ->
                    answerIndex.clear()
                    chooses.forEach {
                        // answerIndex is rebuilt from the current choices on each setData call.
                        answerIndex.add(it.index)
                    }
                    setChooseTextInfo(chooses)
                }
            }
        } else {
            addView(contentView2)
            reviewInfo?.let { reviewInfo ->
                contentView2?.findViewById<TextView>(R.id.id_comment)?.text = reviewInfo.desc
                var selection: ChooseInfo? = null
                reviewInfo.chooses?.let { chooses ->
                    for (i in chooses.indices) {
                        if (reviewInfo.selectIndex == chooses[i].index) {
                            selection = chooses[i]
                        }
                    }
                }

                selection?.let {
                    contentView2?.findViewById<TextView>(R.id.id_choose_result)?.text = it.desc
                }
            }
        }
    }

}
