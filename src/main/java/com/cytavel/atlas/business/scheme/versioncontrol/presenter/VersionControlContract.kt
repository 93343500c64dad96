package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.networking.http.core.callback.ApiCallbackTarget

/**
 * The version-control page: the user confirms the update, the presenter checks the latest version
 * and the page closes.
 */
interface VersionControlContract : ApiCallbackTarget {

    interface View2 : PresenterView {
        fun finish()
    }

    fun startUpdate()
}
