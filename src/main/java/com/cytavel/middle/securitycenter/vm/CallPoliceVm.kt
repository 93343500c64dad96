package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import kotlinx.coroutines.launch

/**
 * One-key police call: records the call on the order and sends the caller's position and trip to
 * the emergency contacts.
 */
class CallPoliceVm : ViewModel() {

    suspend fun recordCallPolice(orderGuid: String, callType: Int, productType: Int): Boolean =
        SecurityNetApi.saveCallPolice(SaveCallPoliceRequest(orderGuid, callType, productType)).isSuccess

    fun uploadCallPoliceInfo(
        userId: String,
        address: String,
        driverName: String,
        userStatus: String,
        userIdentity: String,
        orderNo: String,
        productType: Int,
        longitude: String,
        latitude: String
    ) {
        viewModelScope.launch {
            SecurityNetApi.sendEmergencySms(
                SCSendEmergencySMSRequest(userId, address, driverName, userStatus, userIdentity, orderNo, productType, longitude, latitude)
            )
        }
    }
}
