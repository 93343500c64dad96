/*
 * Mutable holder for one tab's picture, text, badge, ordering and animation settings. Every field
 * has a default, so an instance can be filled in piece by piece. TabSelection sets showBadge when
 * an item becomes the selected or deselected tab.
 */
package com.cytavel.middleware.tablibrary.manager.config

import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum

class TabItem2 {
    //图片地址
    var url: String? = null

    //图片宽，高，间距，padding, duration
    var width: Int = 0
    var height: Int = 0
    var spacing: Int = 0
    var padding: Int = 0
    var duration: Int = 0

    //标题
    var title: String? = null
    //副标题
    var subtitle: String? = null
    //icon地址
    var icon: String? = null
    //图片跳转连接
    var clickUrl: String? = null

    //气泡个数
    var badgeCount: Int = 0

    //具体位置
    var tabIndex: Int = -1

    //是否选中
    var showBadge: Boolean? = false


    /**
     * Holds the enum constant's name as a string rather than the enum itself, so readers compare
     * against names such as PICTURE.
     */
    var showType: String? = ShowTypeEnum.PICTURE.name

    // 文件类型
    var fileType: String? = "jpg"

    //优先级
    var priority: Int? = 1

    //排列顺序
    var order: Int? = 0

    //特效终止时间 毫秒
    var expireTime: Long? = Long.MAX_VALUE

    //底纹显示隐藏
    var dotVisible: Boolean? = false

    //是否正在加载
    var loading: Boolean? = false

}
