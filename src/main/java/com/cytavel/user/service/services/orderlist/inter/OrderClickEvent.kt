package com.cytavel.user.service.services.orderlist.inter

/**
 * What was clicked on an order row.
 */
enum class OrderClickEvent {
    ITEM_CLICK
}
