/*
 * Receives a parameter map for a native call; the open no-op implementation ignores every call.
 */
package com.cytavel.magiccube.v2.click

interface NativeCallListener {
    fun onCallNative(params: Map<String, Any?>)
    open class NoOpNativeCallListener:NativeCallListener{
        override fun onCallNative(params: Map<String, Any?>) {
            // no-op
        }
    }
}
