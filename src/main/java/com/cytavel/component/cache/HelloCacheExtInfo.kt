package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheOptions

/**
 * 包含二级以下key的拓展信息
 */
data class HelloCacheExtInfo @JvmOverloads constructor(

    //子key
    var subKey: String = "",

    //版本号
    var version: Int = -1,

    //自定义策略
    var strategies: List<String> = ArrayList(),

    //存储选项
    var cacheOptions: HelloCacheOptions = HelloCacheOptions.HelloCacheAll

)
