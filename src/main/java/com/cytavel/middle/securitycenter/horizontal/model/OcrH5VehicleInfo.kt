/*
 * Holds vehicle-licence data under the field names used for H5 decoding. It is filled only through
 * convert, which creates a fresh instance from an OcrVehicleLicenceResponse. convert copies ten
 * values one-to-one and leaves the response untouched.
 */
package com.cytavel.middle.securitycenter.horizontal.model

/**
 * 行驶证扫描返回结果(H5解码使用)
 */
class OcrH5VehicleInfo {
    /**
     * 所有人
     */
    var vehicleLicenseName: String? = null

    /**
     * 车牌号
     */
    var vehicleLicensePlateNum: String? = null

    /**
     * 车辆识别代码
     */
    var vehicleLicenseVin: String? = null

    /**
     * 注册日期
     */
    var vehicleLicenseRegisterDate: Long? = null

    /**
     * 发证日期
     */
    var vehicleLicenseIssueDate: Long? = null

    /**
     * 品牌型号
     */
    var vehicleLicenseModel: String? = null


    /**
     * 使用性质 非营运
     */
    var vehicleLicenseUseCharacter: String? = null

    /**
     * 地址
     */
    var vehicleLicenseAddress: String? = null

    /**
     * 车辆类型大类 小型车
     */
    var vehicleLicenseVehicleType: String? = null

    /**
     * 发动机号码
     */
    var vehicleLicenseEngineNum: String? = null

    companion object {
        /**
         * Each field is assigned straight from the response property of matching meaning. A null
         * in the response stays null here, and no value is checked, trimmed or reformatted.
         * registerDate and issueDate pass through as they are, so they keep whatever unit the
         * response uses.
         */
        fun convert(response: OcrVehicleLicenceResponse): OcrH5VehicleInfo {
            return OcrH5VehicleInfo().apply {
                vehicleLicenseName=response.owner
                vehicleLicensePlateNum=response.plateNum
                vehicleLicenseVin=response.vin
                vehicleLicenseRegisterDate=response.registerDate
                vehicleLicenseIssueDate=response.issueDate
                vehicleLicenseModel=response.model
                vehicleLicenseUseCharacter=response.useCharacter
                vehicleLicenseAddress=response.address
                vehicleLicenseVehicleType=response.vehicleType
                vehicleLicenseEngineNum=response.engineNum
            }
        }
    }
}
