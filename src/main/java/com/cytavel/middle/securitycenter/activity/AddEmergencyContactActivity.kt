/*
 * Lets the user add or edit one emergency contact and saves the whole contact list through
 * EmergencyContactVm. Callers open it with start and pass the current list, plus the contact being
 * edited if there is one. onCreate copies that list into contacts and removes the edited entry.
 * The name and phone are typed in or come from a picked contact in onActivityResult. submitContact
 * validates the phone, appends the entry, then serializes and encrypts the list, and the screen
 * finishes with RESULT_OK once the view model reports success.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.util.ClickThrottle
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.alnovel.business.util.AesCipher
import com.cytavel.middle.securitycenter.util.getContactNameAndPhone
import com.cytavel.middle.securitycenter.util.PhoneUtils
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.utils.JsonUtils2
import kotlinx.android.synthetic.main.act_add_contact.*
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray
import java.util.concurrent.CopyOnWriteArrayList

class AddEmergencyContactActivity : BaseBackActivity() {
    companion object ContactLauncher {
        private const val REQUEST_PICK_CONTACT = 1
        private const val EXTRA_EMERGENCY_CONTACTS = "emergency_contacts"
        private const val EXTRA_MODIFY_CONTACT = "modify_emergency_contacts"

        /**
         * A null contact opens add mode. A non-null one is also passed under EXTRA_MODIFY_CONTACT,
         * so onCreate prefills the fields and removes it from the list.
         */
        fun start(context: Activity, requestCode: Int, contact: EmergencyContact?, contactList: ArrayList<EmergencyContact>) {
            if (contact == null) {
                context.startActivityForResult<AddEmergencyContactActivity>(requestCode,
                        EXTRA_EMERGENCY_CONTACTS to contactList)
            } else {
                context.startActivityForResult<AddEmergencyContactActivity>(requestCode,
                        EXTRA_MODIFY_CONTACT to contact,
                        EXTRA_EMERGENCY_CONTACTS to contactList)
            }
        }
    }


    private val emergencyContactVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }

    /**
     * Holds the saved contacts except the one being edited. It is used for the duplicate check and
     * as the base of the saved list.
     */
    private val contacts = CopyOnWriteArrayList<EmergencyContact>()

    override fun getLayoutId(): Int {
        return R.layout.act_add_contact
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    private fun submitContact() {
        val name = et_name.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        // The checks run in order and the first failure shows a toast and stops: phone format,
        // then the user's own mobile, then an exact match with a phone already in contacts.
        if (!PhoneUtils.isValidPhone(phone)) {
            showToast(getString(R.string.sc_alert_phone_format_error))
            return
        }
        if (phone == AccountManager.getInstance().getUserInfo().getMobile()) {
            showToast(getString(R.string.sc_alert_yourself_no_save))
            return
        }
        if (contacts.any { phone == it.phone }) {
            showToast(getString(R.string.sc_alert_contact_exists))
            return
        }
        // The full list is saved, not just the new entry, so an edited contact moves to the end.
        // The JSON is reparsed through JSONArray before AesCipher encrypts it.
        val toSave = ArrayList<EmergencyContact>(contacts)
        toSave.add(EmergencyContact(name, phone))
        val jsonStr = JsonUtils2.toJson(toSave)
        val jsonEncryptStr = AesCipher.encrypt(JSONArray(jsonStr).toString())
        emergencyContactVm.saveContacts(jsonEncryptStr)
    }

    /**
     * Only a true result closes the screen. A false result leaves the form as it is.
     */
    private fun onContactSaved(saved: Boolean) {
        if (saved) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) return

        if (REQUEST_PICK_CONTACT == requestCode && data != null) {
            // A null result shows an error toast. Otherwise index 0 is read as the name and index
            // 1 as the phone.
            val infoList = getContactNameAndPhone(this, data.data)
            if (null == infoList) {
                showToastRes(R.string.sc_alert_no_phone_error)
            } else {
                // A missing phone becomes empty. A formatted number longer than 11 characters
                // keeps its last 11, so a 13-character value loses its first two characters.
                var phone = infoList[1]?.let { PhoneUtils.formatPhone(it) } ?: ""
                val phoneSize = phone.length
                if (phoneSize > 11) {
                    phone = phone.substring(phoneSize - 11, phoneSize)
                }
                val name = infoList[0]?.trim() ?: ""
                fillFields(name, phone)
            }
        }
    }

    private fun fillFields(name: String, phone: String) {
        this.et_name.setText(name)
        this.et_phone.setText(phone)
        this.et_phone.requestFocus()
        this.et_phone.setSelection(this.et_phone.length())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contactList = intent.getParcelableArrayListExtra<EmergencyContact>(EXTRA_EMERGENCY_CONTACTS)
        if (contactList != null && contactList.isNotEmpty()) {
            contacts.addAll(contactList)
        }

        val modifyContact = intent.getParcelableExtra<EmergencyContact>(EXTRA_MODIFY_CONTACT)
        if (modifyContact != null) {
            // Removes every entry whose name and phone both match the edited contact, so saving
            // replaces it and its own number doesn't fail the duplicate check. Removing inside
            // forEach works because CopyOnWriteArrayList iterates over a snapshot.
            contacts.forEach {
                if (it.name == modifyContact.name && it.phone == modifyContact.phone) {
                    contacts.remove(it)
                }
            }
            this.et_name.setText(modifyContact.name ?: "")
            this.et_phone.setText(modifyContact.phone ?: "")
        }

        emergencyContactVm.getSaveResult().observe(this, Observer(::onContactSaved))

        // 监听输入框
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Both fields share this watcher. The button is enabled only when the trimmed name
                // is non-empty and the trimmed phone has at least 11 characters.
                tv_save_btn.isEnabled = et_name.text.toString().trim().length > 0 && et_phone.text.toString().trim().length >= 11
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        this.et_name.addTextChangedListener(textWatcher)
        this.et_phone.addTextChangedListener(textWatcher)
        this.tv_save_btn.setOnClickListener {
            if (!ClickThrottle.isRapidClick()) {
                submitContact()
            }
        }
    }
}
