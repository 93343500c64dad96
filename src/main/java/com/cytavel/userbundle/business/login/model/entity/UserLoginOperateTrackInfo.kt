package com.cytavel.userbundle.business.login.model.entity

/**
 * 登录页手机号输入的埋点记录：输入方式（1 未修改 / 2 修改过）、输入耗时（秒）、是否退格（1 是 / 2 否）
 */
class UserLoginOperateTrackInfo {
    var inputType: Int = 0
    var inputTime: Long = 0
    var inputBack: Int = 0
}
