package com.cytavel.bundlelibrary.phWeb.support

/**
 * A top bar whose right action opens the deal history page: actionName is the text shown (a
 * default when null), actionUrl the page opened.
 */
interface DealHistoryTopBarSupport {

    fun setRightDealHistoryAction(actionName: String?, actionUrl: String?)
}
