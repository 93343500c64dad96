package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * The rights detail screen: the rights come from its intent, or from the server without one.
 */
interface PropertyListContract {

    fun initFromIntent()

    interface PropertyListView : PresenterView {
        fun setData(propertyList: List<PropertyEntity>?, selectIndex: Int, guid: String)
    }
}
