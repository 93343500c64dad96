/*
 * User login state, write-off flag and token; all three are non-null.
 */
package com.hello.skrecharge.business.home.enity

data class UserInfo(
    val isLogin: Boolean,
    val isWriteOff: Boolean,
    val token: String
)
