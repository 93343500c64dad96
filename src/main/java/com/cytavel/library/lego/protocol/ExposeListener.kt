package com.cytavel.library.lego.protocol

/**
 * The card that holds sub cards (items): a sub card tells it when it has data to show and when
 * its items changed.
 */
interface ExposeListener {
    fun showSubCard(subCard: ExposeItem)

    fun notifySubCardChange(subCard: ExposeItem)
}
