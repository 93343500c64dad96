/*
 * Shows a review question with two answer buttons and submits the answer the user taps. setData
 * stores the parent PublicReviewView and the ReviewInfoEntity. It then shows either both buttons,
 * labelled from the first two choices, or only the selected-answer label when an answer already
 * exists. A click maps the button position to a stored choice index and submits it on the parent's
 * coroutine. On success the view switches to the answered state and calls the parent's
 * afterAnswerCallback. Clicks do nothing until setData has run, because parent and reviewInfo
 * start null.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehicle.R
import com.cytavel.vehicle.ui.publicreview.PublicReviewPage
import com.cytavel.vehicle.ui.publicreview.ReviewRepository
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import kotlinx.coroutines.launch

class PublicReviewPosAndNagPackagePoolingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), PublicReviewPage {
    private var parent: PublicReviewView? = null
    private var reviewInfo:ReviewInfoEntity? = null
    /**
     * Holds the choice index values in info.chooses order: position 0 feeds tv_good and position 1
     * feeds tv_bad.
     */
    private val answerIndex: ArrayList<Int> = arrayListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.public_pos_and_nag_package_pooling_view, this)
        findViewById<TextView?>(R.id.tv_good)?.setOnClickListener {
            // getOrNull makes the click a no-op when fewer choices were loaded.
            answerIndex.getOrNull(0)?.let { optReviewInfo(it) }
        }
        findViewById<TextView?>(R.id.tv_bad)?.setOnClickListener {
            answerIndex.getOrNull(1)?.let { optReviewInfo(it) }
        }
    }

    private fun optReviewInfo(selectIndex: Int) {
        // Nothing is launched if parent or its coroutine is null. reviewInfo is read when the
        // coroutine runs, so it sees the most recent setData value.
        parent?.coroutine?.launch {
            val info = reviewInfo ?: return@launch
            // Besides the shared fields, this call also sends journeyLineId and paxOrderIdList.
            val response = ReviewRepository.submitReview(info.bizType,
                info.orderGuid, info.userType, info.qid, selectIndex, info.style,
                info.positionCode, info.journeyLineId, info.paxOrderIdList, source = info.source, hitchRate = info.hitchRate, packageId = info.packageId)

            // On a failed response nothing changes, so both buttons stay available for another
            // tap.
            if (response.isSuccess) {
                findViewById<TextView?>(R.id.tv_good)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tv_bad)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tv_selected)?.visibility = View.VISIBLE
                // Matches on the choice's index value, not its list position. For example, chooses
                // with indices 3 and 7 and selectIndex 7 show the second desc; if several choices
                // share an index, the last one wins.
                val desc = reviewInfo?.chooses?.filter { it.index == selectIndex }
                if (desc != null && desc.isNotEmpty()) {
                    findViewById<TextView?>(R.id.tv_selected)?.text = "已选 「${desc.last().desc}」"
                }
                parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
            }
        }
    }

    override fun hideView() {
        visibility = View.GONE
    }

    override fun changeViewState() {

    }

    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        reviewInfo = reviewInfoEntity
        reviewInfoEntity?.also { info ->
            if (info.selectIndex == -1) {
                findViewById<TextView?>(R.id.tv_title)?.text = info.desc
                findViewById<TextView?>(R.id.tv_good)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tv_bad)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tv_selected)?.visibility = View.GONE
                // Cleared first so that rebinding does not append to the indices of an earlier
                // entity.
                answerIndex.clear()
                info.chooses?.let { chooses ->
                    chooses.forEach {
                        answerIndex.add(it.index)
                    }
                    // A missing first or second choice leaves that button's previous text in
                    // place.
                    val chooseInfo = chooses.getOrNull(0)
                    chooseInfo?.let {
                        findViewById<TextView?>(R.id.tv_good)?.text = it.desc
                    }
                    val chooseInfo2 = chooses.getOrNull(1)
                    chooseInfo2?.let {
                        findViewById<TextView?>(R.id.tv_bad)?.text = it.desc
                    }
                }
            } else {
                // In the answered state the buttons are hidden and answerIndex is not rebuilt.
                findViewById<TextView?>(R.id.tv_title)?.text = info.desc
                findViewById<TextView?>(R.id.tv_good)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tv_bad)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tv_selected)?.visibility = View.VISIBLE
                val desc = info.chooses?.filter { it.index == info.selectIndex }
                if (desc != null && desc.isNotEmpty()) {
                    findViewById<TextView?>(R.id.tv_selected)?.text = "已选 「${desc.last().desc}」"
                }
            }
        }
    }
}
