/*
 * A host fragment that places WalletNewDslFragment into its container through the child fragment
 * manager. Its companion object keeps a selected tab and a visible state shared by every instance
 * for the life of the process, with defaults of 0 and 1.
 */
package com.cytavel.userbundle.business.wallet.home.b

import android.os.Bundle
import android.view.View

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.homev2.WalletNewDslFragment

class WalletFragment : BaseFragment() {

    companion object {
        /**
         * Static, so a value set by one WalletFragment is seen by every other instance, including
         * ones created later.
         */
        private var selectedTab:Int = 0

        private var visibleState:Int = 1

        fun setSelectedTab(selectedTab: Int) {
            this.selectedTab = selectedTab
        }

        fun setVisibleState(visibleState: Int) {
            this.visibleState = visibleState
        }

        fun getSelectedTab() = selectedTab

        fun getVisibleState() = visibleState
    }

    fun resetPage() {

    }

    fun refreshPage() {

    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_wallet
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Uses childFragmentManager, so the nested page follows this fragment's lifecycle rather
        // than the activity's.
        showFragment(R.id.fl_wallet_container, WalletNewDslFragment::class.java,childFragmentManager)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
    }


    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
