package com.cytavel.bundlelibrary.phWeb.contract

import com.cytavel.bundlelibrary.phWeb.JsApiAdapter
import com.cytavel.bundlelibrary.phWeb.support.DealHistoryTopBarSupport

/**
 * The web container's top bar as its page and share actions set it up.
 */
interface TopBarSupport : DealHistoryTopBarSupport {

    fun setTitleText(title: String?)

    fun setRightText(text: String?)

    fun setRightIcon(iconRes: Int)

    fun setLeftClose(isClose: Boolean)

    fun showRightAction(isShow: Boolean)

    fun setRightTextClickListener(listener: JsApiAdapter.RightTextListener)
}
