package com.cytavel.component.logger.model

/** Severity of a log message, lowest first. */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR
}
