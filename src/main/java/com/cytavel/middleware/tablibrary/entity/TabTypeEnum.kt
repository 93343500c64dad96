package com.cytavel.middleware.tablibrary.entity

/**
 * 服务端下发的 tab 类型
 */
enum class TabTypeEnum {
    HOME,
    MEDIA,
    WALLET,
    ME,
    DRIVER
}
