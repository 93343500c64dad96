/*
 * Holds the request signing that every LBS manager here shares, together with a fixed set of
 * service error codes that callers can check a code against.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.EncryptUtils
import java.util.Locale

object SignManager {

    private val errorCodes =
        arrayListOf(10014, 10015, 10016, 10017, 10019, 10020, 10021, 10022, 10023, 10029, 10044, 10045, 1800)

    const val SRC_TYPE: String = "ANDROID_SDK"

    // Lowercase MD5 of arg0 + timestamp + secretKey
    fun computeSignature(arg: String, secretKey: String, timestamp: String): String {
        return EncryptUtils.encryptMD5ToString(arg + timestamp + secretKey).lowercase(Locale.ENGLISH)
    }

    /**
     * Returns the same list that containsErrorCode reads, so any change made through it alters
     * later checks.
     */
    fun getErrorCodes(): ArrayList<Int> {
        return errorCodes
    }

    fun containsErrorCode(code: Int) = errorCodes.contains(code)

}
