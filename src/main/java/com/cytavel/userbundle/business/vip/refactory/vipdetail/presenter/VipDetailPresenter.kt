package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserSimpleLevelRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * Shows the level the member centre handed over ("level"), or asks for it; the level name comes
 * from the server's simple level.
 */
class VipDetailPresenter(private val activity: Activity, private val view: DetailContract.DetailView) :
    BasePresenter2(activity, view) {

    override fun onCreate() {
        super.onCreate()
        view.onPresenterAttached()
    }

    fun loadData() {
        val level = activity.intent.getParcelableExtra<UserLevelEntity>("level")
        if (level != null) {
            view.showUserLevel(level)
        } else {
            coroutine.launch {
                val response = ServiceLocator.getService(VipApi::class.java).getUserLevel(UserLevelRequest())
                    .awaitHiResponse(this@VipDetailPresenter)
                if (response.isSuccess) view.showUserLevel(response.data)
            }
        }
        ServiceLocator.getService(VipApi::class.java).getUserSimpleLevel(UserSimpleLevelRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiResultObserver<LevelEntity>(this) {
                override fun onApiSuccess(data: LevelEntity?) {
                    view.showLevelName(data)
                }
            })
    }
}
