/*
 * Defines two fixed client-type values, SK_BASE and SK_BUSINESS, as enum constants.
 */
package com.hello.skrecharge.business.common.net

enum class ClientTypeEnums {
    SK_BASE,

    SK_BUSINESS
}
