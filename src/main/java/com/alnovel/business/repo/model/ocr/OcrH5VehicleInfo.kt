/*
 * Vehicle licence data shaped for the H5 page. Its convert method maps an
 * OcrVehicleLicenceResponse into it by copying each value to a matching field with a
 * vehicleLicense prefix, filling all ten fields.
 */
package com.alnovel.business.repo.model.ocr

/**
 * <pre>
 * description: 与h5交互所需要的行驶证数据
 * </pre>
 */
class OcrH5VehicleInfo {

    /**
     * 车牌号
     */
    var vehicleLicensePlateNum: String? = null
    /**
     * 姓名
     */
    var vehicleLicenseName: String? = null
    /**
     * 地址
     */
    var vehicleLicenseAddress: String? = null
    /**
     * 车型号
     */
    var vehicleLicenseModel: String? = null

    /**
     * 使用性质
     */
    var vehicleLicenseUseCharacter: String? = null

    /**
     * 注册日期
     */
    var vehicleLicenseRegisterDate: Long? = null
    /**
     * 发证日期
     */
    var vehicleLicenseIssueDate: Long? = null

    /**
     * 车辆类型
     */
    var vehicleLicenseVehicleType: String? = null

    /**
     * 车架号
     */
    var vehicleLicenseVin: String? = null
    /**
     * 发动机号
     */
    var vehicleLicenseEngineNum: String? = null

    companion object {
        /**
         * No value is transformed, so nulls and the Long registration and issue dates pass through
         * unchanged, and callers must handle missing values themselves.
         */
        fun convert(response: OcrVehicleLicenceResponse) : OcrH5VehicleInfo {
            val carInfo = OcrH5VehicleInfo()
            carInfo.apply {
                // owner becomes the licence name field, the one field whose source name differs
                // beyond the prefix.
                vehicleLicenseName = response.owner
                vehicleLicensePlateNum = response.plateNum
                vehicleLicenseVin = response.vin
                vehicleLicenseRegisterDate = response.registerDate
                vehicleLicenseIssueDate = response.issueDate
                vehicleLicenseModel = response.model
                vehicleLicenseUseCharacter = response.useCharacter
                vehicleLicenseAddress = response.address
                vehicleLicenseVehicleType = response.vehicleType
                vehicleLicenseEngineNum = response.engineNum
            }

            return carInfo
        }
    }

}
