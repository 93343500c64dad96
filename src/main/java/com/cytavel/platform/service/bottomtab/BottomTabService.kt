package com.cytavel.platform.service.bottomtab

//底部bottom Tab服务
interface BottomTabService {

    //设置消息个数
    fun showMsgNumberByTag(
        tag: String?,
        number: Int,
        style: BottomDotStyle
    )

    //获取当前Tab
    fun getCurrentTab(): String
}
