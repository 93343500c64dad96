package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

import java.io.Serializable

/**
 * 登录遇到的问题（配置下发）：问题、说明与点击后打开的页面 url
 */
class ProblemInfo : Serializable {
    var problem: String? = null
    var desc: String? = null
    var url: String? = null
}
