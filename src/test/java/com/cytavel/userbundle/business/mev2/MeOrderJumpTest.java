package com.cytavel.userbundle.business.mev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cytavel.business.order.OrderListRegistry;
import com.cytavel.user.service.services.orderlist.inter.OrderAction;
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The mine page's latest-order card: without a link, the order's business handles the click. */
@RunWith(RobolectricTestRunner.class)
public class MeOrderJumpTest {

    private Serializable handled;

    @Test
    public void orderWithoutLinkGoesToItsBusinessHandler() {
        OrderListRegistry.INSTANCE.registerOrderAction(new OrderAction() {
            @Override
            public int getBizType() {
                return 2;
            }

            @Override
            public void handle(@NotNull Context context, @NotNull OrderClickEvent event, @NotNull Serializable params) {
                handled = params;
            }
        });
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("orderId", "A1");
        Map<String, Object> latest = new HashMap<>();
        // Numbers of the page's JSON arrive as doubles.
        latest.put("businessType", 2.0);
        latest.put("businessParams", businessParams);
        Map<String, Object> params = new HashMap<>();
        params.put("latestOrder", latest);

        MeFragmentV2.Companion.jumpToOrder(params, RuntimeEnvironment.getApplication());
        assertEquals(businessParams, handled);

        handled = null;
        latest.put("businessType", 7);
        MeFragmentV2.Companion.jumpToOrder(params, RuntimeEnvironment.getApplication());
        assertNull(handled);
    }
}
