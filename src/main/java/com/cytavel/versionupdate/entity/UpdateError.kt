package com.cytavel.versionupdate.entity

/**
 * A failure of the update flow: its code (2002 no network, 2003 download failed, 2004 install
 * failed) and the update it concerns.
 */
class UpdateError(val code: Int, val updateInfo: UpdateInfo? = null)
