/*
 * Receives the result of a launched mini program as a string.
 */
package com.cytavel.platform.service.common.miniprogram

interface MiniProgramCallback {
    /**
     * 小程序回调
     */
    fun onResult(result: String)
}
