package com.cytavel.abtest.core.bean

/** Result of one experiment query: the server code, and the experiment or the error message. */
class ExperimentRespInfo {
    var code: Int = 0
    var msg: String? = null
    var experiment: Experiment? = null
}
