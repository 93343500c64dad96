/*
 * Holds shared constants for the hybrid module: a service name, five request codes from 1001 to
 * 1005, intent extra keys, and the keys for the common start and end addresses.
 */
package com.alnovel.business.hybrid

open class HybridConstants {

    companion object {
        const val SERVICE_NAME = "HybridHitchService"

        const val REQUEST_CODE_1001 = 1001

        const val REQUEST_CODE_1002 = 1002

        const val REQUEST_CODE_1003 = 1003

        const val REQUEST_CODE_1004 = 1004
        const val REQUEST_CODE_1005 = 1005

        const val EXTRA_SCAN_CODE_RESULT = "key_scan_code_result"
        const val EXTRA_CALLBACK_ID = "key_callback_id"
        const val EXTRA_PARSE_OCR_PARAM = "key_parse_ocr_param"

        // 常用地址key
        const val COMMON_ADDRESS_START_KEY = "expressCommonAddressStart"
        const val COMMON_ADDRESS_END_KEY = "expressCommonAddressEnd"
    }
}
