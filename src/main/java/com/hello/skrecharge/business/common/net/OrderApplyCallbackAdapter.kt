/*
 * Adapts a typed order-apply callback to an untyped one; a non-null argument of another type
 * throws on the cast.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKOrderApplyData

class OrderApplyCallbackAdapter(private val callback: (SKOrderApplyData?) -> Unit) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        callback(p1 as SKOrderApplyData?)
    }
}
