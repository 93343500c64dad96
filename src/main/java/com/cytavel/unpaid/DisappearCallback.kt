/*
 * Single-method listener invoked when a shown screen has disappeared.
 */
package com.cytavel.unpaid

/**
 * 消失回调
 */
interface DisappearCallback {
    fun onDisappear()
}
