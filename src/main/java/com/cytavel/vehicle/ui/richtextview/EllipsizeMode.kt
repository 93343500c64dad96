package com.cytavel.vehicle.ui.richtextview

/** Where a rich text that does not fit is cut; anything else cuts at the end. */
enum class EllipsizeMode(val type: String) {
    START("start"),
    MIDDLE("middle"),
    END("end"),
    MARQUEE("marquee")
}
