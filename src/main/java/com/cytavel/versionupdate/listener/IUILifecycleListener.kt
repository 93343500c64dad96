package com.cytavel.versionupdate.listener

/**
 * Lifecycle listener of an update dialog or progress view, kept in DefaultUpdateUIConfig.
 */
interface IUILifecycleListener
