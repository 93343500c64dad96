/*
 * Top-level platform key strings; legoKey and legoAltKey share the same value.
 */
package com.cytavel.routerprotocol.service.homepage

val errorKey: String = "platform_error"
val legoKey: String = "platform_lego"
val dialogKey: String = "platform_dialog"
val legoErrorKey: String = "platform_lego_error"
val legoAltKey: String = "platform_lego"
