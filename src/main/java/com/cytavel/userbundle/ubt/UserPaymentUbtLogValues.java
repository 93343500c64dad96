package com.cytavel.userbundle.ubt;

import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * The user bundle's payment tracking event: how a payment of a business ("充余额"...) ended, with
 * its pay type and amount. Code 0 is a paid order, any other code an unfinished one.
 */
public final class UserPaymentUbtLogValues {

    private UserPaymentUbtLogValues() {
    }

    public static BaseUbtEvent getPaymentEvent(int payType, int code, String business, float amount) {
        return new CustomUbtEvent("user_payment_result", "platform")
                .putBusinessInfo("business", business)
                .putBusinessInfo("payType", payType)
                .putBusinessInfo("code", code)
                .putBusinessInfo("result", code == 0 ? "success" : "failure")
                .putBusinessInfo("amount", amount);
    }
}
