/*
 * Selects which client RetrofitProvider builds; the login API uses SK_BASE.
 */
package com.caltalor.business.login.net

enum class ClientTypeEnums {
    SK_BASE,
    SK_BUSINESS
}
