/*
 * Holds identity or licence OCR fields such as number, name, validity dates and vehicle type. The
 * companion helpers decrypt an encrypted response with AesCipher and parse it as JSON, either in
 * one step with convert, or split into a decrypt-only call and a generic parse-only call.
 */
package com.alnovel.business.repo.model.ocr

import com.cytavel.publicbundle.utils.JsonUtils2
import com.alnovel.business.util.AesCipher

/**
 * <pre>
 * description: Ocr解析结果
 * </pre>
 */
class OcrGetResponse {

    /**
     * 证件号
     */
    var number: String? = null
    /**
     * 姓名
     */
    var name: String? = null
    /**
     * 性别
     */
    var sex: String? = null
    /**
     * 住址
     */
    var address: String? = null
    /**
     * 有效期开始时间
     */
    var validStartDate: Long? = null
    /**
     * 有效期结束时间
     */
    var validEndDate: Long? = null
    /**
     * 发证时间
     */
    var issueDate: Long? = null
    /**
     * 证件照url
     */
    var url: String? = null
    /**
     * 准驾车型/车辆类型
     */
    var vehicleType: String? = null

    companion object {
        fun convert(response: String?): OcrGetResponse? {
            var ocr: OcrGetResponse? = null
            try {
                ocr = JsonUtils2.fromJson(AesCipher.decrypt(response, "SECRET_KEY_PLACEHOLDER", "SECRET_IV_PLACEHOLDER"), OcrGetResponse::class.java)
            } catch (e: Exception) {
                ocr = null
            }
            return ocr
        }

        /**
         * Only decrypts and returns the plain text, so a caller can parse it later, for example
         * with stringConvertToModel; any failure gives null.
         */
        fun convertToString(response: String?): String? {
            var ocr: String? = null
            try {
                ocr = AesCipher.decrypt(response, "SECRET_KEY_PLACEHOLDER", "SECRET_IV_PLACEHOLDER")
            } catch (e: Exception) {
                ocr = null
            }
            return ocr
        }

        /**
         * The reified T lets the JSON parser receive T's class at the call site, and any parsing
         * exception yields null instead of propagating.
         */
        inline fun <reified T> stringConvertToModel(str: String?): T? {
            var model: T? = null
            try {
                model = JsonUtils2.fromJson(str, T :: class.java)
            } catch (e: Exception) {
                model = null
            }

            return model
        }
    }

}
