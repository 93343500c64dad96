package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/**
 * The recording authorisation page's submit: the user's consent goes to the record switch of the
 * scene, opened ("1") when the microphone is granted (forceGranted), else left closed.
 */
class RecordAuthVm : ViewModel() {
    val authResult = MutableLiveData<SubmitResult>()
    val apiState = MutableLiveData<ApiState.State>()

    /**
     * deviceGranted is the user's consent; without it (the microphone was refused) the page stays
     * open for the settings prompt and shows no toast.
     */
    fun submit(sceneNo: String?, orderGuid: String?, forceGranted: String, deviceGranted: Boolean, permissionGranted: Boolean) {
        apiState.value = ApiState.State.Loading
        viewModelScope.launch {
            val result = SecurityNetApi.submitRecord(
                SubmitRecordRequest(type = "1", orderGuid = orderGuid, status = forceGranted, sceneNo = sceneNo ?: "")
            )
            apiState.value = if (result.isSuccess) ApiState.State.Success else ApiState.State.Error(result.msg)
            authResult.value = SubmitResult(result.isSuccess, deviceGranted)
        }
    }

    class SubmitResult(private val success: Boolean, private val consented: Boolean) {
        fun isSuccess() = success
        fun shouldShowToast() = consented
        fun shouldFinish() = consented
    }
}
