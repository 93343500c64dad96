package com.cytavel.versionupdate.entity

/**
 * A failure of the update flow: its code (2000 no newer version, 2001 check failed, 2002 no network,
 * 2003 download failed, 2004 install failed), the update it concerns and what went wrong.
 */
class UpdateError(val code: Int, val updateInfo: UpdateInfo? = null, val detailMsg: String? = null)
