package com.alnovel.business.repo.model.ocr

import com.cytavel.networking.http.core.ActionValue
import com.alnovel.business.repo.model.DriverAuthApiModel

/**
 * <pre>
 * description: 获取ocr结果
 * </pre>
 */

@ActionValue("hitch.recruit.getVehicleOcrInfo")
class OcrCarInfoGetRequest() : DriverAuthApiModel() {

    /**
     * 使用场景
     */
    var bizScene: String? = "HITCH_NORMAL"
    /**
     * url
     */
    var url: String? = ""

}
