/*
 * Holds vehicle OCR fields such as plate, brand, type, color, serial, image url and a success
 * flag, and builds them from an encrypted response string by decrypting it with AesCipher and then
 * parsing the JSON.
 */
package com.alnovel.business.repo.model.ocr

import com.cytavel.publicbundle.utils.JsonUtils2
import com.alnovel.business.util.AesCipher

/**
 * <pre>
 * description: Ocr解析结果
 * </pre>
 */
class OcrCarResponse {

    /**
     * 车牌号
     */
    var num: String? = null
    /**
     * 品牌
     */
    var brand: String? = null
    /**
     * 类型
     */
    var type: String? = null
    /**
     * 颜色
     */
    var color: String? = null
    /**
     * 型号
     */
    var serial: String? = null
    /**
     * url
     */
    var url: String? = null
    /**
     * 成功与否
     */
    var isSuccess: Boolean? = false

    companion object {
        /**
         * Decryption and parsing share one try block, so any exception from either step makes this
         * return null.
         */
        fun convert(response: String?): OcrCarResponse? {
            var ocr: OcrCarResponse? = null
            try {
                ocr = JsonUtils2.fromJson(AesCipher.decrypt(response, "SECRET_KEY_PLACEHOLDER", "SECRET_IV_PLACEHOLDER"), OcrCarResponse::class.java)
            } catch (e: Exception) {
                ocr = null
            }
            return ocr
        }

    }

}
