/*
 * Defines the contract for a face-verification backend, which starts a check and reports success
 * or failure through AuthListener2.
 */
package com.cytavel.facebundle

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.AuthSuccessData

interface FaceAuthProvider {
    /**
     * 开始人脸验证
     */
    fun startAuth(context: Context?, authRequestInfo: AuthRequestInfo, listener: AuthListener2)

    interface AuthListener2 {
        fun onAuthSuccess(data: AuthSuccessData? = null)
        // All arguments default to null, so callers may pass only errMsg by name.
        fun onAuthFail(errCode: String? = null, errMsg: String? = null)
    }
}
