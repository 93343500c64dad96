/*
 * Presenter whose only behaviour is recording a platform page view once per instance, in its
 * initializer.
 */
package com.cytavel.userbundle.business.commitsuccess.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.ubt.UbtUtil

class CommitSuccessPresenter(context: Context, var mView: Contract.View2) :
    BasePresenter(context, mView as PresenterView), Contract {
    init {
        UbtUtil.addPlatformPageView("APP_红包转余额成功页", null)
    }

}
