package com.hello.pet.support.alert

/**
 * 弹窗显示接口
 */
interface AlertDisplay {
    fun dismiss()
    fun show2()
    /**
     * Lets callers check the state before calling show2 or dismiss.
     */
    fun isShowing(): Boolean
}
