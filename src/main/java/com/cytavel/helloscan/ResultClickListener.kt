package com.cytavel.helloscan

/** One of several codes found in a frame was tapped. */
interface ResultClickListener {
    fun onResultClick(result: ScanResult2)
}
