package com.hello.skrecharge.business.record

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.hello.skrecharge.R
import com.hello.skrecharge.business.ubt.RecordPageView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego

class RechargeRecordFragment : BaseFragment(), Observer<Any> {

    private var recyclerView: LegoRecyclerView? = null
    private var lego: Lego? = null

    /**
     * The cast throws if anything other than an ActionEvent or null is emitted.
     */
    override fun onChanged(actionEvent: Any?) {
        onActionEvent(actionEvent as ActionEvent?)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_recharge_record
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        recyclerView = rootView?.findViewById(R.id.recyclerView)
        recyclerView?.let {
            // The request is fixed to page 1 with up to 100 records. The user id is read once
            // here, so it is not refreshed while this view lives.
            lego = PlatformLego.Builder(it, this)
                .pageKey("LEGO_SK_RECHARGE_ORDER_LIST")
                .params(mapOf("pageSize" to "100", "pageNum" to "1", "userNewId" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId()))
                .footerEnabled(false)
                .callBack(getLegoCallback())
                .build()
                .getLego()
            // Routes this page's action events into onChanged.
            lego?.addObserver(this)
        }
    }

    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack() {
            override fun onDataLoaded(list: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                super.onDataLoaded(list, legoDataSource)
            }
        }
    }

    fun onLegoReady() {
    }

    fun onActionEvent(actionEvent: ActionEvent?) {
        // Null events and any action other than goBackHome are ignored.
        when (actionEvent?.action) {
            "goBackHome" -> {
                activity?.finish()
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        HiUBT.getInstance().track(RecordPageView.createHideEvent())
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        HiUBT.getInstance().track(RecordPageView.createShowEvent())
    }

}
