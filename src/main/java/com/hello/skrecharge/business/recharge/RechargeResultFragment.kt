/*
 * Shows recharge order detail through a Lego-driven list. initView reads the order number from the
 * hosting activity's intent, then builds a platform Lego page keyed to the order detail page with
 * that number as its orderNo parameter. It starts loading and registers this fragment as an action
 * observer. Action events arrive through onChanged and are routed to onActionEvent, where only
 * "goBackHome" has an effect: it closes the hosting activity. Showing or hiding the fragment sends
 * a page-view tracking event.
 */
package com.hello.skrecharge.business.recharge

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.hello.skrecharge.R
import com.hello.skrecharge.business.tracking.ResultPageTracker
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.service.page.PlatformLego

class RechargeResultFragment: BaseFragment(), Observer<ActionEvent> {

    private var recyclerView: LegoRecyclerView ?= null
    private var lego: Lego ?= null

    override fun onChanged(actionEvent: ActionEvent?) {
        onActionEvent(actionEvent)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_recharge_result
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Falls back to an empty string when the extra is absent, so the page still loads, with an
        // empty orderNo parameter.
        var rechargeOrderNo = ""
        if (activity?.intent?.getSerializableExtra(
                        RechargeResultActivity.rechargeOrderNoKey
                ) != null) {
            rechargeOrderNo = activity?.intent?.getSerializableExtra(
                    RechargeResultActivity.rechargeOrderNoKey
            ) as String
        }
        // Lego setup runs only if the layout holds the recycler view; otherwise lego stays null
        // and no action events are observed.
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        recyclerView?.let {
            lego = PlatformLego.Builder(it, this)
                .pageKey("LEGO_SK_RECHARGE_ORDER_DETAIL")
                .params(mapOf("orderNo" to rechargeOrderNo))
                .footerEnabled(false)
                .callBack(getLegoCallback())
                .build()
                .startLoading()
            lego?.addActionObserver(this)
        }
    }

    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack() {
        }
    }

    fun onLegoReady() {

    }

    fun onActionEvent(actionEvent: ActionEvent?) {
        // A null event or any action other than "goBackHome" falls through and does nothing.
        when(actionEvent?.action) {
            "goBackHome" -> {
                activity?.finish()
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        UbtTracker.getInstance().track(ResultPageTracker.buildPageViewOut())
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        UbtTracker.getInstance().track(ResultPageTracker.buildPageView())
    }

}
