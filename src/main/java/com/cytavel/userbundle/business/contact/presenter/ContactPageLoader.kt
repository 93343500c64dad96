package com.cytavel.userbundle.business.contact.presenter

import androidx.lifecycle.DefaultLifecycleObserver
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo

/** Hands the invitation list its contacts a page at a time; follows the page's lifecycle. */
interface ContactPageLoader : DefaultLifecycleObserver {

    fun loadNextPage()

    interface ContactListView : PresenterView {
        fun showLoading()
        fun hideLoading()
        fun showContacts(contactSet: List<@JvmSuppressWildcards ContactInfo>)
        fun showLoadError()
        fun showNoMoreData()
        fun showEmptyView()
    }
}
