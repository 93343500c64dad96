/*
 * Carries a nullable login flag, so it can be true, false or unset.
 */
package com.hello.skrecharge.business.mine.entity

class UserInfo {
    var isLogin: Boolean? = null
}
