package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import kotlinx.coroutines.launch

/**
 * The trip-safety pop-up (scene 1003): its guarantee items, the user's record authorisation and
 * the record switch of the order.
 */
class SafeGuaranteeVm : ViewModel() {
    val guaranteeData = MutableLiveData<SafeGuaranteeResult>()

    /** Set when a page opened from the pop-up may change the items; the next resume reloads them. */
    val needRefresh = MutableLiveData<Boolean>()
    val recordStatus = MutableLiveData<GetRecordStatusResult?>()
    val recordState = MutableLiveData<UiState>()

    /** Back from a page the pop-up opened: reloads the order's guarantee items (contacts, insurance, recording). */
    fun checkAuthorize(orderGuid: String) {
        if (needRefresh.value != true) return
        needRefresh.value = false
        viewModelScope.launch {
            val response = runCatching { SecurityNetApi.fetchSafeGuarantee(SafeGuaranteeRequest(orderGuid)) }.getOrNull()
            response?.data?.takeIf { response.isSuccess }?.let { guaranteeData.value = it }
        }
    }

    /** The user's record authorisation; null when the query failed. */
    fun queryRecordStatus() {
        viewModelScope.launch {
            val response = runCatching { SecurityNetApi.fetchRecordStatus() }.getOrNull()
            recordStatus.value = response?.data?.takeIf { response.isSuccess }
        }
    }

    /** Opens or closes the order's recording on the server; the answer arrives as recordState. */
    fun switchRecord(orderGuid: String, open: Boolean) {
        viewModelScope.launch {
            val result = runCatching {
                SecurityNetApi.submitRecord(SubmitRecordRequest(orderGuid = orderGuid, status = if (open) "1" else "0", sceneNo = SCENE_NO))
            }.getOrNull()
            recordState.value = UiState(open, result?.isSuccess == true, result?.data == true, result?.msg)
        }
    }

    /** Without the microphone the order's recording is reported closed. */
    fun reportNoPermission(orderGuid: String?) {
        viewModelScope.launch {
            runCatching { SecurityNetApi.submitRecord(SubmitRecordRequest(orderGuid = orderGuid, status = "0", sceneNo = SCENE_NO)) }
        }
    }

    fun release(owner: LifecycleOwner) {
        guaranteeData.removeObservers(owner)
        recordStatus.removeObservers(owner)
        recordState.removeObservers(owner)
    }

    /**
     * A record switch's answer: isLoading is true for a switch that was to open the recording;
     * isPermissionDenied (a close) is the server's yes, the recording may stop; message is its text.
     */
    class UiState(private val open: Boolean, private val success: Boolean, private val canStop: Boolean, private val msg: String?) {
        fun isLoading() = open
        fun isSuccess() = success
        fun isPermissionDenied() = canStop
        fun message() = msg
    }

    companion object {
        private const val SCENE_NO = "1003"
    }
}
