/*
 * Presents a two-answer review question and submits the tapped answer through ReviewRepository.
 * setData binds the parent and entity, then picks one of two layouts. The unanswered layout shows
 * the title plus tv_good and tv_bad labelled from the first two choices. The answered layout shows
 * only tv_selected. A click turns the button position into the stored choice index and submits it
 * on the parent's coroutine. A successful response switches to the answered layout and notifies
 * parent.afterAnswerCallback. Views are looked up as non-null, so the inflated layout must contain
 * all four ids.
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

class PublicReviewPosAndNagTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), PublicReviewPage {

    private var parent: PublicReviewView? = null
    private var reviewInfo:ReviewInfoEntity? = null
    /**
     * Choice index values copied from info.chooses in order; entries 0 and 1 back the two buttons.
     */
    private val answerIndex: ArrayList<Int> = arrayListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.public_pos_and_nag_textview, this)
        // Direct indexing requires setData to have loaded at least one choice (two for tv_bad).
        // Otherwise the access throws IndexOutOfBoundsException.
        findViewById<TextView>(R.id.tv_good).setOnClickListener {
            optReviewInfo(answerIndex[0])
        }
        findViewById<TextView>(R.id.tv_bad).setOnClickListener {
            optReviewInfo(answerIndex[1])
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
                findViewById<TextView>(R.id.tv_title).text = info.desc
                findViewById<TextView>(R.id.tv_good).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_bad).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_selected).visibility = View.GONE
                // Cleared before refilling so that a rebind replaces the old indices instead of
                // appending to them.
                answerIndex.clear()
                info.chooses?.let { chooses ->
                    chooses.forEach {
                        answerIndex.add(it.index)
                    }
                    // Requires at least two choices; on a shorter list, chooses[1] throws
                    // IndexOutOfBoundsException.
                    val chooseInfo = chooses[0]
                    val chooseInfo2 = chooses[1]
                    findViewById<TextView>(R.id.tv_good).text = chooseInfo.desc
                    findViewById<TextView>(R.id.tv_bad).text = chooseInfo2.desc
                }
            } else {
                findViewById<TextView>(R.id.tv_title).text = info.desc
                findViewById<TextView>(R.id.tv_good).visibility = View.GONE
                findViewById<TextView>(R.id.tv_bad).visibility = View.GONE
                findViewById<TextView>(R.id.tv_selected).visibility = View.VISIBLE
                // Finds the stored answer by index value; if several choices match, the last one's
                // desc is shown.
                val desc = info.chooses?.filter { it.index == info.selectIndex }
                if (desc != null && desc.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_selected).text = "已选 「${desc.last().desc}」"
                }
            }
        }

    }

    private fun optReviewInfo(selectIndex: Int) {
        // Skipped entirely when parent or its coroutine is null. reviewInfo is read when the
        // coroutine runs.
        parent?.coroutine?.launch {
            val info = reviewInfo ?: return@launch
            // Sends the question id, the chosen index and the entity's context fields; journey and
            // passenger fields are not passed here.
            val response = ReviewRepository.submitReview(info.bizType,
                info.orderGuid, info.userType, info.qid, selectIndex, info.style,
                info.positionCode, source = info.source, hitchRate = info.hitchRate, packageId = info.packageId)
            // A failed response leaves the buttons visible, so the user can tap again.
            if (response.isSuccess) {
                findViewById<TextView>(R.id.tv_good).visibility = View.GONE
                findViewById<TextView>(R.id.tv_bad).visibility = View.GONE
                findViewById<TextView>(R.id.tv_selected).visibility = View.VISIBLE
                val desc = reviewInfo?.chooses?.filter { it.index == selectIndex }
                if (desc != null && desc.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_selected).text = "已选 「${desc.last().desc}」"
                }
                // Fires only after a successful submit, once the view has switched to the answered
                // state.
                parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
            }
        }
    }

}
