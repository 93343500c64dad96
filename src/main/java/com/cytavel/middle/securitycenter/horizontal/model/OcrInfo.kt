/*
 * Holds driver-licence data under the field names exposed to callers. convert builds it from an
 * OcrGetResponse. The string fields start as "" and the three dates start as null.
 */
package com.cytavel.middle.securitycenter.horizontal.model

/**
 * 驾驶证扫描返回结果
 */
class OcrInfo {
    /**
     * 驾照证件号
     */
    var driverLicenseNumber: String? = ""

    /**
     * 姓名
     */
    var driverLicenseName: String? = ""

    /**
     * 准驾车型
     */
    var driverLicenseVehicleType: String? = ""

    /**
     * 性别
     */
    var driverLicenseSex: String? = ""

    /**
     * 地址
     */
    var driverLicenseAddress: String? = ""

    /**
     * 初次领证日期
     */
    var driverLicenseFirstIssueDate: Long? = null

    /**
     * 证件有效期开始时间
     */
    var driverLicenseStartDate: Long? = null

    /**
     * 证件有效期结束时间
     */
    var driverLicenseEndDate: Long? = null


    companion object {
        /**
         * Every string field is overwritten with the response value, so a null in the response
         * replaces the "" default with null. issueDate becomes the first-issue date, and
         * validStartDate and validEndDate become the validity range. The url is not carried over.
         */
        fun convert(response: OcrGetResponse): OcrInfo {
            return OcrInfo().apply {
                driverLicenseName = response.name
                driverLicenseNumber = response.number
                driverLicenseSex = response.sex
                driverLicenseAddress = response.address
                driverLicenseVehicleType = response.vehicleType
                driverLicenseFirstIssueDate = response.issueDate
                driverLicenseStartDate = response.validStartDate
                driverLicenseEndDate = response.validEndDate
            }
        }
    }
}
