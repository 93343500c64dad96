/*
 * Shows the text of a matched clipboard command in a 300dp-wide dialog and routes its button
 * either to a link or to login. Everything is bound in onViewCreated from the MatchEntity that
 * newInstance stored in arguments, because loadData does nothing here. The button reports a click
 * and then runs handleAction, which picks between opening the entity's link and starting login
 * from the login state and the entity's flags. The close icon reports the close and dismisses the
 * dialog.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router
import com.cytavel.user.service.services.cache.SessionCache
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.utils.UserLoginUtils

class PinCodeDialog : BasePinCodeDialog() {

    companion object {

        /**
         * Stores the entity under "entity" for onViewCreated to read back.
         */
        fun newInstance(entity: MatchEntity): PinCodeDialog {
            val dialog = PinCodeDialog()
            val args = Bundle()
            args.putParcelable("entity", entity)
            dialog.arguments = args
            return dialog
        }
    }

    override val layoutId: Int
        get() = R.layout.tpm_dialog_pin_code

    override fun loadData(context: AppCompatActivity) {
        // do nothing
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        val entity = arguments?.getParcelable<MatchEntity>("entity")
        // With no entity nothing is bound and no click listeners exist, yet reportShow still runs,
        // with null.
        entity?.let {
            rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_title).text = it.commandName
            rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_box_command).text =
                it.boxText
            rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_button).text =
                it.buttonText
            rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_button)
                .setOnClickListener { v -> onButtonClick(it, v) }

            rootView.findViewById<ImageView>(R.id.tpm_iv_pin_dialog_close)
                .setOnClickListener { v -> onCloseClick(it, v) }
        }
        reportShow(entity)
    }

    override fun onHidden() {
        // do nothing
    }

    override fun configureWindow(dialog: Dialog?) {
        // The width is fixed at 300dp converted to pixels; the height stays as the window already
        // has it.
        dialog?.window?.attributes?.width = DensityUtils.dp2px(requireContext(), 300f)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    }

    private fun onButtonClick(entity: MatchEntity, view: View) {
        reportButtonClick(entity)
        handleAction(entity)
    }

    private fun onCloseClick(entity: MatchEntity, view: View) {
        reportClose(entity)
        closeDialog()
    }

    private fun handleAction(entity: MatchEntity) {
        val targetUrl = entity.link
        // Logged-in users always open the link. A logged-out user with loginRequired and
        // nextPopRequired has the command kept in SessionCache.token, is sent to login, and the
        // dialog closes. loginRequired without nextPopRequired opens the link anyway, and no login
        // requirement uses the openLink overload that also takes the context.
        if (UserLoginUtils.isLoggedIn()) {
            super.openLink(targetUrl)
        } else {
            if (entity.loginRequired()) {
                if (entity.nextPopRequired()) {
                    SessionCache.token = entity.command
                    // Login starts only while the fragment still has a context, but the dialog
                    // closes in either case.
                    context?.also {
                        Router.getService(AccountService::class.java)?.startLogin(it)
                    }
                    closeDialog()
                } else {
                    super.openLink(targetUrl)
                }
            } else {
                super.openLink(context, targetUrl)
            }
        }
    }

}
