package com.hello.pet.support.hitch.url

import com.cytavel.bundlelibrary.config.H5UrlConfig

/**
 * 拼车H5地址配置类
 *
 * 关键点：
 * - 第一个参数固定为 "petmain"
 * - getDefaultUrl() 返回拼车H5入口地址
 */
class PetMainUrlConfig(envTag: String) : H5UrlConfig("petmain", envTag) {
    /**
     * Always the hitch H5 entry address, whatever envTag is passed.
     */
    override fun getDefaultUrl(): String = HitchUrls.HITCH_H5_URL
}
