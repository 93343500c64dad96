package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity
import com.cytavel.userbundle.business.login.LoginActivity

/**
 * Both actions start their screen from this context. With a null view neither starts anything,
 * since the null result of isActive() never equals true.
 */
class IdentityChangeFailureActivityPresenterImpl(
    context: Context,
    private var view: IdentityChangeFailureActivityPresenter.View?
): AbstractMustLoginPresenter(
    context, view
), IdentityChangeFailureActivityPresenter{
    override fun goToDeleteAccountRule() {
        if (view?.isActive() == true) {
            context.startActivity(Intent(context, DeleteAccountRuleActivity::class.java))
        }
    }

    override fun goToLogin() {
        if (view?.isActive() == true) {
            LoginActivity.start(context, true)
        }
    }
}
