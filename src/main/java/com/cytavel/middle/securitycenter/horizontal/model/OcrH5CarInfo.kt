/*
 * Reshapes an OcrCarResponse into the field names used for H5 decoding. convert copies four values
 * and builds one combined model name.
 */
package com.cytavel.middle.securitycenter.horizontal.model

/**
 * 行驶证扫描返回结果(H5解码使用)
 */
class OcrH5CarInfo {
    /**
     * 车牌号
     */
    var vehiclePlateNum: String? = null

    /**
     * 车系
     */
    var vehicleSerial: String? = null

    /**
     * 品牌
     */
    var vehicleBrand: String? = null

    /**
     * 车身颜色
     */
    var vehicleColor: String? = null

    /**
     * 品牌与车系组合名称
     */
    var vehicleModelName: String? = null

    companion object {
        fun convert(response: OcrCarResponse): OcrH5CarInfo {
            return OcrH5CarInfo().apply {
                vehiclePlateNum = response.num
                vehicleSerial = response.serial
                vehicleBrand = response.brand
                vehicleColor = response.color

                // The template prints null parts as the text "null". Brand "A" with serial "B"
                // gives "A B", and brand "A" with a null serial gives "A null".
                vehicleModelName = "${response.brand} ${response.serial}"
            }
        }
    }
}
