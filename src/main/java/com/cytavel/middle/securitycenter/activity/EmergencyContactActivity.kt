/*
 * Shows the user's emergency contacts in a list and lets them add, edit or delete entries. The
 * list on screen is set only from the view model's contacts LiveData, through onContactsLoaded.
 * onCreate registers the observers before initView calls refresh, so the first load reaches the
 * adapter. Adding or editing hands the current list to AddEmergencyContactActivity. A successful
 * result from it triggers another refresh and is passed on as this screen's own OK result.
 * Deleting removes the entry from the LiveData's list in place, then saves the encrypted remainder
 * through the view model.
 */
package com.cytavel.middle.securitycenter.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.mapbundle.util.ClickThrottle
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.adapter.EmergencyContactAdapter
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.alnovel.business.util.AesCipher
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import kotlinx.android.synthetic.main.activity_emergency_contact.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray

class EmergencyContactActivity: BaseBackActivity() {

    /**
     * View model scoped to this activity and created on first access, after the activity exists.
     */
    private val emergencyVm: EmergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }
    private val adapter: EmergencyContactAdapter by lazy {
        // The adapter's item callback passes the tapped contact to addContact, so editing goes
        // through the same screen as adding.
        EmergencyContactAdapter(R.layout.item_emergency_contact, null) {
            addContact(it)
        }
    }
    /**
     * Inflated once and reused, so updateFooter adds and removes the same instance.
     */
    private val footerView by lazy { View.inflate(this, R.layout.layout_emergency_contact_footer, null) }

    private fun onAddContactClick(v: View) {
        addContact(null)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        // Taps that ClickThrottle reports as repeated within 1000 ms are ignored, so one quick
        // double tap cannot open two dialogs or delete twice.
        if (!ClickThrottle.isRapidClick(1000L)) {
            // Removing the last remaining contact asks for confirmation first
            if (adapter.data.size == 1) {
                HMUIDialogHelper.Builder06(this)
                    .also {
                        val drawable = ContextCompat.getDrawable(application, R.drawable.ic_emergency_contact_delete_warning)
                        if (drawable != null) {
                            it.setImage(drawable)
                        }
                    }
                    .setTitle("删除紧急联系人后，如遇危险，将无法及时联系到您的朋友或亲人")
                    .setButton(IDialogContentProvider.DialogConfig().also {
                        it.title = "取消"
                        it.buttonType = 1
                    })
                    .setButton(IDialogContentProvider.DialogConfig().also {
                        it.title = "确认删除"
                        // Only the confirm button deletes; the cancel button has no listener.
                        it.closeListener = View.OnClickListener {
                            deleteContact(position)
                        }
                    })
                    .build()
                    .show()

            } else {
                deleteContact(position)
            }
        }
    }

    private fun onApiState(it: ApiState.State) {
        ApiState.handleState(this, it, null)
    }

    private fun onLoadingChanged(it: Boolean) {
        // Only a change to true refreshes the list; false does nothing here.
        if (it) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun onContactsLoaded(it: ArrayList<EmergencyContact>) {
        adapter.setNewData(it)
        // The add footer appears only below five contacts: with 4 it is shown, and with 5 it is
        // removed, so this screen offers no add button at five or more.
        updateFooter(it.size < 5)
    }

    override fun getLayoutId(): Int = R.layout.activity_emergency_contact

    override fun useTransparentStatusBar(): Boolean = true

    @SuppressLint("InflateParams")
    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setHeaderView(View.inflate(this, R.layout.layout_emergency_header, null))
        footerView.setOnClickListener(this::onAddContactClick)
        adapter.setOnItemChildClickListener(this::onItemChildClick)
        emergencyVm.refresh()
    }

    private fun addContact(item: EmergencyContact?) {
        // Before the first load the value is null, so an empty list is passed instead.
        AddEmergencyContactActivity.start(this, REQUEST_ADD_CONTACT, item, emergencyVm.contacts().value ?: ArrayList())
    }

    private fun updateFooter(showFooter: Boolean) {
        if (showFooter) {
            adapter.setFooterView(footerView)
        } else {
            adapter.removeFooterView(footerView)
        }
    }

    private fun deleteContact(position: Int) {
        val items = emergencyVm.contacts().value
        // Covers the case before any load and the case where the list is already empty.
        if (items.isNullOrEmpty()) {
            return
        }
        showLoading()
        // removeAt changes the very list the LiveData holds, so the reads below see the shorter
        // list. It does not call setValue, so observers are not notified by this step.
        items.removeAt(position)
        // Saves the encrypted remaining contacts, or null once the list is empty
        emergencyVm.saveContacts(
            if (!emergencyVm.contacts().value.isNullOrEmpty())
                AesCipher.encrypt(JSONArray(JsonUtils2.toJson(emergencyVm.contacts().value)).toString())
            else null
        )
        hideLoading()
    }

    private fun observeViewModel() {
        emergencyVm.contacts().observe(this, Observer(this::onContactsLoaded))
        emergencyVm.apiState().observe(this, Observer(this::onApiState))
        emergencyVm.loading().observe(this, Observer(this::onLoadingChanged))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, because initView calls refresh and its result must find the
        // observers in place.
        observeViewModel()
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) { return }
        // Any OK result from a child screen is forwarded, so the caller of startForResult learns
        // that contacts may have changed.
        setResult(Activity.RESULT_OK)
        if (requestCode == REQUEST_ADD_CONTACT) {
            // Only the add or edit request reloads the contacts.
            emergencyVm.refresh()
        }
    }

    companion object {
        /**
         * Request code used when opening AddEmergencyContactActivity from addContact.
         */
        private const val REQUEST_ADD_CONTACT = 1
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult<EmergencyContactActivity>(requestCode)
        }
        fun start(context: Context) {
            context.startActivity<EmergencyContactActivity>()
        }
    }
}
