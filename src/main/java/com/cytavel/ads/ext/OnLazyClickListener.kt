/*
 * Click listener that forwards a click to onLazyClick only for a non-null view whose clickEnable()
 * check passes.
 */
package com.cytavel.ads.ext

import android.view.View
import com.cytavel.atlas.utils.DoubleTapGuard

interface OnLazyClickListener : View.OnClickListener {

    fun onLazyClick(view: View)

    fun getDoubleTap(): DoubleTapGuard = DoubleTapGuard()

    override fun onClick(view: View?) {
        if (view != null && view.clickEnable()) {
            onLazyClick(view)
        }
    }
}
