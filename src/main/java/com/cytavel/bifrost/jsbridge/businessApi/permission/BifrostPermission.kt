package com.cytavel.bifrost.jsbridge.businessApi.permission

/** A tiny app's permission scene: its Android permissions, the engine scopes it grants, and its pop-up's text. */
class BifrostPermission(
    val permissions: Array<String>,
    val scope: Array<String>,
    val popTitleId: Int,
    val popContentId: Int
)
