/*
 * Accepts an item when the point at ratio of its height lies strictly inside the list's window
 * span, trimmed by offsetTop and offsetBottom.
 */
package com.cytavel.library.lego.support.expose

import android.view.View

open class ExposeRangeChecker : ExposeChecker() {

    override fun isExposed(itemView: View, itemLocInWindow: IntArray, recyclerView: View): Boolean {
        if (itemLocInWindow.size != 2) {
            return false
        }

        val topLocation = (itemLocInWindow[1] + itemView.height * 1.0f * ratio).toInt()

        // Example: an item at y 400 with height 200 and ratio 0.5 gives 500. A list at y 100 with
        // height 1000 gives 100 < 500 < 1100, so the item is exposed. A missing location counts as
        // 0.
        val locInWindow = rvLocInWindow?.get(1) ?: 0

        val top = locInWindow + offsetTop

        val bottom = locInWindow + recyclerView.height - offsetBottom

        return topLocation > top && topLocation < bottom

    }


}
