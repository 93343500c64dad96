package com.cytavel.imbundle.listener

/**
 * Answer of ImManager.connect: onRefresh once the IM client is connected, onChange with the
 * connection error code (compare it with ImManager.incorrectToken) when connecting failed.
 */
interface ImListener {

    fun onRefresh()

    fun onChange(errorCode: String)
}
