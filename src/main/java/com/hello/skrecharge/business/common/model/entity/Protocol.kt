/*
 * Pairs a protocol name and link with an optional Agreement list.
 */
package com.hello.skrecharge.business.common.model.entity

import java.util.ArrayList

data class Protocol(
        val name: String?,
        val link: String?,
        val agreementList: ArrayList<Agreement>?)
