package com.alnovel.business.repo.model.ocr

import com.cytavel.networking.http.core.ActionValue
import com.alnovel.business.repo.model.DriverAuthApiModel

/**
 * <pre>
 * description: 获取ocr结果
 * </pre>
 */

@ActionValue("hitch.register.getOcrInfo")
class OcrGetRequest() : DriverAuthApiModel() {
    /**
     * 证件类型
     */
    var ocrCardType: Int? = 3
    /**
     * 使用场景
     */
    var bizScene: String? = "HITCH_NORMAL"
    /**
     * url
     */
    var url: String? = ""
    /**
     * 请求类型
     */
    var ocrType: String? = "102"

    /**
     * 请求类型
     */
    var fromType: String? = "101"

}
