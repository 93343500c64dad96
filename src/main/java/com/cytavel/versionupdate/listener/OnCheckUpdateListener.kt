package com.cytavel.versionupdate.listener

/**
 * Listener of the app-update library, kept in AppUpdateConfig.
 */
interface OnCheckUpdateListener
