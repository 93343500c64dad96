package com.cytavel.middle.securitycenter.video

/**
 * Receives the check outcome; a rejection carries the server code.
 */
interface ICarCheckResult {

    /**
     * 通过
     */
    fun onPassed()

    /**
     * 拒绝
     * @param code 2001,2002
     */
    fun onRejected(code: String)

}
