/*
 * Keeps one mutable, process-wide current code that starts empty, not null.
 */
package com.cytavel.platform.scan.kernal.result2

object ScanStateHolder {
    var currentCode: String? = ""
}
