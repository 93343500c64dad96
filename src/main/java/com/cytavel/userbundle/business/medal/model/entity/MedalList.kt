package com.cytavel.userbundle.business.medal.model.entity

/**
 * A user's medals: the one-time medals, the repeatable ones, how many in all, and (for another
 * user) their name and portrait.
 */
data class MedalList(
    var userNewId: String? = null,
    var nickName: String? = null,
    var headImgUrl: String? = null,
    var medalNum: Int = 0,
    var onceMedalList: ArrayList<Medal>? = null,
    var multiMedalList: ArrayList<Medal>? = null
)
