package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.medal.api.MedalApi
import com.cytavel.userbundle.business.medal.model.api.MedalDialogRequest
import com.cytavel.userbundle.business.medal.model.api.MedalListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalList
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A user's medals, and the newly earned medal to announce (the user's own page only).
 */
class MedalListViewModel : ViewModel() {

    val medalInfo = MutableLiveData<MedalList>()
    val medalDialogInfo = MutableLiveData<MedalDialogInfo>()

    fun initMedalInfo(customerUserId: String?) {
        ServiceLocator.getService(MedalApi::class.java).getMedalList(MedalListRequest(customerUserId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<MedalList>() {
                override fun onApiSuccess(data: MedalList?) {
                    medalInfo.value = data
                }
            })
    }

    fun initMedalDialogInfo() {
        ServiceLocator.getService(MedalApi::class.java).getMedalDialog(MedalDialogRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<MedalDialogInfo>() {
                override fun onApiSuccess(data: MedalDialogInfo?) {
                    medalDialogInfo.value = data
                }
            })
    }
}
