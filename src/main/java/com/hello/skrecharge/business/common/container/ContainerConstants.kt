package com.hello.skrecharge.business.common.container

/**
 * 容器常量定义模块
 *
 * 定义容器相关的常量值
 */

object ContainerConstants {

    // 默认Tab配置JSON字符串
    const val defaultTabConfigJson = "{\"loading\":{\"headImg\":\"https://m.app.example/resource/gallery/36/1I05lP7M_man.gif?x-oss-process=image/quality,q_80\",\"brandImg\":\"https://m.app.example/resource/gallery/36/Pgvum_BU_zhen@3x.png?x-oss-process=image/quality,q_80\",\"slogan\":\"想用钱就用臻有钱\"},\"tabs\":[{\"tabId\":\"home\",\"title\":\"首页\",\"normalIcon\":\"https://m.app.example/resource/gallery/36/TATup6HG_tab-home@3x.png?x-oss-process=image/quality,q_80\",\"selectedIcon\":\"https://m.app.example/resource/gallery/36/4HR08fL8_tab-home-selected@3x.png?x-oss-process=image/quality,q_80\",\"normalColor\":\"#999999\",\"selectedColor\":\"#FF5600\",\"link\":\"https://m.app.example/AppFinanceH5Web/fat/latest/index.html#/v2/home/app-tagless-home?hiddenNavigationBar=1\",\"preLink\":\"https://m.app.example/AppFinanceH5Web/fat/latest/prelink/index.html\",\"preRequest\":{\"project\":\"AppFinanceH5Web\",\"action\":\"f.loan.panel.queryUserCredit\"}},{\"tabId\":\"member\",\"title\":\"会员\",\"normalIcon\":\"https://m.app.example/resource/gallery/36/J1KJQWBj_tab-member@3x.png?x-oss-process=image/quality,q_80\",\"selectedIcon\":\"https://m.app.example/resource/gallery/36/B05TXxYd_tab-member-selected@3x.png?x-oss-process=image/quality,q_80\",\"normalColor\":\"#999999\",\"selectedColor\":\"#FF5600\",\"link\":\"https://m.app.example/AppFinanceMemberH5/fat/latest/pr_index_super-member.html#/super-member?from=finance_member_tab&hiddenNavigationBar=1\",\"preLink\":\"https://m.app.example/AppFinanceMemberH5/fat/latest/partials/prelink-super-member.html\"},{\"tabId\":\"my\",\"title\":\"我的\",\"normalIcon\":\"https://m.app.example/resource/gallery/36/yc1O34Cw_tab-mine@3x.png?x-oss-process=image/quality,q_80\",\"selectedIcon\":\"https://m.app.example/resource/gallery/36/hqVxGkN5_tab-mine-selected@3x.png?x-oss-process=image/quality,q_80\",\"normalColor\":\"#999999\",\"selectedColor\":\"#FF5600\",\"link\":\"https://m.app.example/AppFinanceH5Web/fat/latest/index.html#/v2/my-profile?hiddenNavigationBar=1\",\"preLink\":\"https://m.app.example/AppFinanceH5Web/fat/latest/prelink/my.html\"}]}"

    // 图片图标类型标识
    const val imgIconType = "imgIcon"

    // 文本图标类型标识
    const val textIconType = "textIcon"

    // TabBar应用首页路由地址
    const val homePath = "/zyqHome"
}
