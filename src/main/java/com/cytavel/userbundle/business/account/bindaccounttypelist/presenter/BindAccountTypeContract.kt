/*
 * The contract between the account-type screen and its presenter. `View2` is what the presenter
 * may call on the screen: show the list of types, finish, plus the shared view abilities. The
 * presenter side takes the launch intent, which should come first, and handles row taps.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

interface BindAccountTypeContract : Presenter {
    interface View2 : PresenterView, LoadingView, ErrorView, ActivityLifeView {
        fun showAccountTypes(data: List<UserAccountTypeBean>)
        fun finish()
    }

    fun handleIntent(intent: Intent)
    fun onAccountTypeClick(data: UserAccountTypeBean)
}
