package com.cytavel.userbundle.business.deposit.router

import android.content.Context
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.deposit.BankDepositStateCallback
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.redpacket.home.model.RedPacketService
import com.cytavel.userbundle.business.redpacket.home.model.api.RedPacketSourceRequest
import com.cytavel.userbundle.config.UrlHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The bank deposit entry: the server's configuration for the user's city (config key
 * [BANK_DEPOSIT_CONFIG_KEY]) holds the bank deposit page's url, or nothing where the bank deposit
 * is not offered.
 */
class DepositRouter private constructor() {

    fun checkBankDepositStates(context: Context, callback: BankDepositStateCallback) {
        loadConfig().subscribe({ response ->
            if (response.isSuccess) {
                callback.onState(!response.data.isNullOrEmpty(), response.data)
            } else {
                callback.onFailed(response.code, response.msg)
            }
        }, { e -> callback.onFailed(-1, e.message) })
    }

    /** Opens the configured page with title and callbackAction as its parameters; nothing when none is configured. */
    fun gotoBankDepositPage(context: Context, title: String?, callbackAction: String?) {
        loadConfig().subscribe({ response ->
            val url = response.data
            if (response.isSuccess && !url.isNullOrEmpty()) {
                val params = LinkedHashMap<String, String>()
                title?.let { params["title"] = it }
                callbackAction?.let { params["callbackAction"] = it }
                UrlRouter.from(context).url(UrlHelper.appendParams(url, params)).start()
            }
        }, { e -> e.printStackTrace() })
    }

    private fun loadConfig(): Observable<HiResponse<String>> =
        ServiceLocator.create(RedPacketService::class.java)
            .getBankDepositInfo(RedPacketSourceRequest().apply {
                adCode = LocationManager.getInstance().getAdCode()
                cityCode = LocationManager.getInstance().getCityCode()
                configKey = BANK_DEPOSIT_CONFIG_KEY
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        const val BANK_DEPOSIT_CONFIG_KEY = "bankDepositInfo"

        val instance: DepositRouter by lazy { DepositRouter() }
    }
}
