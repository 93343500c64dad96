package com.cytavel.middle.securitycenter.net.result

import com.cytavel.networking.http.core.HiResponse

/**
 * A gateway answer reduced to what the screens read: success, its data, or the failure message.
 */
class ApiResult<T>(val isSuccess: Boolean, val data: T?, val code: Int, val msg: String?) {

    companion object {
        fun <T> result(response: HiResponse<T>): ApiResult<T> =
            ApiResult(response.isSuccess, response.data, response.code, response.msg)
    }
}
