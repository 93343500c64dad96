/*
 * Exposes the raw scan result text, or null when there is none.
 */
package com.cytavel.platform.scan.kernal.result

interface ScanResultProvider {
    val resultString: String?
}
