/*
 * Wraps the list of blacklist entries, defaulting to a new empty list.
 */
package com.cytavel.map.model.blacklist

data class BlackListData(
    var blacklist: ArrayList<BlackListItem> = arrayListOf()
)
