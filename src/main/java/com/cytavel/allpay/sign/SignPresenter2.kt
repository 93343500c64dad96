/*
 * Passes a sign string to launchAlipayParam on the context and then closes the view. The other two
 * sign entry points do nothing.
 */
package com.cytavel.allpay.sign

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter

class SignPresenter2(context: Context, protected var view: SignPresenter.SignView) :
    BasePresenter(context, view), SignPresenter {

    override fun signStr(signStr: String) {
        context.launchAlipayParam(signStr)
        view.finish()
    }

    override fun signData(aggregateData: String) {

    }

    override fun openSignUri(signUri: String) {
    }
}
