/*
 * Home module payload with optional digital data and optional user info.
 */
package com.hello.skrecharge.business.home.enity

data class LegoHomeModule(
    val digital: Digital?,
    val userInfo: UserInfo?
)
