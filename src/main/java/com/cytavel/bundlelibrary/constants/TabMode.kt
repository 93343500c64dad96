package com.cytavel.bundlelibrary.constants

/** Index of the bottom tab that shows the riding (bike) home page: the first tab. */
object TabMode {
    const val HAS_BIKE = 0
}
