package com.cytavel.atlas.business.scheme.versioncontrol

/**
 * A dialog waiting its turn in DialogTaskManager: onShow when its turn comes, onCancel when its
 * screen is gone before that, onDismiss when it must close.
 */
interface DialogTask {

    fun onShow()

    fun onCancel()

    fun onDismiss()
}
