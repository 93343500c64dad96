/*
 * Contract for popup alerts: show, dismiss and report cancelability.
 */
package com.hello.pet.support.alert

interface IPetAlert {

    fun show()

    fun dismiss()

    /**
     * 弹窗是否可以点击外部取消
     */
    fun isCancelable(): Boolean
}
