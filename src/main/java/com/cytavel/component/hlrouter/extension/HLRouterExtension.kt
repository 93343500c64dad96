package com.cytavel.component.hlrouter.extension

/**
 * The router's environment-aware part: which server environment the routes that go over the
 * network (H5 pages) are meant for.
 */
class HLRouterExtension private constructor() {

    @Volatile
    var envTag: String? = null
        private set

    fun init(envTag: String) {
        this.envTag = envTag
    }

    companion object {
        private val instance = HLRouterExtension()

        @JvmStatic
        fun getInstance(): HLRouterExtension = instance
    }
}
