package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import kotlinx.coroutines.launch

/**
 * Splits the rights ("properties" in the arguments, else asked for) into unlocked and locked ones.
 * The level guid is that of the current level in "level".
 */
class RightPresenter(context: Context, private val view: RightContract.RightView, private val arguments: Bundle?) :
    BasePresenter2(context, view) {

    private var rights: List<PropertyEntity>? = arguments?.getParcelableArrayList("properties")

    fun getRightList(): List<PropertyEntity>? = rights

    fun getLevelGuid(): String? = arguments?.getParcelable<UserLevelEntity>("level")?.currentLevel?.guid

    fun loadData() {
        rights?.let {
            show(it)
            return
        }
        coroutine.launch {
            val response = ServiceLocator.getService(VipApi::class.java).getUserProperties(UserPropertyRequest())
                .awaitHiResponse(this@RightPresenter)
            if (response.isSuccess) {
                rights = response.data
                show(response.data.orEmpty())
            }
        }
    }

    private fun show(list: List<PropertyEntity>) {
        view.showUnlockedRights(list.filter { !it.isLock })
        view.showLockedRights(list.filter { it.isLock })
    }
}
