package com.cytavel.userbundle.business.identityinfo.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView

interface IdentityInfoContract {

    interface View2 : ErrorView {
        fun showIdentityInfo(realName: String, idCardNum: String)
        fun onDataEmpty()
    }
}
