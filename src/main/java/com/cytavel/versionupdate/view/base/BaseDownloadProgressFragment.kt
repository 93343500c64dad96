package com.cytavel.versionupdate.view.base

/**
 * Base of the download progress dialog.
 */
abstract class BaseDownloadProgressFragment : BaseDialogFragment()
