/*
 * Numeric codes for the way the UC core is set up.
 */
package com.cytavel.bifrost.uc

enum class UCInitType(val code:Int) {
    COPY(1),
    DOWNGRADE_DOWNLOAD(3),
    LOCAL(4),
    HB_DOWNLOAD(5)
}
