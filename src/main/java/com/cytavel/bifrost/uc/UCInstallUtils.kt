/*
 * Builds fixed file names and paths inside an app-private plugins directory, copies a UC core zip
 * or one of its two .so files there, and then records the zip path and web SDK version in a
 * preference store under a fixed key. Every file name includes MYWEB_VERSION, so a version change
 * produces new names. The MD5 constants are only exposed through getters.
 */
package com.cytavel.bifrost.uc

import android.content.Context
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager
import com.blankj.utilcode.util.FileUtils
import com.mpaas.mriver.myweb.MYWebSdkConstants
import java.io.File

object UCInstallUtils {
    private const val MPAAS_LOCAL_UPDATE_PATH_KEY = "h5_kernelLocalUpdatePath"
    private val so_libalipaywebview_Name = "libalipaywebview_" + MYWebSdkConstants.MYWEB_VERSION + "_7z.so"
    private fun getSoAliPayFilePath(): String = getUCDownDirPath() + "/" + so_libalipaywebview_Name
    val ucSoAlipayWebViewName: String
        get() = so_libalipaywebview_Name

    private val so_libmyweb_sdk_Name = "libmyweb_sdk_" + MYWebSdkConstants.MYWEB_VERSION + ".so"
    private fun getSoMyWebFilePath(): String = getUCDownDirPath() + "/" + so_libmyweb_sdk_Name
    val ucSoLibMyWebSdkName: String
        get() = so_libmyweb_sdk_Name
    // mPaass会找这个路径
    private const val MPAAS_PLUGIN_LIB_DIR = "plugins_lib"
    /**
     * Resolves the application context through RVProxy on every call. Context.getDir creates the
     * directory if it is missing, so callers can copy into the returned path without creating it
     * first.
     */
    internal fun getUCDownDirPath(): String {
        val rvEnvironmentService = (RVProxy.get(RVEnvironmentService::class.java) as RVEnvironmentService)
        return rvEnvironmentService.applicationContext.getDir(
            MPAAS_PLUGIN_LIB_DIR,
            Context.MODE_PRIVATE
        ).path
    }
    private val soZipName = "libmPaaSCore_0.11.0.250523183108_7z" + ".zip"
    private fun getUcZipDownFilePath(): String = getUCDownDirPath() + "/" + soZipName
    val ucSoZipName: String
        get() = soZipName


    private const val aliPay_md5_64 = "e1973565078ad226e517b12c08e983c3"
    private const val aliPay_md5_32 = "2a060594458e53ec746396b4cc990d98"
    private const val myWeb_md5_64 = "84ad9f1901793cf1c0d79567f516dfa4"
    private const val myWeb_md5_32 = "84ad9f1901793cf1c0d79567f516dfa4"

    val aliPayMd564: String
        get() = aliPay_md5_64
    val aliPayMd532: String
        get() = aliPay_md5_32
    val myWebMd532: String
        get() = myWeb_md5_32
    val myWebMd564: String
        get() = myWeb_md5_64

    /**
     * Writes both entries and then commits. It always records the zip path, even when it runs
     * after copying one of the .so files.
     */
    private fun saveDownInfo() {
        val rvEnvironmentService = (RVProxy.get(RVEnvironmentService::class.java) as RVEnvironmentService)
        val sharedManager = SharedPreferencesManager.getInstance(
            rvEnvironmentService.applicationContext,
            MPAAS_LOCAL_UPDATE_PATH_KEY
        )
        sharedManager.putString("path", getUcZipDownFilePath())
        sharedManager.putString("version", MYWebSdkConstants.MYWEB_VERSION)
        sharedManager.commit()
    }

    /**
     * Returns true only when the copy succeeds, and only then updates the stored path and version.
     * A failed copy leaves the preferences unchanged.
     */
    fun saveToMPaaS(file: File): Boolean {
        if (FileUtils.copy(file, File(getUcZipDownFilePath()))) {
            saveDownInfo()
            return true
        }
        return false
    }

    /**
     * Uses the same copy-then-record flow as saveToMPaaS for the versioned alipaywebview .so, and
     * saveSoMyWebToMPaaS does the same for the myweb_sdk .so.
     */
    fun saveSoAliPayToMPaaS(file: File): Boolean {
        if (FileUtils.copy(file, File(getSoAliPayFilePath()))) {
            saveDownInfo()
            return true
        }
        return false
    }

    fun saveSoMyWebToMPaaS(soMyWebFile: File): Boolean {
        if (FileUtils.copy(soMyWebFile, File(getSoMyWebFilePath()))) {
            saveDownInfo()
            return true
        }
        return false
    }
}
