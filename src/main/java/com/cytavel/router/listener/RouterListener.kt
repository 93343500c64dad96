package com.cytavel.router.listener

import com.cytavel.router.RouterRequest

/**
 * 路由请求结果监听
 */
interface RouterListener {

    fun onSuccess(request: RouterRequest)

    fun onError(request: RouterRequest, resultCode: Int)
}
