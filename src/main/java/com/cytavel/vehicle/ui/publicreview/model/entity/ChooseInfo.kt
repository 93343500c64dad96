package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * One answer option of a review question: its index, text and icon.
 */
class ChooseInfo {
    var index: Int = 0
    var desc: String? = null
    var icon: String? = null
}
