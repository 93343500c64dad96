/*
 * Loads and caches a driver's certification status for two product types and exposes it through
 * LiveData. A screen calls setEntrance for tracking and then refreshProductStatus, which shows the
 * cached status at once and launches a request whose response goes to the handler registered for
 * the product type ("201" or "202"). The hitch handler writes status, type, new-driver flag and
 * guid into the hitch prefs and logs the outcome, while the eco handler stores only the eco
 * status. Both handlers treat statuses 5 and 11 as passed (1).
 */
package com.alnovel.business.main.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.alnovel.business.repo.repository.DriverRepository
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.alnovel.business.ubt.DriverAuthExposeUbtLogValues
import com.alnovel.business.ubt.DriverAuthSourceUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.alnovel.business.util.DriverAuthPrefs
import com.alnovel.business.util.LoginChecker
import kotlinx.coroutines.launch

class DriverAuthViewModel(val context: Context) : ViewModel() {
    var driverAudit: DriverAudit? = null
    var productType: String? = null
    private var driverType: Int
    /**
     * Besides audit statuses it carries -1 (nothing known), -2 (not logged in) and -20 (eco
     * request failed).
     */
    val authStatusLiveData = MutableLiveData<Int>(-1)
    val messageLiveData = MutableLiveData<String>()
    private var infoGuid = ""
    private var auditStatus: Int
    private var auditType: Int
    private var newDriver: Boolean

    init {
        auditStatus = -1
        // Seeded from the value the hitch handler last stored, so it is meaningful before any
        // response arrives.
        auditType = DriverAuthPrefs.obtainHitchPrefs(context).getInt(DriverAuthPrefs.authTypeKey(), 0)
        driverType = 0
        newDriver = true
    }


    /**
     * Keyed by productType; a type missing from this map, or null, leaves the response unhandled
     * and the LiveData keeps the cached value.
     */
    val responseHandlers = hashMapOf<String, (response: HiResponse<DriverAudit>) -> Unit>(
        "201" to createHitchResponseHandler(),
        "202" to createEcoResponseHandler()
    )



    /**
     * Only sent as the "source" field of the hitch tracking events, so setEntrance must run before
     * the response arrives to be recorded.
     */
    private var source = "0"

    fun setEntrance(entrance: String) {
        source = entrance
    }

    private fun requestDriverAuthStatus() {
        viewModelScope.launch {
            // Product "202" asks with type "3", every other product with an empty type.
            val type = if (productType == "202") {
                "3"
            } else {
                ""
            }
            val response =
                DriverRepository.submitDriverAudit(type, null)
            // Reads productType when the response arrives, so a later refresh with another type
            // routes this response to that type's handler.
            responseHandlers[productType]?.invoke(response)
        }
    }

    fun refreshProductStatus(productType: String?) {
        this@DriverAuthViewModel.productType = productType
        if (!LoginChecker.isLoggedIn()) {
            authStatusLiveData.value = -2
            return
        }
        // Shows the last cached hitch status right away; the network result replaces it when a
        // handler runs.
        authStatusLiveData.value =
            DriverAuthPrefs.obtainHitchPrefs(context).getInt(DriverAuthPrefs.authStatusKey(), -1)
        requestDriverAuthStatus()
    }

    fun createHitchResponseHandler(): (response: HiResponse<DriverAudit>) -> Unit {
        return nonActionHitchResponseHandler@{
            // Same object as hitchAuditInfo, so the rewrite below to 1 is seen through this
            // reference, while authStatus keeps the raw value.
            val driverAudit = it.data?.hitchAuditInfo
            val authStatus = it.data?.hitchAuditInfo?.auditStatus ?: -1
            // Statuses 5 and 11 are stored on the audit as passed (1)
            if (arrayOf(5, 11).contains(authStatus)) {
                it.data?.hitchAuditInfo?.auditStatus = 1
            }
            // Uses the raw status, so 5 and 11 still trigger the clearing even though they were
            // rewritten.
            if ((authStatus == 1) || (authStatus == 11) || (authStatus == 4) || (authStatus == 5)) {
                context?.let { context ->
                    LocationManager.getInstance().clearLeaseRegionsByDriverProductType(context, "hitch_platform_driver")
                }
            }
            // Example: a successful response with status 5 stores 1, resets auth type and driver
            // type to 0 and new-driver to true, and clears the stored guid.
            if (it.isSuccess && (driverAudit != null)) {
                DriverAuthPrefs.obtainHitchPrefs(context).putInt(DriverAuthPrefs.authStatusKey(), driverAudit.auditStatus)
                if (driverAudit.auditStatus == 1) {
                    DriverAuthPrefs.obtainHitchPrefs(context).putInt(DriverAuthPrefs.authTypeKey(), 0)
                    DriverAuthPrefs.obtainHitchPrefs(context).putInt(DriverAuthPrefs.driverTypeKey(), 0)
                    DriverAuthPrefs.obtainHitchPrefs(context).putBoolean(DriverAuthPrefs.newDriverKey(), true)
                } else {
                    DriverAuthPrefs.obtainHitchPrefs(context).putInt(DriverAuthPrefs.authTypeKey(), driverAudit.auditType.toInt())
                    DriverAuthPrefs.obtainHitchPrefs(context).putInt(DriverAuthPrefs.driverTypeKey(), driverAudit.driverType.toInt())
                    DriverAuthPrefs.obtainHitchPrefs(context).putBoolean(DriverAuthPrefs.newDriverKey(), driverAudit.newDriver)
                }
                // The field keeps the previous guid when the response carries none.
                if (!driverAudit.infoGuid.isNullOrEmpty()) {
                    infoGuid = driverAudit.infoGuid!!
                }
                if ((1 == driverAudit.auditStatus) || (-1 == driverAudit.auditStatus)) {
                    DriverAuthPrefs.obtainHitchPrefs(context).putString(DriverAuthPrefs.driverInfoGuidKey(), "")
                } else {
                    DriverAuthPrefs.obtainHitchPrefs(context).putString(DriverAuthPrefs.driverInfoGuidKey(), driverAudit.infoGuid)
                }
                auditStatus = driverAudit.auditStatus
                driverType = driverAudit.driverType.toInt()
                auditType = driverAudit.auditType.toInt()
                newDriver = driverAudit.newDriver
                // The firstAuthSucc flag makes the first-pass event fire once per prefs store, not
                // on every refresh.
                if ((driverAudit.auditStatus == 1) && !DriverAuthPrefs.obtainHitchPrefs(context).getBoolean(
                        DriverAuthPrefs.firstAuthSuccKey(),
                        false
                    )
                ) {
                    DriverAuthSourceUbtLogValues.getSOURCE_DRIVER_CERTIFIED_FIRST().onEvent(context)
                    DriverAuthPrefs.obtainHitchPrefs(context).putBoolean(DriverAuthPrefs.firstAuthSuccKey(), true)
                }
                DriverAuthUbt.trackExpose(
                    DriverAuthExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_RESULT,
                    "source" to source,
                    "businesstype" to "1",
                    "CertifyChannel" to "1",
                    "newid" to AccountManager.getInstance().getUserInfo().getUserNewId(),
                    "authStatus" to driverAudit.auditStatus.toString()
                )
                // Keeps the whole response data, including the economic info, not only the hitch
                // part.
                this@DriverAuthViewModel.driverAudit = it.data
                authStatusLiveData.value = driverAudit.auditStatus
            } else if (it.isException || it.isApiFailed || (driverAudit == null)) {
                DriverAuthUbt.trackExpose(
                    DriverAuthExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_FAILED,
                    "source" to source,
                    "businesstype" to "1",
                    "CertifyChannel" to "1",
                    "newid" to AccountManager.getInstance().getUserInfo().getUserNewId(),
                    "errorCode" to it.code.toString(),
                    "isException" to if (it.isException) "1" else "0",
                    "isEmptyResult" to if (driverAudit != null) "0" else "1"
                )
                // Falls back to the cached status, default -1, so a failure never clears what the
                // screen shows.
                authStatusLiveData.value =
                    DriverAuthPrefs.obtainHitchPrefs(context).getInt(DriverAuthPrefs.authStatusKey(), -1)
            }
        }
    }

    fun createEcoResponseHandler(): (response: HiResponse<DriverAudit>) -> Unit {
        return nonActionEcoResponseHandler@{ r ->
            if (r.isSuccess) {
                r.data?.let {
                    // Example: an eco status of 11 becomes 1, is stored as 1, triggers the
                    // clearing and is posted as 1; a missing eco info gives -1.
                    var eraStatus =
                        it.economicAuditInfo?.auditStatus
                            ?: -1
                    if (arrayOf(5, 11).contains(eraStatus)) {
                        eraStatus = 1
                        it.economicAuditInfo?.auditStatus = eraStatus
                    }
                    if (arrayOf(5, 11).contains(it.hitchAuditInfo?.auditStatus)) {
                        it.hitchAuditInfo?.auditStatus = 1
                    }
                    // Written through SharedPrefsHelper under the eco key, not through the hitch
                    // prefs the other handler uses.
                    SharedPrefsHelper.getInstance(context).putInt(DriverAuthPrefs.ecoAuthStatusKey(), eraStatus)
                    if ((eraStatus == 1) || (eraStatus == 11) || (eraStatus == 4) || (eraStatus == 5)) {
                        context?.let { context ->
                            LocationManager.getInstance().clearLeaseRegionsByDriverProductType(context, "hitch_platform_driver")
                        }
                    }
                    driverAudit = it
                    authStatusLiveData.postValue(eraStatus)
                }
            } else if (!r.isTokenError) {
                messageLiveData.postValue(r.msg)
                authStatusLiveData.postValue(-20)
            }
        }
    }

}
