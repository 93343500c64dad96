package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * One right's page: its description, levels and gift, which can be received once.
 */
interface RightDetailContract {

    fun showProperty()

    fun receiveGift()

    fun loadPropertyStatus()

    interface RightDetailView : PresenterView, ErrorView {
        fun showProperty(properties: PropertyEntity)

        fun showGiftReceived(giftEntity: GiftEntity, property: PropertyEntity?)
    }
}
