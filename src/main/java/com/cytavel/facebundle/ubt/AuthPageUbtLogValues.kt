package com.cytavel.facebundle.ubt

import com.cytavel.facebundle.ubt.event.AuthEvent

/** The face-auth steps that are tracked. */
object AuthPageUbtLogValues {
    @JvmField val FACE_AUTH_START_SUCCESS = AuthEvent("face_auth_start_success")
    @JvmField val FACE_AUTH_START_FAILURE = AuthEvent("face_auth_start_failure")
    @JvmField val FACE_AUTH_SUCCESS = AuthEvent("face_auth_success")
    @JvmField val FACE_AUTH_FAILURE = AuthEvent("face_auth_failure")
    @JvmField val FACE_AUTH_USER_CANCEL = AuthEvent("face_auth_user_cancel")
    @JvmField val FACE_AUTH_SERVER_SUCCESS = AuthEvent("face_auth_server_success")
    @JvmField val FACE_AUTH_SERVER_FAILURE = AuthEvent("face_auth_server_failure")
}
