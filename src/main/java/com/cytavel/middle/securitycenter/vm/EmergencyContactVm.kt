package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnovel.business.util.AesCipher
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.publicbundle.utils.JsonUtils2
import kotlinx.coroutines.launch

/**
 * The user's emergency contacts. The server keeps them as one encrypted JSON array; refresh
 * decrypts it into the list, saveContacts stores an already encrypted array ("" or null clears).
 */
class EmergencyContactVm : ViewModel() {
    private val contacts = MutableLiveData<ArrayList<EmergencyContact>>()
    private val apiState = MutableLiveData<ApiState.State>()
    private val loading = MutableLiveData<Boolean>()
    private val saveResult = MutableLiveData<Boolean>()

    fun contacts(): LiveData<ArrayList<EmergencyContact>> = contacts

    fun apiState(): LiveData<ApiState.State> = apiState

    fun loading(): LiveData<Boolean> = loading

    fun getSaveResult(): LiveData<Boolean> = saveResult

    fun refresh() {
        viewModelScope.launch {
            val result = SecurityNetApi.fetchEmergencyContact()
            if (result.isSuccess) {
                val json = AesCipher.decrypt(result.data)
                val list = json?.let { JsonUtils2.fromJson(it, Array<EmergencyContact>::class.java) }
                contacts.value = list?.toCollection(ArrayList()) ?: ArrayList()
            } else {
                apiState.value = ApiState.State.Error(result.msg)
            }
        }
    }

    fun saveContacts(encryptedContacts: String?) {
        loading.value = true
        viewModelScope.launch {
            val result = SecurityNetApi.updateEmergencyContacts(encryptedContacts ?: "")
            loading.value = false
            if (!result.isSuccess) {
                apiState.value = ApiState.State.Error(result.msg)
            }
            saveResult.value = result.isSuccess
        }
    }
}
