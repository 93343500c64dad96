package com.cytavel.userbundle.constants

/**
 * 用户维度路由常量
 */
object UserRoutes {
    /**
     * 账号列表
     */
    const val USER_LIST = "/user_list"

    /**
     * 选择删除账号列表
     */
    const val DELETE_ACCOUNT_SELECT = "/user_list/delete_account_select"

    /**
     * 删除账号规则
     */
    const val DELETE_ACCOUNT_RULE = "/user_list/delete_account_rule"

    /**
     * 离线删除账号规则
     */
    const val DELETE_OFFLINE_ACCOUNT_RULE = "/user_list/delete_offline_account_rule"

    /**
     * 资质结果查看
     */
    const val CERTIFICATE_RESULT = "/user_bundle/business/certificate_result"
}
