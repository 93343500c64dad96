/*
 * Shows a bottom-sheet tip that sends the user to emergency contact setup. Tapping confirm starts
 * EmergencyContactActivity and then dismisses the sheet, while the close icon only dismisses it.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import kotlinx.android.synthetic.main.security_dialog_add_contacts_tips.*

class AddContactsTipsDialog : SCBaseDialog() {

    override fun getLayoutId() = R.layout.security_dialog_add_contacts_tips

    override val isBottomSheet = true

    override fun getTheme() = R.style.SecurityCenterDialogTheme

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialogClose_IV.setOnClickListener { onCloseClick(it) }
        confirm_TV.setOnClickListener { onSetContactClick(it) }
    }

    private fun onCloseClick(view: View?) {
        // dismissAllowingStateLoss lets the dialog close even after the host state has been saved,
        // where plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onSetContactClick(view: View?) {
        // The activity is started before dismissing, while the fragment still holds its activity.
        EmergencyContactActivity.start(activity)
        dismissAllowingStateLoss()
    }

    companion object Factory {
        fun newInstance() = AddContactsTipsDialog()
    }

}
