/*
 * Holds the mutable settings for an app update flow: where APKs are cached, request parameters,
 * the download strategy, callbacks, the retry limits for checking whether a screen can show the
 * update, an optional Retrofit instance, UI text, and the Wi-Fi and background download flags.
 * Building an instance runs initDeviceAbi, so deviceAbi is filled in before any caller can read
 * it.
 */
package com.cytavel.versionupdate.init.config

import android.os.Build
import android.os.Environment
import android.util.Log

import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener

import java.io.File

import retrofit2.Retrofit

class AppUpdateConfig {
    /**apk download cache dir*/
    internal var apkCacheDir:String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path+File.separator
    internal var params: MutableMap<String, Any>? = null
    internal var downloadStrategy: DownloadStrategy = DownloadStrategy.DEFAULT
    internal var onCheckUpdateListener: OnCheckUpdateListener? = null
    internal var onDownloadUpdateListener: OnDownloadUpdateListener? = null
    internal var canShowUpdateActs:MutableMap<String, String> = mutableMapOf()
    /**max retry count for check act can show update*/
    internal var maxCheckCanUpdateActRetryCount:Int = 30
    /**interval for check act can show update*/
    internal var retryCheckCanUpdateActInterval:Int = 2000
    var appInfo: IAppInfo? = null
    var onUpdateFailureListener: OnUpdateFailureListener? = null
    var retrofit : Retrofit? = null
    internal var isBackgroundDownload: Boolean = false
    internal var isWifiOnly: Boolean = false
    var textConfig: DefaultTextConfig = DefaultTextConfig()
    //cpu abi info
    var deviceAbi:String = ""

    init {
        initDeviceAbi()
    }

    private fun initDeviceAbi(){
        val supportedAbis = Build.SUPPORTED_ABIS
        // SUPPORTED_ABIS lists ABIs in preference order, so index 0 is the primary one; if the
        // array is empty, deviceAbi stays "".
        if(supportedAbis.isNotEmpty()){
            deviceAbi = supportedAbis[0]
        }
        Log.d("AppUpdateConfig","init abi info = $deviceAbi")
    }
}
