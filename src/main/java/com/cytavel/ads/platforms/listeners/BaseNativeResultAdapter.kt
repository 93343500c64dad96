/*
 * Holds the creative bean given at construction and a view that only bindView can set.
 */
package com.cytavel.ads.platforms.listeners

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

open class BaseNativeResultAdapter constructor(private val bean: HBAdCreativeBean) :
    INativeResultAdapter {

    fun bindView(view: View) {
        this.view = view
    }

    override val createBean: HBAdCreativeBean
        get() = bean

    /**
     * Stays null until bindView runs, and subclasses can neither override nor assign it.
     */
    final override var view: View? = null
        private set
}
