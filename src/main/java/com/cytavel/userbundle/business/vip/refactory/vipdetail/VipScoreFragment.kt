/*
 * Lists a member's growth-point records in a vertical RecyclerView through ScoreAdapter, paged by
 * ScorePresenter. The first request is made in onActivityCreated, and each load-more request from
 * the adapter calls loadData again. The presenter answers through showScores and
 * onLoadMoreFinished.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.ScoreContract
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.ScorePresenter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.VipLoadMoreView
import kotlinx.android.synthetic.main.user_layout_fragment_member_coin.*
import kotlinx.android.synthetic.main.user_layout_fragment_member_coin.view.*

class VipScoreFragment : BaseFragment(), ScoreContract.ScoreView {

    private val presenter by lazy { ScorePresenter(requireContext(), this) }
    private val scoreAdapter = ScoreAdapter()

    override fun getContentViewId(): Int {
        return R.layout.user_layout_fragment_member_coin
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.recyclerView.layoutManager = LinearLayoutManager(context)
        rootView.recyclerView.adapter = scoreAdapter
    }

    override fun onDataRefresh() {

    }

    override fun showScores(scores: List<MissionScoreEntity>) {
        // Replaces the adapter's whole data set, so rows not in this list disappear.
        scoreAdapter.setNewData(scores)
    }

    override fun onLoadMoreFinished(hasMore: Boolean) {
        // Only the end of data is signalled; when more records remain, nothing is called here.
        if (!hasMore) {
            scoreAdapter.loadMoreEnd()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.loadData()

        // Each time the list is scrolled to its end, loadData runs again.
        scoreAdapter.setOnLoadMoreListener({
            presenter.loadData()
        }, recyclerView)
        scoreAdapter.setLoadMoreView(VipLoadMoreView())


        setPresenter(presenter)
    }
}
