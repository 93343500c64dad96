package com.cytavel.middle.securitycenter.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.bundlelibrary.util.StringDigest
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.activity.CertLoadingActivity
import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper
import com.cytavel.middle.securitycenter.video.ICarCheckResult
import com.cytavel.middle.securitycenter.video.VideoUploader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * Uploads the certification clip to OSS and waits for the car check: passed (1001), rejected
 * (2001/2002), or the upload failed (998). stop ends the wait without an answer (the loading page
 * reports its own timeout).
 */
class VideoUploadingVm : ViewModel() {

    class UploadState(val isDone: Boolean, val isSuccess: Boolean, val title: String?, val code: String?)

    private val state = MutableLiveData<UploadState>()
    private var intervalMs = CertLoadingActivity.DEFAULT_INTERVAL_MS
    private var job: Job? = null

    fun uploadState(): LiveData<UploadState> = state

    fun setIntervalMs(intervalMs: Long) {
        this.intervalMs = intervalMs
    }

    fun upload(context: Context, filePath: String, plateNum: String) {
        val failTitle = context.getString(R.string.cert_upload_fail_title)
        job = viewModelScope.launch {
            val ossPath = "certVideo/${StringDigest.digest(plateNum)}/${File(filePath).name}"
            val eTag = try {
                VideoUploader.uploadFile2OSS(filePath, ossPath)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ""
            }
            if (eTag.isEmpty()) {
                state.value = UploadState(true, false, failTitle, CarCerRequestHelper.RESULT_CODE_998)
                return@launch
            }
            try {
                VideoUploader.getResultStatus("", ossPath, UUID.randomUUID().toString(), "1", object : ICarCheckResult {
                    override fun onPassed() {
                        state.value = UploadState(true, true, null, CarCerRequestHelper.RESULT_CODE_1001)
                    }

                    override fun onRejected(code: String) {
                        state.value = UploadState(true, false, null, code)
                    }
                })
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                state.value = UploadState(true, false, failTitle, CarCerRequestHelper.RESULT_CODE_998)
            }
        }
    }

    fun stop(timeout: Boolean) {
        job?.cancel()
        job = null
    }
}
