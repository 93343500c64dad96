/*
 * Declares the contract between an order-list presenter and the screen it drives. The screen calls
 * refresh, onTypeChanged, loadMore, refreshTop and onOrderClick. The presenter answers through the
 * nested view callbacks with full lists, appended pages, single-order updates, tips, dialogs, and
 * empty or failed states.
 */
package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.MyOrderEntity

interface MyOrderPresenter : Presenters.BasePresenter {

    fun refresh()
    fun onTypeChanged(type: String?)
    fun loadMore()
    fun refreshTop()
    fun onOrderClick(order: MyOrderEntity, position: Int)
    fun release()


    interface MyOrderView : PresenterView, LoadingView, ErrorView, ActivityLifeView{


        fun onRefreshDone()
        fun showTip(tip: TipEntity?)
        fun showOrderUpdate(order:MyOrderEntity, position: Int)
        fun showEndDesc(desc:String?)
        fun showDialog(tittle : String? , okText :String? , content : String?)
        // Unlike showOrders, this takes a nullable list, so an implementation has to handle a null
        // page.
        fun appendOrders(it: ArrayList<MyOrderEntity>?)
        fun showEmpty()
        fun showOrders(it: ArrayList<MyOrderEntity>)
        fun onLoadMoreDone()
        fun onLoadFailed()
    }
}
