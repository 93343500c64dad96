package com.cytavel.startupprotect.protection

/**
 * Phase of the launch a crash belongs to: app start-up, the home page, or none (outside
 * protection).
 */
enum class GroupEnum(val sceneName: String) {
    NONE("none"),
    STARTUP("startup"),
    HOMEPAGE("homepage")
}
