package com.cytavel.bifrost.uc

/**
 * Kotlin assigns ordinals in declaration order, so reordering these constants changes their
 * ordinals.
 */
enum class UCStatus {
    START,      //还未开始加载
    LOADING,    //加载中
    HBDOWNLOAD,
    LOADED;     //加载完成
}
