package com.cytavel.platform.accountinfo.listener

/**
 * Told the code and message of a failed CachedDataLoader fetch.
 */
interface OnLoadFailListener {
    fun onFail(code: Int, msg: String?)
}
