/*
 * Wraps a launch success lambda; each SKLaunchData result is forwarded to it unchanged.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKLaunchData

internal class LaunchCallback(private val callback: (SKLaunchData) -> Unit) : (SKLaunchData) -> Unit {
    override fun invoke(p1: SKLaunchData) { callback.invoke(p1) }
}
