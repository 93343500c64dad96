package com.cytavel.versionupdate.module.prompter

/**
 * Told what became of a prompt: shown, not shown at all, or closed after showing.
 */
interface IPrompterShowCallback {
    fun onShow()

    fun onAbort()

    fun onDisappear()
}
