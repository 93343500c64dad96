/*
 * Saves a third-party authorization for a platform together with the device's current coordinates,
 * then routes the user onward. A call to authorize shows loading, creates the service through
 * ServiceLocator and waits on the call inside the presenter's coroutine. It then hides loading and
 * either opens a redirect and finishes the activity, or hands the error code and message to
 * onFailed. openRedirect is the single routing point, and UrlRouter does the work.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import kotlinx.coroutines.launch

class ThirdAuthPresenterImpl(context: Context, view: UserThirdAuthActivity) :
    BasePresenter2(context,view), ThirdAuthPresenter {
    var activity: UserThirdAuthActivity = view

    override fun authorize(platform: Int, redirectUrl: String?) {
        activity.showLoading()
        coroutine.launch {

            val userThirdAuthService = ServiceLocator.serviceFactory.create(UserThirdAuthService::class.java)
            // Longitude and latitude are sent as decimal strings, read from LocationManager at the
            // moment of the call.
            val call = userThirdAuthService.saveUserThirdAuth(UserThirdAuthSaveRequest(platform,LocationManager.getInstance().location.longitude.toString(),
                LocationManager.getInstance().location.latitude.toString()))
            val response = call.awaitHiResponse()

            // Loading is hidden before branching, so both the success path and the failure path
            // clear it.
            activity.hideLoading()

            if(response.isSuccess){
                // an explicit redirect wins over the one returned by the server
                if(!TextUtils.isEmpty(redirectUrl)){
                    openRedirect(redirectUrl!!)
                }else{
                    val data = response.data
                    // When the response has no data or no redirect, an empty string is still
                    // handed to the router.
                    openRedirect(data?.redirectUrl ?: "")
                }
                // The activity finishes only on success, after routing has started. On failure it
                // stays open.
                activity.finish()
            }else{
                onFailed(response.code,response.msg)
            }
        }

    }

    override fun openRedirect(redirectUrl: String) {
        UrlRouter.from(context).url(redirectUrl).start()
    }


}
