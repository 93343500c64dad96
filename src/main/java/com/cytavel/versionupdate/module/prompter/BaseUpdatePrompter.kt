package com.cytavel.versionupdate.module.prompter

/**
 * A prompter that carries the show callback its checker hands it.
 */
abstract class BaseUpdatePrompter : IUpdatePrompter {
    var showCallback: IPrompterShowCallback? = null
}
