/*
 * Holds a nullable settings link string for the mine data.
 */
package com.hello.skrecharge.business.mine.entity

class Digital {
    var settingLink: String? = null
}
