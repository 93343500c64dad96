/*
 * Numeric codes for the moment at which UC core initialization happens.
 */
package com.cytavel.bifrost.uc

enum class UCInitTime(val code:Int) {
    LOCAL_INIT(0),
    PRELOAD_NET(1),
    MINI_APP_OPEN(4)
}
