package com.alnovel.business.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 人脸识别结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FaceResultParam(
    var code: Int = -1,

    /**
     * 失败原因
     */
    var error: String = ""
) : Serializable
