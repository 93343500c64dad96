/*
 * Models vehicle-licence fields recognized from a photo, with the registration and issue dates as
 * nullable Long values. convert turns an AES-encrypted JSON string into an instance: it decrypts
 * with a fixed key and IV, then parses the plaintext with JsonUtils2.
 */
package com.alnovel.business.repo.model.ocr

import com.cytavel.publicbundle.utils.JsonUtils2
import com.alnovel.business.util.AesCipher

class OcrVehicleLicenceResponse {
    /**
     * 车牌
     */
    var plateNum: String? = null

    /**
     * 车主
     */
    var owner: String? = null

    /**
     * 车辆Veh型号
     */
    var model: String? = null

    /**
     * 住址
     */
    var address: String? = null

    /**
     * 车辆识别码
     */
    var vin: String? = null

    /**
     * 发动机号
     */
    var engineNum: String? = null

    /**
     * 车辆类型
     */
    var vehicleType: String? = null

    /**
     * 车辆用途
     */
    var useCharacter: String? = null

    /**
     * 注册日期
     */
    var registerDate: Long? = null

    /**
     * 发证日期
     */
    var issueDate: Long? = null

    /**
     * 图片URL
     */
    var url: String? = null

    companion object {
        /**
         * Any Exception thrown while decrypting or parsing is caught and becomes null. A caller
         * therefore gets the same null for bad ciphertext and for malformed JSON.
         */
        fun convert(response: String?): OcrVehicleLicenceResponse? {
            return try {
                JsonUtils2.fromJson(AesCipher.decrypt(response, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"), OcrVehicleLicenceResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
