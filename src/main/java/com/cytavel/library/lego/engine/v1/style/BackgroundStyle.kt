/*
 * Applies an optional drawable background after the base binder has run, clearing any solid colour
 * first; a backgroundResId of 0 leaves the view untouched.
 */
package com.cytavel.library.lego.engine.v1.style

import android.view.View

class BackgroundStyle : BaseLayoutBinder() {
    var backgroundResId: Int = 0

    override fun bindLayoutView(layoutView: View) {
        super.bindLayoutView(layoutView)
        if (backgroundResId != 0) {
            layoutView.setBackgroundColor(0)
            layoutView.setBackgroundResource(backgroundResId)
        }
    }
}
