package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

/**
 * Screens an app can put in place of the bundled update dialog and progress dialog.
 */
class CustomUIConfig {
    var updateDialogFragment: BaseDialogFragment? = null
    var downloadProgressFragment: BaseDownloadProgressFragment? = null
}
