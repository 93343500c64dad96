package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalDetailsRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The medals of one category, for the user or another user.
 */
class MedalDetailsViewModel : ViewModel() {

    val medalDetail = MutableLiveData<MedalDetails>()

    fun init(userId: String?, categoryId: String) {
        ServiceLocator.getService(MedalApi::class.java).getMedalDetails(MedalDetailsRequest(userId, categoryId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<MedalDetails>() {
                override fun onApiSuccess(data: MedalDetails?) {
                    medalDetail.value = data
                }
            })
    }
}
