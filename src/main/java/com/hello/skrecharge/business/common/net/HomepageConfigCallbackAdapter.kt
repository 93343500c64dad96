/*
 * Adapts a typed homepage-config callback to an untyped one; a non-null argument of another type
 * throws on the cast.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKHomepageConfigData

class HomepageConfigCallbackAdapter(private val callback: (SKHomepageConfigData?) -> Unit) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        callback(p1 as SKHomepageConfigData?)
    }
}
