package com.cytavel.userbundle.business.mev2.model

import java.io.Serializable

/**
 * The data of the "me" page's profile module (LEGO_MY_PAGE_MY_PROFILE): who is logged in, and
 * where a tap on the profile goes.
 */
data class MyProfileEntity(
    var avatar: String? = null,
    var nickName: String? = null,
    var desc: String? = null,
    var jumpUrl: String? = null
) : Serializable
