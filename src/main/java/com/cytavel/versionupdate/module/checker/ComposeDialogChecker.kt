package com.cytavel.versionupdate.module.checker

/**
 * The checker for a prompt shown among the app's other start dialogs. It keeps the default version
 * rule; every outcome reaches the prompter's show callback (onAbort when nothing is newer), so the
 * next dialog can follow.
 */
class ComposeDialogChecker : DefaultUpdateChecker()
