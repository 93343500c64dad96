/*
 * Fetches the medal share list from MedalApi and publishes it through LiveData for the UI to
 * observe. Results are delivered on the main thread, which allows a direct value assignment. Only
 * successful responses change shareList, so an error leaves the last published list in place.
 */
package com.cytavel.userbundle.business.medal.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalShareListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.api.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

class MedalShareViewModel :
    ViewModel() {

    var shareList = MutableLiveData<ArrayList<MedalShareListItem>>()

    fun loadShareList() {
        // Each call builds the API through ServiceLocator and starts a new request; repeated calls
        // can each publish a list, in the order their responses arrive.
        ServiceLocator.factory.create(MedalApi::class.java)
            .getMedalShareList(MedalShareListRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<ArrayList<MedalShareListItem>>() {
                override fun onApiSuccess(list: ArrayList<MedalShareListItem>) {
                    super.onApiSuccess(list)
                    // Assigned with value rather than postValue, which is valid only because
                    // observeOn moved delivery to the main thread.
                    shareList.value = list
                }
            })

    }
}
