package com.cytavel.userbundle.business.contact.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.contact.command.ContactLoadListener
import com.cytavel.userbundle.business.contact.command.LoadContactsCommand
import com.cytavel.userbundle.business.contact.model.api.InviteService
import com.cytavel.userbundle.business.contact.model.api.UnRegistryPersonAction
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo
import kotlinx.coroutines.launch

/**
 * Reads the phone's contacts once, sorted by the first letter of their names ("#" last), then asks
 * the server which of them are not yet users, at most [maxInviteContact] numbers a question. A page
 * is shown once it holds [pageSize] contacts or [maxRepeat] questions were asked for it; the
 * server's flag of each number decides its invite button.
 */
class PhoneContactPageLoader(
    private val context: Context,
    private val view: ContactPageLoader.ContactListView,
    private val maxInviteContact: Int,
    private val maxRepeat: Int,
    private val pageSize: Int
) : ContactPageLoader {

    private val scope = CoroutineScopeHolder()
    private var contacts: List<ContactInfo>? = null
    private var offset = 0
    private var loading = false
    private var destroyed = false

    override fun loadNextPage() {
        if (loading || destroyed) return
        loading = true
        val read = contacts
        if (read == null) {
            LoadContactsCommand(context, object : ContactLoadListener.ContactLoadCallback {
                override fun onContactsLoaded(loaded: MutableList<ContactInfo>?) {
                    if (destroyed) return
                    val list = loaded.orEmpty().sortedWith(compareBy<ContactInfo> { if (it.firstLetterOfName == "#") 1 else 0 }
                            .thenBy { it.firstLetterOfName })
                    contacts = list
                    if (list.isEmpty()) {
                        loading = false
                        view.hideLoading()
                        view.showEmptyView()
                        view.showNoMoreData()
                    } else {
                        queryPage(list)
                    }
                }

                override fun onFailed(code: Int, msg: String?) {
                    scope.launch {
                        loading = false
                        view.showLoadError()
                    }
                }
            }).execute()
        } else {
            queryPage(read)
        }
    }

    private fun queryPage(all: List<ContactInfo>) {
        if (offset >= all.size) {
            loading = false
            view.hideLoading()
            view.showNoMoreData()
            return
        }
        scope.launch {
            val page = ArrayList<ContactInfo>()
            var asked = 0
            while (offset < all.size && page.size < pageSize && asked < maxRepeat) {
                val batch = all.subList(offset, minOf(offset + maxInviteContact, all.size))
                val response = ServiceLocator.getService(InviteService::class.java)
                    .getUnRegistryPerson(UnRegistryPersonAction(batch)).awaitHiResponse()
                if (!response.isSuccess) {
                    loading = false
                    view.showLoadError()
                    return@launch
                }
                val flags = response.data?.inviterList.orEmpty().associate { it.mobilePhone to it.flag }
                batch.forEach { contact ->
                    flags[contact.mobilePhone]?.let {
                        contact.flag = it
                        page.add(contact)
                    }
                }
                offset += batch.size
                asked++
            }
            loading = false
            view.showContacts(page)
            if (offset >= all.size) {
                view.showNoMoreData()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        destroyed = true
        scope.cancel()
    }
}
