package com.cytavel.middleware.tablibrary.entity

/**
 * 底部 tab 运营位展示类型：图片、红点、气泡
 */
enum class ShowTypeEnum {
    PICTURE,
    RED_POINT,
    BUBBLE
}
