package com.cytavel.versionupdate.init.config

/**
 * Information about the running app that the update check sends.
 */
interface IAppInfo
