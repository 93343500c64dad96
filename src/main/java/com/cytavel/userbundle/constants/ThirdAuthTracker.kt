/*
 * Builds a third-party login trace by appending step names to one shared buffer, then sends the
 * whole trace as a custom tracking event. Call appendPoint for each step, then reportPath. Nothing
 * here clears the buffer, so each later report also includes the earlier steps.
 */
package com.cytavel.userbundle.constants

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * 第三方登陆流程上报
 */
object ThirdAuthTracker {

    private const val THIRD_PARTY_AUTH_PATH = "third_party_auth_path"

    private val pathBuffer = StringBuffer()

    /**
     * 未同意隐私，无法初始化第三方登陆
     */
    const val NOT_AGREE_PRIVACY = "notAgreePrivacy"

    /**
     * 主页进入,内部已登陆，没有进入过登陆页面
     */
    const val HAS_LOGIN_AND_INIT_WITHOUT_LOGIN = "hasLoginAndInitWithoutLogin"

    /**
     * 第三方登陆成功或不具备登陆条件
     */
    const val HAS_AUTH_INIT = "hasAuthInit"

    /**
     * 调用了配置第三方登陆的接口
     */
    const val INIT_CONFIG = "initConfig"

    /**
     * 第三方登陆策略
     */
    const val LOGIN_STRATEGY = "loginStrategy"

    /**
     * 当前fragment的实现模式
     */
    const val FRAGMENT_TYPE = "fragmentType"

    fun reportPath() {
        UbtTracker.getInstance().track(CustomUbtEvent(pathBuffer.toString(), THIRD_PARTY_AUTH_PATH))
    }

    fun appendPoint(point: String) {
        // Each point gets an arrow in front of it, so appending A and then B gives " -> A -> B".
        pathBuffer.append(" -> ").append(point)
    }
}
