package com.hello.pet.support.hitch.url

/**
 * 拼车H5地址常量
 */
object HitchUrls {
    /** 拼车H5入口地址 */
    const val HITCH_H5_URL = "https://m.rideshare.example/AppHitchH5/"

    /** 拼车主页地址 */
    const val HITCH_MAIN_URL = "https://m.rideshare.example/AppHitchMainH5/"

    /** 成为司机页地址 */
    const val HITCH_DRIVER_APPLY_URL = "https://m.rideshare.example/AppHitchDriverApplyH5/"

    /** 简化流程成为司机页 */
    const val DRIVER_APPLY_SIMPLIFIED_PAGE = "driver-apply-simplified"
}
