package com.cytavel.wechatauth.callback

import org.json.JSONObject

/**
 * 认证回调
 */
interface AuthFinishCallBack {
    /**
     * 认证结束返回结果
     * @param result 返回错误码和相关参数
     */
    fun onAuthFinished(result: JSONObject?)
}
