/*
 * Defines the contract between the red packet home screen and its presenter. The presenter exposes
 * the user actions: loading info, switching tabs, refreshing, withdrawing, transferring to balance
 * and opening the guide. The nested view interface lists the callbacks the presenter uses to push
 * state back to the screen. The view combines several shared view roles with screen-specific
 * setters, so a single view reference covers loading, errors, button enablement and content.
 */
package com.cytavel.userbundle.business.redpacket.home.presenter

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import java.util.ArrayList

interface RedPacketHomePresenter : IBasePresenter {

    /**
     * 加载红包数据
     */
    fun loadRedPacketInfo()
    /**
     * 选择tab对应页面
     */
    fun selectPage(items: Int)

    /**
     * 刷新数据
     */
    fun refresh()

    /**
     * 申请提现
     */
    fun requestWithdraw()
    /**
     * 加载提现统计明细
     */
    fun loadWithdrawDetail()

    /**
     * 转入余额
     */
    fun transferToBalance()

    /**
     * 红包攻略
     */
    fun openRedPacketGuide()

    interface RedPacketHomeView : BaseView2, PresenterView, LoadingView, ErrorView, ActivityLifeView {
        fun setButtonEnabled(isEnabled: Boolean)
        fun setRefreshing(isRefreshing: Boolean)

        // Accepts a null list, so implementers must handle that case themselves.
        fun showSourceList(sourceList: ArrayList<String>?)

        fun showEmptyView()

        fun showLoadingState(isShow: Boolean)

        fun showNotice(msg: String)

        fun showErrorMessage(msg: String)

        override fun showMessage(msg: String)

        fun showBankInfo(amount: String)

        fun setTransferEnabled(isEnabled: Boolean)

        fun showWithdrawHint(hint: String)

        fun onRedPacketInfoLoaded()
    }


}
