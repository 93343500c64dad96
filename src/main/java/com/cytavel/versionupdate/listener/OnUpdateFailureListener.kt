package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateError

/**
 * Listener of the app-update library, kept in AppUpdateConfig.
 */
interface OnUpdateFailureListener {
    fun onFailure(updateError: UpdateError)
}
