package com.rentatix.sinan.engine.network.resp

/**
 * Anti-fatigue answer: isUpinfo tells whether the survey may be shown, quesId names it.
 */
class CheckFrequencyResult {
    var isUpinfo: Boolean = false
    var quesId: String = ""
}
