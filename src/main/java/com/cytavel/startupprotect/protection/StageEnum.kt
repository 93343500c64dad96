package com.cytavel.startupprotect.protection

/**
 * Step within the current protection group; NONE once the scope has been reset.
 */
enum class StageEnum(val stageName: String) {
    NONE("none"),
    STARTUP("startup")
}
