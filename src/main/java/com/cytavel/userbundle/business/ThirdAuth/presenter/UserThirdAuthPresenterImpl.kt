/*
 * Saves the user's third-party authorization for a platform, together with the current location,
 * then opens a web page and closes the screen. saveThirdAuthInfo shows loading, launches on the
 * presenter's coroutine scope, awaits the service call and hides loading. On success it routes a
 * URL to openUrl, which hands it to WebStarter, and on failure it passes the response code and
 * message to onFailed.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import android.content.Context
import android.text.TextUtils

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class UserThirdAuthPresenterImpl(context: Context, view: UserThirdAuthActivity) :
    AbstractPresenter(context, view),
    UserThirdAuthPresenter {
    /**
     * Keeps the concrete activity type so that showLoading, hideLoading and finish can be called
     * on it directly.
     */
    var activity: UserThirdAuthActivity = view
    override fun saveThirdAuthInfo(platform: Int, redirectUrl: String?) {
        activity.showLoading()
        coroutine.launch {
            // The request carries the platform, then the longitude, then the latitude as strings,
            // reading the current location twice.
            val call = UserNetClient.getApi(
                UserThirdAuthService::class.java
            ).saveUserThirdAuth(
                UserThirdAuthSaveRequest(
                    platform,
                    LocationManager.getInstance().getCurrentLatLng().longitude.toString(),
                    LocationManager.getInstance().getCurrentLatLng().latitude.toString()
                )
            )
            val response = call.await()
            // Loading is hidden before the success check, so both branches see it cleared once
            // await returns.
            activity.hideLoading()
            if (response.isSuccess) {
                // A non-empty caller URL takes priority over the one in the response.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    openUrl(redirectUrl!!)
                } else {
                    // Falls back to the response URL, passing "" when data or its redirectUrl is
                    // null.
                    openUrl(response.data?.redirectUrl ?: "")
                }
                activity.finish()
            } else {
                onFailed(response.code, response.msg)
            }
        }
    }

    override fun openUrl(redirectUrl: String) {
        WebStarter.with(context).url(redirectUrl).start()
    }
}
