/*
 * Verifies two native libraries in the app's nativeLibraryDir, named by
 * UCInstallUtils.ucSoAlipayWebViewName and ucSoLibMyWebSdkName, against expected MD5 values, then
 * copies each through UCInstallUtils and reports the outcome as a UCCode. The first library is
 * found, hashed and copied before the second is looked at, so a failure on the second leaves the
 * first copy already made.
 */
package com.cytavel.bifrost.uc

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.facebook.soloader.SysUtil
import java.io.File

object UCSoLoader {

    /**
     * Success carries an MD5 string and failure carries a UCCode; loadUCByLib returns its code
     * directly rather than calling this.
     */
    interface LoadCallback {
        fun onLoadSuccess(md5: String)
        fun onLoadFail(errorCode: UCCode)
    }

    /**
     * Returns the first failing code in check order (LIB_NOT_FIND, then LIB_MD5_FAIL, then
     * LIB_COPY_FAIL, for each library in turn), SUCCESS only when both libraries pass all three
     * steps, and LOCAL_FAIL for any exception.
     */
    fun loadUCByLib(): UCCode {
        try {
            //判断支付宝web库的md5
            val aliPayLibPath =
                    Utils.getApp().applicationInfo.nativeLibraryDir + "/" + UCInstallUtils.ucSoAlipayWebViewName
            val aliPayLibFile = File(aliPayLibPath)
            //支付宝web库是否存在
            if (!aliPayLibFile.exists()) {
                Log.d("Bifrost_UCManager", "loadUCByLib:lib not find Thread = ${Thread.currentThread().name}")
                return UCCode.LIB_NOT_FIND
            }
            Log.d("Bifrost_UCManager", "soLibPayFile.exists")
            // The expected hash is picked by process bitness, so the 32-bit and 64-bit builds each
            // need their own constant.
            val aliPayMd5 = if (SysUtil.is64Bit()) UCInstallUtils.aliPayMd564 else UCInstallUtils.aliPayMd532
            //读取文件md5
            val aliPayLibMd5 = FileUtils.getFileMD5ToString(aliPayLibFile).lowercase()
            Log.d("Bifrost_UCManager", "aliPay_libMd5:md5 =  $aliPayLibMd5 code aliPay_md5 = $aliPayMd5")
            // The computed hash was lowercased, so this case-sensitive comparison matches only a
            // lowercase hex constant.
            if (aliPayMd5 != aliPayLibMd5) {
                return UCCode.LIB_MD5_FAIL
            }
            //复制文件并判断是否成功
            if (!UCInstallUtils.saveSoAliPayToMPaaS(aliPayLibFile)) {
                // Returning here means the second library is never checked.
                return UCCode.LIB_COPY_FAIL
            }

            //判断myweb sdk库的md5
            val myWebLibPath = Utils.getApp().applicationInfo.nativeLibraryDir + "/" + UCInstallUtils.ucSoLibMyWebSdkName
            val myWebLibFile = File(myWebLibPath)
            //myweb sdk库是否存在
            if (!myWebLibFile.exists()) {
                Log.d("Bifrost_UCManager", "loadUCByLib:lib not find Thread = ${Thread.currentThread().name}")
                return UCCode.LIB_NOT_FIND
            }
            Log.d("Bifrost_UCManager", "soMyWebFile.exists")
            val myWebMd5 = if (SysUtil.is64Bit()) UCInstallUtils.myWebMd564 else UCInstallUtils.myWebMd532
            //读取文件md5
            val myWebLibMd5 = FileUtils.getFileMD5ToString(myWebLibFile).lowercase()
            Log.d("Bifrost_UCManager", "loadUCByLib:myWeb_libMd5 =  $myWebLibMd5 code myWeb_md5 = $myWebMd5")
            if (myWebMd5 != myWebLibMd5) {
                return UCCode.LIB_MD5_FAIL
            }

            //复制文件并判断是否成功
            return if (UCInstallUtils.saveSoMyWebToMPaaS(myWebLibFile)) {
                UCCode.SUCCESS
            } else {
                UCCode.LIB_COPY_FAIL
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return UCCode.LOCAL_FAIL
        }
    }
}
