/*
 * Home page callbacks; onHomeCreate has an empty default, so implementers need only supply
 * onHomeResume.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

interface HomeLifecycle {
    /**
     * 首页页面创建时调用，默认空实现
     */
    fun onHomeCreate(context: Context) {
    }

    /**
     * 首页页面恢复时调用
     */
    fun onHomeResume(context: Context)
}
