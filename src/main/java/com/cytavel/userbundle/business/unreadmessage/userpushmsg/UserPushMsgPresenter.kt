/*
 * Declares the contract between the user push message screen and its presenter: the presenter
 * refreshes, pages, reads and deletes ActivityMsgInfo items, and drives the screen through
 * UserPushMsgView.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

interface UserPushMsgPresenter : Presenters.BasePresenter {

    fun refresh()

    fun handleBundle(bundle: Bundle)

    /**
     * Both list operations take the adapter's current list plus the tapped position.
     */
    fun readMessage(list: MutableList<ActivityMsgInfo>, position: Int)

    fun loadMore()

    fun deleteMessage(list: MutableList<ActivityMsgInfo>, position: Int)

    interface UserPushMsgView : PresenterView, ErrorView, ActivityLifeView {
        fun getAdapter(): UserPushMsgAdapter
        fun removeItem(position: Int)

        // As the fragment implements it, reset false replaces the list and reset true appends a
        // page.
        fun showMessages(readMessageList: MutableList<ActivityMsgInfo>, reset: Boolean)

        fun showLoadingView(isShow: Boolean)

        fun showEmptyView()

        fun stopLoadMore()
    }

}
