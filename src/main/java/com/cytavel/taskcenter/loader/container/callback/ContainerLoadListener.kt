/*
 * Adds a success event that carries the loaded DefaultAdapterHolder to LoadListener.
 * EmptyLoadListener is open and does nothing for each event, so callers override only the events
 * they need.
 */
package com.cytavel.taskcenter.loader.container.callback

import com.cytavel.taskcenter.loader.LoadListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder

/**
 * 布局容器加载
 *
 */
interface ContainerLoadListener : LoadListener {
    fun onLoadSuccess(result: DefaultAdapterHolder)

    open class EmptyLoadListener : ContainerLoadListener {
        override fun onLoadSuccess(result: DefaultAdapterHolder) {

        }

        override fun onLoadEnd() {
        }

        override fun onLoadFailed(code: Int, message: String?) {
        }
    }

}
