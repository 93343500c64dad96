/*
 * Groups three integer constants: two row kinds and a distinct footer value.
 */
package com.cytavel.business.order.model

object OrderViewType{
    const val OLD_LIST = 0
    const val STANDARD = 1
    const val FOOTER_VIEW_TYPE = 56789
}
