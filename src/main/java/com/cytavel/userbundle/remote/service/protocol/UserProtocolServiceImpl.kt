/*
 * Checks whether the signed-in user must accept an updated user protocol and, if so, queues a
 * blocking dialog for it. Both public entry points go through requestProtocolChange, which asks
 * the server only when a token is cached and, on a live activity, passes the returned fields to
 * showProtocolDialog. That dialog goes into DialogQueueManager. Agreeing calls signProtocol, whose
 * success closes the dialog, and every dismissal lets the queue show its next dialog.
 * forceProtocolChange also sends the user to the home screen once the dialog appears.
 */
package com.cytavel.userbundle.remote.service.protocol

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.util.dialog.DialogQueueManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.protocol.ProtocolCheckService
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.userprotocol.UserProtocolService
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolChangeAction
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo
import io.reactivex.android.schedulers.AndroidSchedulers

class UserProtocolServiceImpl : ProtocolCheckService {

    /**
     * Plain check: the dialog is shown without navigating anywhere.
     */
    override fun checkProtocol(activity: Activity) {
        checkProtocol(activity, false)
    }

    /**
     * Same check, but goHome is true, so showing the dialog also opens the home screen.
     */
    override fun forceProtocolChange(activity: Activity) {
        checkProtocol(activity, true)
    }

    private fun checkProtocol(activity: Activity, goHome: Boolean) {
        requestProtocolChange(activity, goHome)
    }

    private fun requestProtocolChange(activity: Activity, goHome: Boolean) {
        // Without a cached token, no request is made and no dialog appears.
        if (hasCachedProtocol()) {
            ServiceLocator.create(UserProtocolService::class.java)
                    .requestChange(ProtocolChangeAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResultObserver<ProtocolChangeInfo>() {
                        override fun onApiSuccess(data: ProtocolChangeInfo?) {
                            super.onApiSuccess(data)
                            // Drops the result if the activity is finishing or destroyed, or if
                            // the server returned no data, so no dialog is built on a dead window.
                            if (activity.isFinishing || activity.isDestroyed || data == null) {
                                return
                            }
                            val signDescribe = data.signDescribe
                            val protocolUrl = data.protocolUrl
                            val protocolGuid = data.protocolGuid
                            val startTime = data.startTime
                            val updateAgreementName = data.updateAgreementName
                            showProtocolDialog(activity, signDescribe,
                                    protocolUrl,
                                    protocolGuid, startTime,
                                    updateAgreementName, goHome)
                        }
                    })
        }
    }

    private fun showProtocolDialog(activity: Activity, signDescribe: String, protocolUrl: String, protocolGuid: String, startTime: String, updateAgreementName: String, goHome: Boolean) {

        val builder = HMUIDialogHelper.Builder05(activity)

        builder.setTitle(signDescribe)
                .setMessage(activity.getString(R.string.app_user_protocol_title))
                .setDoubleButtons(activity.getString(R.string.app_user_protocol_read), updateAgreementName) {
                    // The double-button click handler opens protocolUrl through UrlRouter so the
                    // user can read the full text.
                    UrlRouter.from(activity).url(protocolUrl).open()
                }

        val cancelButtonConfig = IDialogContentProvider.DialogConfig()
        cancelButtonConfig.title = activity.getString(R.string.app_user_protocol_disagree)
        cancelButtonConfig.buttonType = 1
        cancelButtonConfig.isShowCloseButton = false
        // The disagree listener only shows a toast; it neither signs nor dismisses the dialog.
        cancelButtonConfig.closeListener = View.OnClickListener {
            HMUIToast.toast(activity, activity.getString(R.string.become_disaster_user_protocol_already_chosen))
        }

        val confirmButtonConfig = IDialogContentProvider.DialogConfig()
        confirmButtonConfig.title = activity.getString(R.string.app_user_protocol_agree)
        confirmButtonConfig.buttonType = 0
        confirmButtonConfig.closeListener = View.OnClickListener {
            // The dialog is found from the clicked view and handed to signProtocol, which
            // dismisses it only after the server confirms; a failed request leaves it open.
            signProtocol(activity, protocolGuid, startTime, HMUIDialogHelper.getDialog(it) as Dialog)
        }

        builder.setButton(cancelButtonConfig)
                .setButton(confirmButtonConfig)
        val dialog = builder.build()
        // Neither an outside touch nor back can close it, so the dialog closes only through an
        // explicit dismiss, such as the one in signProtocol.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        dialog.setOnShowListener {
            if (goHome) {
                // Opens /app/home on the travel tab with NEW_TASK and CLEAR_TOP while the dialog
                // is showing.
                Router.createPathRequest(activity, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("bottomTab", "travel").start()
            }
        }

        // Every dismissal removes the dialog, so the queue can move on to the next one.
        dialog.setOnDismissListener {
            DialogQueueManager.removeDialog(dialog)
            DialogQueueManager.showNext()
        }

        // 交由弹窗调度统一展示
        DialogQueueManager.addDialog(activity, 2500, dialog)
    }

    /**
     * Sends the protocol guid and start time to the confirm API. On success, the dialog is
     * dismissed if the activity is alive and the dialog is still showing, which fires the dismiss
     * listener and advances the queue.
     */
    private fun signProtocol(activity: Activity,
                             protocolGuid: String,
                             startTime: String,
                             dialog: Dialog) {
        ServiceLocator.create(UserProtocolService::class.java)
                .confirm(ProtocolConfirmAction(protocolGuid, startTime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiResultObserver<Any>() {
                    override fun onApiSuccess(data: Any?) {
                        super.onApiSuccess(data)
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                    }
                })
    }


    /**
     * A non-empty account token counts as signed in; an empty or null token gives false.
     */
    private fun hasCachedProtocol(): Boolean {
        return !TextUtils.isEmpty(AccountManager.getInstance().accountInfo.token)
    }

}
