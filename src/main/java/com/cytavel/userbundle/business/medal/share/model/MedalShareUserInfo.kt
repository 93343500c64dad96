package com.cytavel.userbundle.business.medal.share.model

import java.io.Serializable

/**
 * What the medal share picture shows: shareType 0 all the user's medals (count and city rank),
 * 1 one medal (its name, picture and the user's place among its holders).
 */
data class MedalShareUserInfo(
    var shareType: Int = 0,
    var nickName: String? = null,
    var headImageUrl: String? = null,
    var sex: Int = -1,
    var medalNum: Int = 0,
    var rank: String? = null,
    var singleRank: String? = null,
    var medalUrl: String? = null,
    var medalName: String? = null,
    var trackMedalName: String? = null
) : Serializable
