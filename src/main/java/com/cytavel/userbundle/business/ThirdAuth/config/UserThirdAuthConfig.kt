/*
 * Holds the router path string for the third-party auth bridge.
 */
package com.cytavel.userbundle.business.ThirdAuth.config

object UserThirdAuthConfig {
    const val bridgePath = "/user/thirdAuthBridge"
}
