/*
 * Runs an authorization request for a calling activity. It first requires login, then asks
 * UserAuthInfoManager for auth info, and shows a consent dialog only when the manager reports that
 * authorization is required. attachActivity must be called first, because authorize and the
 * manager both work against the stored activity. The dialog and the portalSuppressed flag are
 * shared between the request path and onPortalEntered, which can dismiss or block the dialog while
 * the portal activity is in front. Every outcome reaches the caller through the given
 * UserAuthCodeCallback.
 */
package com.cytavel.userbundle.business.auth.oyoauth

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCodeCallback
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.auth.UserAuthInfoManager
import com.cytavel.userbundle.business.auth.callback.AuthCallback
import com.cytavel.userbundle.business.login.requireLoginWithFailure

class AuthDialogController {
    private val manager by lazy { UserAuthInfoManager() }
    private var dialog: ProviderDialog? = null
    private var activity: Activity? = null
    /**
     * Set when the portal activity is entered and cleared at the start of each authorize call.
     * While it is set, a built dialog is not shown.
     */
    private var portalSuppressed = false

    /**
     * Acts only when the attached activity is the portal activity; a dialog that is already
     * showing is then dismissed so it does not stay over the portal.
     */
    fun onPortalEntered() {
        if (activity?.javaClass?.canonicalName == "com.cytavel.atlas.business.portal.PortalActivity") {
            portalSuppressed = true
            if (dialog?.isShowing == true) {
                dismissDialog()
            }
        }
    }

    fun attachActivity(activity: Activity) {
        manager.bindActivity(activity)
        this.activity = activity
    }

    fun authorize(secretId: String, accessLevel: String, listener: UserAuthCodeCallback) {
        portalSuppressed = false
        // If no activity is attached, the call returns here and the listener is never called.
        val activity = activity ?: return
        requireLoginWithFailure(activity, onLoginFailed = {
            listener.onFail(-1, "")
        }) {
            manager.fetchAuthInfo(secretId, accessLevel, object : AuthCallback {
                override fun onFailed(code: Int, msg: String?) {
                    listener.onFail(code, msg ?: "")
                }

                // The code, message and error are ignored here; the user's choice in the dialog
                // decides whether access is granted.
                override fun onAuthRequired(code: Int, msg: String?, error: String?) {
                    showAuthDialog(activity, secretId, accessLevel, listener)
                }

                override fun onSuccess(info: UserAuthCodeInfo) {
                    listener.onSuccess(info)
                }
            })
        }
    }

    private fun showAuthDialog(
        activity: Activity,
        secretId: String,
        accessLevel: String,
        listener: UserAuthCodeCallback
    ) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (dialog?.isShowing == true) {
            return
        }
        val builder = HMUIDialogHelper.Builder05(activity)
        builder.setMessage(activity.getString(R.string.user_str_hello_auth))
            .setTitle(activity.getString(R.string.user_str_hello_auth_dialog_content))
            .setDoubleButtons("", activity.getString(R.string.user_str_hello_auth_protocol)) {
                UrlRouter.with(activity)
                    .setUrl("https://m.portal.example/ebike-h5/latest/article.html?guid=fb7dab3ac92a403baa428756e2404cf5")
                    .start()
            }.setCancelable(true)
        val config = IDialogContentProvider.DialogConfig()
        config.title = activity.getString(R.string.user_str_hello_auth_allow)
        config.buttonType = 0
        // Pressing the configured allow button dismisses the dialog and passes the same listener
        // to allowAuth, so the grant result reaches the original caller.
        config.closeListener = View.OnClickListener { dialog ->
                if (!activity.isDestroyed && !activity.isFinishing) {
                    HMUIDialogHelper.dismiss(dialog)
                    manager.allowAuth(secretId, accessLevel, listener)
                }
            }
        builder.setButton(config)
        this.dialog = builder.build()
        val dialog = this.dialog ?: return
        val dialogClose = dialog.findViewByTag<ImageView>("tag_button_close")
        dialogClose?.setOnClickListener { dialog1 ->
            if (!activity.isDestroyed && !activity.isFinishing) {
                HMUIDialogHelper.dismiss(dialog1)
                // Closing the dialog with the close icon reports code 1001 with an empty message
                // as the refusal result.
                listener.onFail(1001, "")
            }
        }
        // Example: on the portal activity with last_tab_type missing, getInt returns 0, not 17, so
        // the dialog is built but stays hidden. On any other activity it shows unless
        // portalSuppressed is set.
        if (!dialog.isShowing
            && !portalSuppressed && (activity.javaClass.canonicalName != "com.cytavel.atlas.business.portal.PortalActivity" || SharedPrefsHelper.getInstance(
                activity,
                "sp_tab_config"
            )
                .getInt("last_tab_type", 0) == 17)
        ) {
            showDialog()
        }
    }

    private fun showDialog() {
        dialog?.let {
            try {
                it.show()
            } catch (ex: Exception) {

            }
        }
    }

    private fun dismissDialog() {
        dialog?.let {
            try {
                it.dismiss()
            } catch (ex: Exception) {

            }
        }
    }
}
