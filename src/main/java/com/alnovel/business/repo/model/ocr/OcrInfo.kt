/*
 * Holds driver-licence fields read by OCR, as nullable strings and nullable Long dates. convert
 * copies a response's fields one by one into a new instance and gives each one a driverLicense
 * prefix.
 */
package com.alnovel.business.repo.model.ocr

class OcrInfo {
    var driverLicenseEndDate: Long? = null
    var driverLicenseFirstIssueDate: Long? = null
    var driverLicenseStartDate: Long? = null
    var driverLicenseNumber: String? = ""
    var driverLicenseName: String? = ""
    var driverLicenseVehicleType: String? = ""
    var driverLicenseSex: String? = ""
    var driverLicenseAddress: String? = ""

    companion object {
        /**
         * All eight fields are overwritten, so each takes the response's value instead of its
         * default. response.issueDate goes to driverLicenseFirstIssueDate, and validStartDate and
         * validEndDate become the start and end dates.
         */
        fun convert(response: OcrGetResponse): OcrInfo {
            val bean = OcrInfo()
            bean.apply {
                driverLicenseName = response.name
                driverLicenseNumber = response.number
                driverLicenseSex = response.sex
                driverLicenseAddress = response.address
                driverLicenseVehicleType = response.vehicleType
                driverLicenseFirstIssueDate = response.issueDate
                driverLicenseStartDate = response.validStartDate
                driverLicenseEndDate = response.validEndDate
            }
            return bean
        }
    }
}
