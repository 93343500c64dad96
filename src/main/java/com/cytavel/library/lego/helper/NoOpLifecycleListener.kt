package com.cytavel.library.lego.helper

import com.cytavel.library.lego.protocol.LifeCycleListener

/**
 * Lifecycle listener 空实现 —— 3 个方法全为 no-op。只关心其中某个生命周期
 * 时, 继承本类而不是从零实现接口。
 *
 * 例: onHide 时停动画, 其它忽略 ——
 * ```
 * class AnimHost : NoOpLifecycleListener() {
 *     override fun onHide() { anim.pause() }
 * }
 * ```
 */
open class NoOpLifecycleListener : LifeCycleListener {
    /**
     * Bodies are empty, so overrides need not call super; doing so has no effect.
     */
    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
