package com.hello.pet.support.alert

/**
 * 弹窗显示接口
 */
interface AlertDisplay {
    fun dismiss()
    fun show()
    /**
     * Lets callers check the state before calling show or dismiss.
     */
    fun isShowing(): Boolean
}
