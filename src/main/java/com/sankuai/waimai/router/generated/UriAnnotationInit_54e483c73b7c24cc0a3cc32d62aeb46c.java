package com.sankuai.waimai.router.generated;

import com.cytavel.business.order.OrderListUrlHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_54e483c73b7c24cc0a3cc32d62aeb46c implements IUriAnnotationInit {
    /**
     * Registers the order list routes with the given handler.
     *
     * @param handler the UriAnnotationHandler to register with
     */
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/order_list", new OrderListUrlHandler(), false);
        // The target is a class-name string, so the compiler does not catch a renamed or moved
        // activity.
        handler.register("", "", "/ride_list", "com.cytavel.business.order.OrderListActivity", false);
    }
}
