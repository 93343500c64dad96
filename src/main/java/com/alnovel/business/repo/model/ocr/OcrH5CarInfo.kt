/*
 * Car data shaped for the H5 page, copied field by field from an OcrCarResponse.
 */
package com.alnovel.business.repo.model.ocr

/**
 * <pre>
 * description: 与h5交互所需要的车数据
 * </pre>
 */
class OcrH5CarInfo {

    /**
     * 车牌号
     */
    var vehiclePlateNum: String? = null
    /**
     * 车系列
     */
    var vehicleSerial: String? = null

    /**
     * 车品牌
     */
    var vehicleBrand: String? = null
    /**
     * 车颜色
     */
    var vehicleColor: String? = null

    /**
     * 车型号
     */
    var vehicleModelName: String? = null

    companion object {
        /**
         * Only plate, serial, brand and color are copied directly, and the response's type, url
         * and success flag are not carried over.
         */
        fun convert(response: OcrCarResponse) : OcrH5CarInfo {
            val carInfo = OcrH5CarInfo()
            carInfo.apply {
                vehiclePlateNum = response.num
                vehicleSerial = response.serial
                vehicleBrand = response.brand
                vehicleColor = response.color
                // The model name joins brand and serial with one space, so brand B and serial S
                // give "B S".
                vehicleModelName = "${response.brand} ${response.serial}"
            }

            return carInfo
        }
    }

}
