package com.cytavel.map.model.poi

/**
 * The default responseCode of 0 is not 200, so an unfilled response reads as failure.
 */
internal data class HLUbtPoiResponse(
    var responseCode: Int = 0, // 返回码，200 成功 其他 失败
    var rt: Long = 0L, // 响应时长
    var responseMsg: String = "", // 返回信息
)
