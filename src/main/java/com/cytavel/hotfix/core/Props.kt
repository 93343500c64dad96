package com.cytavel.hotfix.core

/**
 * imei is mutable so that Config.ensureUuid can fill it in when it is empty.
 */
class Props(
    val appVersion: String,
    val userId: String,
    var imei: String,
    val systemCode: String,
    val channel: String,
    val googleChannels: Array<String>,
    val buildCode: String
){

}
