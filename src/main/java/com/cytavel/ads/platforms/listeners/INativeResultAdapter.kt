/*
 * Exposes a native ad's creative bean and its view, which may be null.
 */
package com.cytavel.ads.platforms.listeners

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

interface INativeResultAdapter {
    val createBean: HBAdCreativeBean
    val view: View?
}
