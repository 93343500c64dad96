package com.cytavel.abtest.core.bean

/** Tells the server which version of an experiment was used. */
class AbFeedbackRequest {
    var action: String = ""
    var experimentId: String = ""
    var versionId: String = ""
    var deviceId: String = ""
    var userGuid: String = ""
}
