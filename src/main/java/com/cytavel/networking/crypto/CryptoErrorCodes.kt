/*
 * Integer codes for crypto and signing errors, expired secrets, and failed requests or responses.
 */
package com.cytavel.networking.crypto

object CryptoErrorCodes {

    // 加解密过程中出现错误
    const val CRYPTO_ERROR_CODE = -10010

    // 加签异常
    const val SIGN_ERROR_CODE = -10011

    // 密钥过期
    const val SECRET_EXPIRED_CODE = 611

    const val REQUEST_FAILED_CODE = 610

    const val RESPONSE_FAILED_CODE = 612

}
