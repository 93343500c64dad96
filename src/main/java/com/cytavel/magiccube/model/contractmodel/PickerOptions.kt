/*
 * Groups a picker's display settings and its date-range settings as nullable strings.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.property.StringProperty

class PickerOptions {
    @StringProperty
    var fontSize: String? = null

    @StringProperty
    var textCenterColor: String? = null

    @StringProperty
    var textOuterColor: String? = null

    @StringProperty
    var itemVisibleCount: String? = null

    @StringProperty
    var pickerItemHeight: String? = null

    /**
     * Dates and counts are all held as text, and no format or ordering is enforced here.
     */
    @StringProperty
    var startDate: String? = null

    @StringProperty
    var endDate: String? = null

    @StringProperty
    var selectDate: String? = null
}
