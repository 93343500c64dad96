package com.cytavel.helloscan

/** The text of the code the scan view read. */
interface OnScanSuccess {
    fun onSuccess(result: String)
}
