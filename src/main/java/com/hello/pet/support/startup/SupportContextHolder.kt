package com.hello.pet.support.startup

import android.content.Context

/**
 * The application context of the pet support libraries, set when AlertPreloader starts.
 */
object SupportContextHolder {
    @JvmStatic
    var context: Context? = null
}
