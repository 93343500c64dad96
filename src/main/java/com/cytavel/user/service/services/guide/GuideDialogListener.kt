package com.cytavel.user.service.services.guide

/**
 * The user's answer to a guide dialog: go on to what it guides to, or close it.
 */
interface GuideDialogListener {
    fun onConfirm()

    fun onCancel()
}
