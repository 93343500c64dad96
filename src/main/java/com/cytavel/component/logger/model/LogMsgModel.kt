package com.cytavel.component.logger.model

/** One log message with where it was logged from and the common params attached to it. */
class LogMsgModel {
    var level: LogLevel = LogLevel.DEBUG
    var msg: String = ""
    var module: String = ""
    var callStack: String? = null
    var position: String? = null
    var time: Long = System.currentTimeMillis()
    var customDic: HashMap<String, Any>? = hashMapOf()
}
