/*
 * Hook for running a module's initialization inside home with a context.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Home 模块的初始化接口
 */
interface HomeInitializer {

    fun doInitInHome(context: Context)
}
