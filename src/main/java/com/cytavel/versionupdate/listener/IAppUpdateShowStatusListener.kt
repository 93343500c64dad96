package com.cytavel.versionupdate.listener

/**
 * Lets the app decide when the update dialog shows: a non-null result means the app calls
 * showAction or finishAction itself; null shows the dialog at once.
 */
interface IAppUpdateShowStatusListener {
    fun showCallback(showAction: () -> Unit, finishAction: () -> Unit): Any?
}
