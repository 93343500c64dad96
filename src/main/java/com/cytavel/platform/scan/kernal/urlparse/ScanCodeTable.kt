/*
 * Maps each scan type to the query-parameter names that can carry its code, with the default type
 * preloaded.
 */
package com.cytavel.platform.scan.kernal.urlparse

object ScanCodeTable {

    private const val DEFAULT_TYPE = 9999

    val codeMap: HashMap<Int, Array<String>> = HashMap()

    init {
        putCodes(DEFAULT_TYPE, arrayOf("n", "m", "e", "x", "u", "s", "c", "p"))
    }

    @Synchronized
    fun putCodes(type: Int, codes: Array<String>) {
        codeMap[type] = codes
    }
}
