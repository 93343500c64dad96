/*
 * Callback for a container load that reports success, or failure with a code and message;
 * EmptyContainerCallback does nothing for either.
 */
package com.cytavel.taskcenter.loader.container.callback

/**
 * 加载结果回调
 *
 */
interface ContainerCallback {
    fun onSuccess()
    fun onFailure(code: Int, errorMsg: String?)

    class EmptyContainerCallback : ContainerCallback {
        override fun onSuccess() {
        }

        override fun onFailure(code: Int, errorMsg: String?) {
        }

    }
}
