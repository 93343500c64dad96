/*
 * Holds the route path string for the message notification settings page.
 */
package com.cytavel.userbundle.constants

/**
 * 消息通知设置路由
 */
object MessageSettingsRoute {

    const val MESSAGE_SETTINGS_PATH = "/user/message/settings"
}
