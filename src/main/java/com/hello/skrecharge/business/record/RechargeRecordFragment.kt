/*
 * Shows the current user's recharge order list through a Lego-driven page. initView builds a
 * platform Lego page keyed to the order list, asking for page 1 with a page size of 100 for the
 * account's user id. It starts loading and subscribes this fragment to the page's action events.
 * Events flow through onChanged into onActionEvent, where "goBackHome" finishes the hosting
 * activity and any other action is ignored. Showing and hiding the fragment send record page-view
 * tracking events.
 */
package com.hello.skrecharge.business.record

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.hello.skrecharge.R
import com.hello.skrecharge.business.tracking.RecordPageTracker
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego

class RechargeRecordFragment : BaseFragment(), Observer<ActionEvent> {

    private var recyclerView: LegoRecyclerView? = null
    private var lego: Lego? = null

    override fun onChanged(actionEvent: ActionEvent?) {
        onActionEvent(actionEvent)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_recharge_record
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        recyclerView = rootView?.findViewById(R.id.recyclerView)
        // Paging is fixed at page 1 with size 100, both passed as strings, and the user id is read
        // from AccountManager each time the view is initialized.
        recyclerView?.let {
            lego = PlatformLego.Builder(it, this)
                .pageKey("LEGO_SK_RECHARGE_ORDER_LIST")
                .params(mapOf("pageSize" to "100", "pageNum" to "1", "userNewId" to AccountManager.getInstance().getUserInfo().getUserNewId()))
                .footerEnabled(false)
                .callBack(getLegoCallback())
                .build()
                .startLoading()
            lego?.addActionObserver(this)
        }
    }

    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack() {
            /**
             * The override only defers to the base callback, so loaded modules are handled exactly
             * as by default.
             */
            override fun onDataLoaded(list: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                super.onDataLoaded(list, legoDataSource)
            }
        }
    }

    fun onLegoReady() {
    }

    fun onActionEvent(actionEvent: ActionEvent?) {
        when (actionEvent?.action) {
            "goBackHome" -> {
                activity?.finish()
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        UbtTracker.getInstance().track(RecordPageTracker.buildPageViewOut())
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        UbtTracker.getInstance().track(RecordPageTracker.buildPageView())
    }

}
