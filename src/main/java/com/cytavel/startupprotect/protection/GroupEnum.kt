package com.cytavel.startupprotect.protection

/**
 * Phase of the launch a crash belongs to: app start-up, the home page, or none (outside
 * protection).
 */
enum class GroupEnum {
    NONE,
    STARTUP,
    HOMEPAGE
}
