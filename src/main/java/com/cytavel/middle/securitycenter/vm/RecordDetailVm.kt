package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/**
 * The trip record details (scene 1005): the scene's texts and the order's record switch.
 */
class RecordDetailVm : ViewModel() {
    /** The scene's page; null when it could not be loaded. */
    val recordAuthData = MutableLiveData<RecordAuthResult?>()
    val apiState = MutableLiveData<ApiState.State>()
    val switchResult = MutableLiveData<SwitchResult>()
    val recordStatus = MutableLiveData<GetRecordStatusResult?>()

    fun loadRecordAuth(userType: String) {
        apiState.value = ApiState.State.Loading
        viewModelScope.launch {
            val response = runCatching { SecurityNetApi.authorizeRecord(SCENE_NO, userType) }.getOrNull()
            apiState.value = if (response?.isSuccess == true) ApiState.State.Success else ApiState.State.Error(response?.msg)
            recordAuthData.value = response?.data?.takeIf { response.isSuccess }
        }
    }

    fun queryRecordStatus() {
        viewModelScope.launch {
            val response = runCatching { SecurityNetApi.fetchRecordStatus() }.getOrNull()
            recordStatus.value = response?.data?.takeIf { response.isSuccess }
        }
    }

    /** Opens or closes the order's recording on the server; closing, the answer says whether it may stop. */
    fun switchRecord(orderGuid: String?, open: Boolean) {
        viewModelScope.launch {
            val result = runCatching {
                SecurityNetApi.submitRecord(SubmitRecordRequest(orderGuid = orderGuid, status = if (open) "1" else "0", sceneNo = SCENE_NO))
            }.getOrNull()
            switchResult.value = SwitchResult(open, result?.isSuccess == true, result?.data == true, result?.msg)
        }
    }

    /** Without the microphone the order's recording is reported closed. */
    fun reportRecordClosed(orderGuid: String?) {
        viewModelScope.launch {
            runCatching { SecurityNetApi.submitRecord(SubmitRecordRequest(orderGuid = orderGuid, status = "0", sceneNo = SCENE_NO)) }
        }
    }

    class SwitchResult(val isOpen: Boolean, val isSuccess: Boolean, val canStop: Boolean, val message: String?)

    companion object {
        private const val SCENE_NO = "1005"
    }
}
