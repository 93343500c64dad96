/*
 * Shows a list of properties and picks which one is selected, taking the list from the launching
 * intent when it has one and otherwise fetching it from the server. initFromIntent reads the
 * selection settings into the three fields first, and the fetch in loadProperties reads them again
 * after its response arrives, so they must be set before it runs. Both paths hand the list to the
 * view with the same rule for the selected position.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.PropertyListContract.PropertyListView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import kotlinx.coroutines.launch

class PropertyListPresenter(val activity: Activity, val view: PropertyListView) :
    BasePresenter2(activity, view),PropertyListContract{

    /**
     * Position to select when polymerize is false; defaults to 0 when the intent has no extras.
     */
    private var index = 0
    private var polymerize = false
    private var levelGuid = ""

    override fun initFromIntent() {
        val extras = activity.intent.extras
        index = extras?.getInt("index") ?: 0
        polymerize = extras?.getBoolean("polymerize") ?:false
        levelGuid = extras?.getString("levelGuid") ?: ""
        //优先取Intent值，否则请求接口
        val list = extras?.getParcelableArrayList<PropertyEntity>("list")
        if (list!=null && list.isNotEmpty()){
            // With polymerize set, the last entry is selected, so a 5-item list passes position 4;
            // otherwise index is used unchanged.
            view.setData(list,if (polymerize) list.size - 1 else index,levelGuid)
        }else{
            loadProperties()
        }
    }

    private fun loadProperties() {
        coroutine.launch {
            val response = awaitHiResponse(
                ServiceLocator.getService(VipApi::class.java).getUserProperties(
                    UserPropertyRequest())
            )
            // A failed response leaves the view without data.
            if (response.isSuccess){
                response.data.apply {
                    // Inside apply, size is the response list's size, so an empty list with
                    // polymerize set gives -1.
                    view.setData(this,if (polymerize) size - 1 else index,levelGuid)
                }
            }
        }
    }

}
