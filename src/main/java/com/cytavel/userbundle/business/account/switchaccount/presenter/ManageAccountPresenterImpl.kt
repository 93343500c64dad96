/*
 * Presenter for the account-management screen. Its one action stores a single login entry through
 * LoginInfoListSave, using the presenter's context.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

class ManageAccountPresenterImpl(context: Context,
                                 val view: ManageAccountPresenter.View) : AbstractPresenter(context, view), ManageAccountPresenter {

    /**
     * A null info is silently ignored.
     */
    override fun saveLoginInfo(info: LoginInfo?) {
        info?.run {
            LoginInfoListSave.saveLoginInfo(context, this)
        }
    }
}
