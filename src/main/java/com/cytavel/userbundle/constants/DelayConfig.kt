/*
 * Groups millisecond delay constants from shortest to longest: 500, 2300, 2500 and 2600.
 */
package com.cytavel.userbundle.constants

object DelayConfig {
    /**
     * 0.5秒
     */
    const val TIMEOUT_SHORT = 500

    /**
     * 2.3秒
     */
    const val TIMEOUT_MEDIUM = 2300

    /**
     * 2.5秒
     */
    const val TIMEOUT_LONG = 2500

    /**
     * 2.6秒
     */
    const val TIMEOUT_LONGEST = 2600
}
