/*
 * One blacklist rule; an empty identifier or version list matches anything in HLBlackList.
 */
package com.cytavel.map.model.blacklist

data class BlackListItem(
    var appkey: String = "",
    var method: String= "",
    var businessIdentifier: String = "",
    var versions: List<String> = arrayListOf()
)
