/*
 * Declares a two-method callback contract for reporting a positive or a negative user choice.
 */
package com.cytavel.facebundle.custom.dialog

interface ActionListener {
    fun onPositive()
    fun onNegative()
}
