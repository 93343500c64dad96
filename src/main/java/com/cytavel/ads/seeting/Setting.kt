/*
 * Shared constants for the ads code: the default system code, the beizi extra keys, the log tag,
 * network timeouts, the close scheme, creative flags, error messages and a success code, plus a
 * storage path built on demand.
 */
package com.cytavel.ads.seeting

import android.os.Environment

object Setting {

    const val DEFAULT_SYSTEM_CODE = "62"
    const val EXT_PL_BEIZI = "beizi"
    const val EXT_PL_BEIZI_APPID_VALUE = "YOUR_BEIZI_APP_ID"
    const val EXT_PL_KEY_APP_ID = "appId"
    const val EXT_PL_KEY_AD_ID = "adId"
    const val TAG = "HBAndroidMobileAds"
    const val CONNECT_TIME_OUT = 10L
    const val READ_TIME_OUT = 20L
    const val WRITE_TIME_OUT = 30L
    const val DSL_CLOSE_CONSTANTS = "cytavel://close"

    /**
     * Lazy, so external storage is only queried the first time PATH is read; the trailing slash
     * lets file names be appended directly.
     */
    val PATH by lazy { Environment.getExternalStorageDirectory().path + "/com.cytavel.ads/file/" }

    const val COUPON_CREATIVE_REMOVE = 1
    const val COUPON_CREATIVE_NOTHING = 2

    const val HB_AD_SPLASH_EXTERNAL_TIMEOUT = "hb_ad_splash_external_timeout"

    /**
     * Error Msg
     */
    const val UNKNOWN_ERROR = "未知异常"
    const val MESSAGE_EMPTY = "message is null"
    const val SUCCESS = 0

}
