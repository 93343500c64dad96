/*
 * Listener base whose failure, finish and result callbacks do nothing by default, so subclasses
 * override only what they need.
 */
package com.cytavel.userbundle.business.ThirdAuth.listener

abstract class UserThirdAuthDetailListener : UserThirdAuthListener {
    override fun onFailed(t: String?) {

    }

    open fun onFinished(code: Int?, message: String?) {
    }

    open fun onResult(code: Int?, message: String?) {
    }
}
