/*
 * Decides whether the home page shows an unpaid-order screen. After checking for an Activity and a
 * logged-in user, it asks UnpaidHelper to open the order. It reports onShown and later onFinished
 * when that screen disappears, or onHomeDialogAbort with a reason.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor

class HomeUnpaidOrderDialogHandler : HomeDialogInterceptor {
    private val TAG = "HomeUnpaidOrderDialogHandler"

    private var callback: HomeDialogCallback? = null

    override fun intercept(context: Context, information: Any?, callback: HomeDialogCallback) {
        // Stored first so the abort paths below and the later result can all reach it; a new
        // intercept call replaces it.
        this.callback = callback

        if (context !is Activity) {
            doHomeDialogAbort("context 必须是 Activity")
            return
        }

        if (!isLogin()) {
            doHomeDialogAbort("没有登陆")
            return
        }

        UnpaidHelper.checkAndOpenOrder(context) {
            if (it) {
                handleShowSuccess()
            } else {
                handleShowFail()
            }
        }
    }

    /**
     * Logged in means the user id is neither null nor empty.
     */
    private fun isLogin(): Boolean {
        return AccountManager.getInstance()
            .accountInfo.getUserId()?.isNotEmpty() ?: false
    }

    private fun handleShowSuccess() {
        callback?.onShown()
        // A static hook on the activity; onFinished is reported only when the activity calls it
        // back.
        UnpaidOrderActivity.callback = object : DisappearCallback {
            override fun onDisappear() {
                doCallDisappear()
            }
        }
    }

    private fun doCallDisappear() {
        Logger2.log(TAG, "doCallDisappear")
        callback?.onFinished()
    }

    private fun handleShowFail() {
        doHomeDialogAbort("checkUnpaidOrder fail")
    }

    private fun doHomeDialogAbort(extrasMsg: String? = null) {
        Logger2.log(TAG, "doHomeDialogAbort >> $extrasMsg")
        callback?.onHomeDialogAbort(extrasMsg)
    }
}
