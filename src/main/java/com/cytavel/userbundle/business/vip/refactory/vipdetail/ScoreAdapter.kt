/*
 * Binds each growth-point record to a list row showing the task name, the completion date and the
 * points earned.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.util.DateFormatter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity
import kotlinx.android.synthetic.main.user_lay_item_score.view.*

class ScoreAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_lay_item_score) {

    // Items are typed as Any but must be MissionScoreEntity; anything else throws
    // ClassCastException.
    override fun convert(holder: BaseViewHolder, item: Any) {
        item as MissionScoreEntity
        item.apply {
            bindScore(holder, this)
        }
    }

    protected fun bindScore(helper: BaseViewHolder, item: MissionScoreEntity) {
        helper.itemView.apply {
            name_view.text = item.taskName
            time_view.text = DateFormatter.formatDate(item.completeDate, "yyyy.MM.dd")
            // Points get a plus prefix, e.g. 20 shows as +20.
            score_view.text = "+${item.point}"
        }
    }

}
