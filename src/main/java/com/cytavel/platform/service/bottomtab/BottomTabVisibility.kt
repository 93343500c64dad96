package com.cytavel.platform.service.bottomtab

/**
 * 底部TabBarController的显示或隐藏指定绑定方法接口
 */
interface BottomTabVisibility {

    /**
     * 当前TabBar的显示或隐藏状态
     */
    fun isVisible(): Boolean
}
