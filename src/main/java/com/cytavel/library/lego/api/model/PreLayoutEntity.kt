package com.cytavel.library.lego.api.model

import java.io.Serializable

/**
 * A layout a card will inflate, kept in the page cache so that the next start can inflate
 * [count] views of it ahead of time: [layoutId] as built, [layoutResName] as stored.
 */
class PreLayoutEntity : Serializable {
    var layoutKey: String = ""
    var layoutId: Int = 0
    var layoutResName: String = ""
    var count: Int = 1
}
