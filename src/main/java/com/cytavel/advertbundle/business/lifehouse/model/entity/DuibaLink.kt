package com.cytavel.advertbundle.business.lifehouse.model.entity

/** The signed-in Duiba link. */
class DuibaLink {
    var link: String? = null
}
