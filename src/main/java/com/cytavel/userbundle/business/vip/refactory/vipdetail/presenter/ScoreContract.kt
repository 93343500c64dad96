package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity

/**
 * The member detail page's growth-point tab, a list loaded page by page.
 */
interface ScoreContract {

    interface ScoreView : PresenterView {
        fun onDataRefresh()

        fun showScores(scores: List<MissionScoreEntity>)

        fun onLoadMoreFinished(hasMore: Boolean)
    }
}
