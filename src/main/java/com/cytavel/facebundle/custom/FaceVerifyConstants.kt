/*
 * Holds the shared values for the face verification flow: the extra keys under which a result
 * intent carries the success flag, result code and message, the camera permission list, the
 * default auth type, and status and request codes.
 */
package com.cytavel.facebundle.custom

object FaceVerifyConstants {
    val defaultFlag = 1
    /** 人脸结果验证成功结果的参数键 */
    val verifySucceedKey = "intent_bundle_key_verify_succeed"
    /** 人脸结果验证成功结果的状态码参数键 */
    val resultCodeKey = "intent_bundle_key_result_code"
    /** 人脸结果验证成功结果的消息参数键 */
    val resultMessageKey = "intent_bundle_key_result_message"
    /** 权限列表 */
    val permissionList = arrayOf("android.permission.CAMERA")
    /** 默认人脸验证类型 */
    val defaultAuthType = 7
    /** 错误码 */
    val errorCode = 41000
    /** 取消码 */
    val cancelCode = 1009

    /**
     * 人脸认证页面的请求码
     */
    val activityRequestCode = 8
}
