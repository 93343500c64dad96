/*
 * Credit amounts as nullable strings, plus a nullable credit status flag.
 */
package com.hello.skrecharge.business.home.enity

data class UserProgress(
    val creditAmount: String?,
    val creditAmountTotal: String?,
    val creditStatus: Boolean?
)
