package com.cytavel.taskcenter.ext

/**
 * The kind of task component a request asks for: an entrance view on a page or a pop-up dialog.
 * [value] is the request's componentType.
 */
enum class ComponentType(val value: Int) {
    UNKNOWN(0),
    VIEW(1),
    DIALOG(2)
}
