/*
 * Wraps a plain lambda as a function object, so each credit update status passes unchanged to the
 * wrapped callback.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKCreditUpdateStatus

/**
 * Forwards the credit update status to [callback].
 */
internal class CreditStatusCallback(
    private val callback: (SKCreditUpdateStatus) -> Unit
) : (SKCreditUpdateStatus) -> Unit {

    override fun invoke(status: SKCreditUpdateStatus) {
        callback.invoke(status)
    }
}
