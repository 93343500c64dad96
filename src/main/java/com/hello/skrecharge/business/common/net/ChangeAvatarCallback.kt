/*
 * Adapts a no-argument callback into a function that takes avatar data, which it ignores.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKUserAvatarData

class ChangeAvatarCallback(private val callback: () -> Unit) : (SKUserAvatarData) -> Unit {

    override fun invoke(avatar: SKUserAvatarData) {
        callback()
    }
}
