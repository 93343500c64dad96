package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/**
 * The security-centre home: loads its tips, column and settings; a failed load delivers null.
 */
class SecurityCenterVm : ViewModel() {
    private val resultLiveData = MutableLiveData<SecurityMainResult?>()
    private val stateLiveData = MutableLiveData<ApiState.State>()

    fun getResultLiveData(): LiveData<SecurityMainResult?> = resultLiveData

    fun getStateLiveData(): LiveData<ApiState.State> = stateLiveData

    fun loadData(userType: Int, productType: Int) {
        stateLiveData.value = ApiState.State.Loading
        viewModelScope.launch {
            val result = SecurityNetApi.fetchSecurityCenterMain(SecurityCenterMainRequest(userType, productType))
            stateLiveData.value = if (result.isSuccess) ApiState.State.Success else ApiState.State.Error(result.msg)
            resultLiveData.value = if (result.isSuccess) result.data else null
        }
    }
}
