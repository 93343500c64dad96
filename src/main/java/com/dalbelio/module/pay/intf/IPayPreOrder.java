package com.dalbelio.module.pay.intf;

/**
 * Told the pre-order action of the chosen pay type; the caller then places the pre-order and hands
 * its result back through sendPreOrderResult.
 */
public interface IPayPreOrder {
    void initPreOrder(String action);
}
