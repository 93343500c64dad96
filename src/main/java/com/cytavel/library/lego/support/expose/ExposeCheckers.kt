package com.cytavel.library.lego.support.expose

import android.view.View

class ExposeCheckers {

    companion object {

        /**
         * Checks an item against a ratio of its height, e.g. for a card with its own expose rate.
         */
        val defaultChecker get() = DefaultChecker

        object DefaultChecker {
            fun isValidExpose(
                itemView: View, itemLocInWindow: IntArray, recyclerView: View,
                rvLocInWindow: IntArray, offsetTop: Int, offsetBottom: Int, ratio: Float
            ): Boolean? = isItemCentered(
                itemView, itemLocInWindow, recyclerView, rvLocInWindow, offsetTop, offsetBottom, ratio
            )
        }

        /**
         * Checks whether the point at [ratio] of the item's height lies between the list's
         * top plus [offsetTop] and its bottom minus [offsetBottom], in window coordinates.
         * Returns null if [itemLocInWindow] does not hold exactly two coordinates.
         */
        fun isItemCentered(itemView: View, itemLocInWindow: IntArray, recyclerView: View,
                rvLocInWindow: IntArray,
                offsetTop: Int, offsetBottom: Int, ratio: Float = 0.5f
        ): Boolean? {

            if (itemLocInWindow.size != 2) {
                return null
            }

            // For example, list y 50, offsetTop 20, height 800, offsetBottom 100 give bounds
            // 70..750. Both bounds are strict, so a point exactly on an edge is not centered.
            val topLocation = (itemLocInWindow[1] + itemView.height * 1.0f * ratio).toInt()

            val top = rvLocInWindow[1] + offsetTop

            val bottom = rvLocInWindow[1] + recyclerView.height - offsetBottom

            return topLocation > top && topLocation < bottom
        }
    }

}
