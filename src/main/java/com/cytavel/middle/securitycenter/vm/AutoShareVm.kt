package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import kotlinx.coroutines.launch

/**
 * The trip auto-share settings of one journey type: the night (inner) and cross-city shares.
 */
class AutoShareVm : ViewModel() {
    private val shareInfo = MutableLiveData<AutoShareInfoResult>()
    private val saveResult = MutableLiveData<Boolean>()
    private var journeyType = 4

    fun shareInfo(): LiveData<AutoShareInfoResult> = shareInfo

    fun saveResult(): LiveData<Boolean> = saveResult

    fun loadAutoShareInfo(journeyType: Int) {
        this.journeyType = journeyType
        viewModelScope.launch {
            val result = SecurityNetApi.fetchAutoShareInfo(journeyType)
            val data = result.data
            if (result.isSuccess && data != null) {
                shareInfo.value = data
            }
        }
    }

    /**
     * innerShare picks the night share (type 1) or the cross-city one (type 2); enable is 1 or 0.
     */
    fun saveSettings(innerShare: Boolean, enable: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            val request = UpdateAutoShareRequest(journeyType, if (innerShare) 1 else 2, enable, startTime, endTime)
            saveResult.value = SecurityNetApi.updateAutoShare(request).isSuccess
        }
    }
}
