package com.cytavel.routerprotocol.service.driverauth.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 打开H5页面的参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OpenUrlParam(
    /**
     * 页面地址
     */
    var url: String = "",
    var userAgent: String = ""
) : Serializable
