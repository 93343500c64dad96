/*
 * Bottom sheet offering a safety call. Tapping the call text dismisses the sheet, then opens a
 * CallPoliceConfirmDialog that dials a fixed number only on confirm, while cancel does nothing.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.alert.CallPoliceConfirmDialog
import kotlinx.android.synthetic.main.security_dialog_order_share_safe_call.*
import org.jetbrains.anko.makeCall

class OrderShareSafeCallDialog : SCBaseDialog() {

    override fun getLayoutId() = R.layout.security_dialog_order_share_safe_call

    override val isBottomSheet = true

    override fun getTheme() = R.style.SecurityCenterDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        safeCall_TV.setOnClickListener {
            onSafeCallClick(it)
        }
    }

    private fun onSafeCallClick(view: View?) {
        // The sheet closes before the confirmation dialog is built, so only the confirmation stays
        // on screen over the same activity.
        dismiss()
        CallPoliceConfirmDialog(activity, object: CallPoliceConfirmDialog.CallConfirmListener {
            override fun onCancel() {

            }

            override fun onConfirm() {
                // Anko's makeCall starts a direct call intent for this number and returns false
                // instead of throwing if starting it fails.
                activity.makeCall("01055550100")
            }

        }).showConfirm()
    }


    companion object Factory {
        fun newInstance() = OrderShareSafeCallDialog()
    }

}
