/*
 * Models a response with status codes, message and optional blacklist data.
 */
package com.cytavel.map.model.blacklist

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BlackListEntity(
    var status: Int = 0,
    var infoCode: Int = 0,
    var info: String = "",
    var data: BlackListData? = null,
)
