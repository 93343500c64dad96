package com.cytavel.bundlelibrary.config

/**
 * The H5 address of one web module ([name]) in one environment ([envTag]); a subclass gives the
 * module's default address.
 */
abstract class H5UrlConfig(val name: String, val envTag: String) {

    abstract fun getDefaultUrl(): String
}
