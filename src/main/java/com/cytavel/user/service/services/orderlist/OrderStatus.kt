package com.cytavel.user.service.services.orderlist

/**
 * Order status filters of the order list, in tab order. type keys the status pages registered with
 * the order list service, key is the orderStatus value of routes and intents, desc the tab title.
 * ALL_ORDER's type is 0, the index of its tab in the status row.
 */
enum class OrderStatus(val type: Int, val key: String, val desc: String) {
    ALL_ORDER(0, "all", "全部"),
    UNPAID_ORDER(101, "unpaid", "待支付"),
    ONGOING_ORDER(102, "ongoing", "进行中"),
    FINISH_ORDER(103, "finish", "已完成")
}
