/*
 * Holds the route path string for the third-party login bridge.
 */
package com.cytavel.userbundle.business.ThirdAuth.route

object BridgeRoute {
    /**
     * 第三方登陆桥接中转路由
     */
    const val THIRD_AUTH_BRIDGE = "/user/thirdAuthBridge"
}
