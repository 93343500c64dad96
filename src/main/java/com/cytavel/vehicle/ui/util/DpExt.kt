package com.cytavel.vehicle.ui.util

/**
 * dp to px with the system display density, as an extension of a dp count.
 */
fun Int.dp2px(): Int = DpUtils2.dp2px(this)

fun Int.dpToPx(): Int = DpUtils2.dpToPx(this)
