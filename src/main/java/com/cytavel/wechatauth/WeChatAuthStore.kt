package com.cytavel.wechatauth

import com.cytavel.wechatauth.callback.AuthFinishCallBack

/**
 * 保存正在进行的微信授权的回调，结果到达时取出一次
 */
object WeChatAuthStore {

    private var callback: AuthFinishCallBack? = null

    fun setCallback(callback: AuthFinishCallBack?) {
        this.callback = callback
    }

    fun getCallback(): AuthFinishCallBack? = callback

    fun clearCallback() {
        callback = null
    }
}
