/*
 * Callbacks for the failure dialog's two buttons, invoked after it is dismissed.
 */
package com.cytavel.facebundle.custom.dialog

/**
 * 头盔校验失败弹窗按钮监听
 */
interface VerifyFailedListener {
    fun onConfirm()
    fun onCancel()
}
