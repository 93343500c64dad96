/*
 * Drives the detail screen for one property read from the screen's arguments. entity and levelGuid
 * are read lazily on first access, and entity is then a single shared object that the other
 * methods change in place. showProperty draws it, receiveGift asks the server to grant the
 * property and marks its gift as taken, and loadPropertyStatus merges the server's latest status
 * into it and redraws. Because the changes are made on the entity itself, a later showProperty
 * shows them too.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api.GetPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailContract.RightDetailView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyStatusEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GUserPropertyStatusRequest
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RightDetailPresenter(context: Context, var view: RightDetailView?, val arguments: Bundle?) : BasePresenter2(context, view),
    RightDetailContract{

    /**
     * Holds the latest gift request; each receiveGift call replaces it without cancelling the
     * earlier one.
     */
    private var loadJob: Job? = null

    /**
     * Null when there are no arguments or no "entity" key, and then every method here skips its
     * view update.
     */
    val entity: PropertyEntity? by lazy {
        arguments?.getParcelable("entity")
    }

    private val levelGuid by lazy {
        arguments?.getString("levelGuid") ?: ""
    }

    override fun showProperty() {
        entity?.let { view?.showProperty(it) }
    }

    override fun receiveGift() {
        loadJob = coroutine.launch {
            // Falls back to 0 when there is no entity.
            val propType = entity?.propType ?: 0
            // Null when entity or its propGuid is null; no request is made, and the else branch
            // then shows an error with a null message.
            val entityResponse = entity?.propGuid?.let { property ->
                awaitHiResponse(ServiceLocator.getService(VipApi::class.java)
                    .getProperty(GetPropertyRequest(property,levelGuid,propType)))
            }

            // Stops before touching the view if the activity was destroyed while waiting; the
            // context must be a BaseActivity for this cast to succeed.
            if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return@launch
            if (entityResponse?.isSuccess == true){
                // A successful response with null data shows nothing.
                entityResponse.data?.let {
                    // The local copy is marked with gift status 0 before the view gets it, so a
                    // later showProperty draws that state.
                    entity?.giftStatus =0
                    view?.showGiftReceived(it,entity)
                }
            }else{
                view?.showError(entityResponse?.msg)
            }
        }
    }

    override fun loadPropertyStatus() {
        coroutine.launch {
            val propertyStatusResponse = ServiceLocator.getService(VipApi::class.java).getUserPropertyStatus(
                    GUserPropertyStatusRequest()).awaitHiResponse(this@RightDetailPresenter)

            // On failure the entity and the view stay as they were.
            if (propertyStatusResponse.isSuccess){
                updatePropertyStatus(propertyStatusResponse)
                entity?.let { view?.showProperty(it) }
            }
        }
    }

    // Copies the latest status of the matching property onto the shown entity
    private fun updatePropertyStatus(propertyStatusResponse: HiResponse<List<PropertyStatusEntity>>) {
        // Each entry whose propGuid matches overwrites the fields, so with duplicate matches the
        // last entry wins.
        propertyStatusResponse.data.forEach {
            if (TextUtils.equals(it.propGuid,entity?.propGuid)){
                entity?.badgeTitle = it.propCornerMark
                entity?.giftStatus = it.giftStatus
                entity?.giftReceivedBtnTitle = it.giftReceivedBtnTitle
                entity?.giftCanReceiveBtnTitle = it.giftCanReceiveBtnTitle
                entity?.actionStatus = it.actionStatus
                entity?.propType = it.propType
            }
        }
    }

}
