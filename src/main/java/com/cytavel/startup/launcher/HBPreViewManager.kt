package com.cytavel.startup.launcher

import android.view.View
import java.util.concurrent.ConcurrentHashMap

/**
 * 启动阶段预先创建的视图：按 key 存放，取出一次后即移除
 */
class HBPreViewManager private constructor() {

    private val views = ConcurrentHashMap<String, View>()

    fun putView(key: String, view: View) {
        views[key] = view
    }

    fun getView(key: String): View? = views.remove(key)

    companion object {
        private val INSTANCE = HBPreViewManager()

        @JvmStatic
        fun getInstance(): HBPreViewManager = INSTANCE
    }
}
