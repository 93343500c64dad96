package com.cytavel.magiccube.v2.click.net

/**
 * A card's http request as the load reporter records it: action, module and parameters.
 */
interface RequestAdapter2 {
    fun getAction(): String
    fun getModule(): String
    fun getRequestParams(): Map<String, Any?>?
}
