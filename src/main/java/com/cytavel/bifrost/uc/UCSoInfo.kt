/*
 * Keeps one URL and MD5 pair for each ABI in two replaceable companion slots. getUCSoAbi picks the
 * slot from SysUtil.is64Bit, and UCManager.initConfig passes the chosen pair to the dynamic UC
 * init.
 */
package com.cytavel.bifrost.uc

import com.facebook.soloader.SysUtil

/**
 * Download URL and MD5 of the UC core package for each ABI.
 */
class UCSoInfo(private val soUrl: String, private val md5: String) {

    fun getSoUrl(): String {
        return soUrl
    }

    fun getMd5(): String {
        return md5
    }

    companion object {
        private var ucInfo32 = UCSoInfo(
            "https://downloads.example/libmPaaSCore_0.11.0.250523183108_7z_32.zip",
            "7acf8be2a26545f8defc0041c1f76c5c"
        )
        private var ucInfo64 = UCSoInfo(
            "https://downloads.example/libmPaaSCore_0.11.0.250523183108_7z_64.zip",
            "9a480b3d7e78eeebddf26e8fcd8284c2"
        )

        fun getUCSoAbi(): UCSoInfo {
            return if (SysUtil.is64Bit()) ucInfo64 else ucInfo32
        }

        /**
         * Each setter replaces the whole entry, so later getUCSoAbi calls return the new pair. An
         * instance already handed out keeps its old values because its fields are vals.
         */
        fun setUcInfo32(soUrl: String, md5: String) {
            UCSoInfo.ucInfo32 = UCSoInfo(soUrl, md5)
        }

        fun setUcInfo64(soUrl: String, md5: String) {
            UCSoInfo.ucInfo64 = UCSoInfo(soUrl, md5)
        }
    }
}
