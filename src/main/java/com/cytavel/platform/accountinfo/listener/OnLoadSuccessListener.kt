package com.cytavel.platform.accountinfo.listener

/**
 * Told the data a CachedDataLoader loaded, from its cache or from the server.
 */
interface OnLoadSuccessListener<T> {
    fun onSuccess(data: T?)
}
