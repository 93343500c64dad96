/*
 * Holds a timestamp, assigned appKey and src, and a signature; all default to empty strings.
 */
package com.cytavel.map.model.poi

class PoiArg1 {
    /**
     * 时间戳
     */
    var timestamp: String = ""

    /**
     * bh-sdk分配
     */
    var appKey: String = ""

    /**
     * bh-sdk分配
     */
    var src: String = ""

    /**
     * 签名
     */
    var signature: String = ""
}
