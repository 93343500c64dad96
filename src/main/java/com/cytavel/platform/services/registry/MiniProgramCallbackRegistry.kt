/*
 * Keeps a process-wide list of mini program callbacks; null is ignored, duplicates are kept, and
 * each removal drops one occurrence.
 */
package com.cytavel.platform.services.registry

import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback

/**
 * 小程序回调注册中心
 */
object MiniProgramCallbackRegistry {
    private val _callbacks = mutableListOf<MiniProgramCallback>()

    /**
     * Exposes the backing list itself, not a copy.
     */
    val callbacks: List<MiniProgramCallback>
        get() = _callbacks

    fun addCallback(callback: MiniProgramCallback?) {
        callback?.let {
            _callbacks.add(it)
        }
    }

    fun removeCallback(callback: MiniProgramCallback?) {
        callback?.let {
            _callbacks.remove(it)
        }
    }
}
