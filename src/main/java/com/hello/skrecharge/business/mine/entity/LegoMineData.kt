/*
 * Groups an optional user info and optional digital section together.
 */
package com.hello.skrecharge.business.mine.entity

class LegoMineData {
    var userInfo: UserInfo? = null
    var digital: Digital? = null
}
