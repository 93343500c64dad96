package com.cytavel.magiccube.loader.insert

/**
 * Told how a [com.cytavel.magiccube.loader.CubeLoader] load of a pop-up card went: [onStart] when it
 * begins, then either [onSuccess] with the controller that shows the pop-up, or [onFailed].
 */
interface InsertLoadCallback {
    fun onStart()

    fun onSuccess(controller: InsertController)

    fun onFailed(code: Int, msg: String?)
}
