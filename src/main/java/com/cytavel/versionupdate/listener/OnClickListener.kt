package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * A button of the update dialog was tapped for this update.
 */
interface OnClickListener {
    fun onClick(updateInfo: UpdateInfo?)
}
