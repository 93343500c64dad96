/*
 * Contract between the real-name system screen and its presenter: the presenter loads desensitized
 * identity details or starts a rename check, and answers through the view's display, error and
 * finish callbacks.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter

interface AutonymSystemPresenter : Presenter {

    fun loadIdentityInfo()

    /**
     * The name and id given here are forwarded to the rename screen.
     */
    fun startRename(realName: String, personalId: String)

    interface AutonymSystemView : AlertView, PresenterView, ErrorView, ActivityLifeView {

        fun showIdentityInfo(realName: String, personalId: String, certificateTypeName: String)

        fun showErrorMessage(msg: String)
        fun finish()
    }
}
