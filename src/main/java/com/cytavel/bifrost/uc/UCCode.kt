/*
 * Outcome codes for loading the UC core; zero means success.
 */
package com.cytavel.bifrost.uc

enum class UCCode(val code: Int){
    SUCCESS(0),
    LOCAL_FAIL(1),
    LIB_NOT_FIND(2),
    LIB_COPY_FAIL(3),
    LIB_MD5_FAIL(4),
    DOWNLOAD_FAIL(5),
    HB_DOWNLOAD_FAIL(6),
}
