package com.cytavel.user.service.services.exception

/**
 * onResult(false) means no dialog was shown for the requested scene.
 */
interface DialogCallback {
    /**
     * 用户点击了弹框确认按钮
     */
    fun onConfirm()

    /**
     * 弹窗展示结果回调
     *
     * @param result 是否弹出了弹窗
     */
    fun onResult(result: Boolean)
}
