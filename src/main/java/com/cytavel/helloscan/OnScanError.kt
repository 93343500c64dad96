package com.cytavel.helloscan

/** An error code of the scan engine (1: no camera permission). */
interface OnScanError {
    fun onError(code: Int)
}
