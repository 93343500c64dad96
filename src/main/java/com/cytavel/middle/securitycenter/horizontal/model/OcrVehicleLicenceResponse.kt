/*
 * Mutable bean of vehicle licence fields from OCR; every property is nullable and starts as null,
 * with the two dates held as Long values.
 */
package com.cytavel.middle.securitycenter.horizontal.model

class OcrVehicleLicenceResponse {
    var address: String? = null
    var model: String? = null
    var owner: String? = null
    var plateNum: String? = null
    var engineNum: String? = null
    var useCharacter: String? = null
    var vehicleType: String? = null
    var vin: String? = null
    var url: String? = null
    var registerDate: Long? = null
    var issueDate: Long? = null
}
