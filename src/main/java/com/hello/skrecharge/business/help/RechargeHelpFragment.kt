/*
 * Shows a Lego-driven help page inside the rvInsureList recycler view. initView builds the page
 * for key "LEGO_SK_RECHARGE_HELP_CENTER", starts loading it and registers this fragment as the
 * observer of its action events. Each event goes through onChanged to handleAction, and
 * "goBackHome" finishes the host activity. Showing and hiding the fragment send page-view and
 * page-out events to UbtTracker.
 */
package com.hello.skrecharge.business.help

import android.os.Bundle
import android.view.View

import com.hello.skrecharge.R
import com.hello.skrecharge.business.tracking.HelpPageTracker
import com.cytavel.hiubt.UbtTracker
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource

class RechargeHelpFragment : com.cytavel.bundlelibrary.business.fragments.BaseFragment(),
    androidx.lifecycle.Observer<ActionEvent> {

    override fun getContentViewId(): Int {
        return R.layout.sk_recharge_fragment_help
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(R.id.rvInsureList)
        // If the layout has no rvInsureList view, no Lego is built and no action is ever observed.
        if (recyclerView != null) {
            lego = com.cytavel.library.lego.service.page.PlatformLego.Builder(
                recyclerView!!,
                this
            )
                .pageKey("LEGO_SK_RECHARGE_HELP_CENTER")
                .footerEnabled(false)
                .callBack(getLegoCallback())
                .build()
                .startLoading()
            // lego holds whatever startLoading returned, so the safe call skips registration when
            // that is null.
            lego?.addActionObserver(this)
        }
    }


    fun handleAction(legoAction: ActionEvent?) {
        // A null event or any action other than "goBackHome" matches no branch and is dropped.
        when (legoAction?.action) {
            "goBackHome" -> {
                activity?.finish()
            }
        }
    }

    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack() {
            /**
             * This only forwards to the base callback and does not inspect the loaded modules.
             */
            override fun onDataLoaded(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                super.onDataLoaded(modules, legoDataSource)
            }
        }
    }

    fun clearView() {
    }

    override fun onChanged(t: ActionEvent?) {
        // A null value passes and is ignored.
        handleAction(t)
    }


    override fun onFragmentShow() {
        super.onFragmentShow()
        // Runs each time the fragment is shown, so repeated shows log repeated page views.
        UbtTracker.getInstance().track(HelpPageTracker.buildPageView())
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        UbtTracker.getInstance().track(HelpPageTracker.buildPageViewOut())
    }



    /**
     * Set only in initView; it stays null until then or when the recycler view is missing.
     */
    private var lego: com.cytavel.library.lego.engine.Lego? = null
    private var recyclerView: LegoRecyclerView? = null

}
