package com.cytavel.userbundle.pay.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.caltalor.hzk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order price goes to the price row; the balance row keeps the balance. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTypeViewTest {

    @Test
    public void payPriceIsShownInThePriceRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPayTypeView view = new OrderPayTypeView(activity);
        view.addBalancePayView(true, "8.00");

        view.setPayPrice("12.50");

        assertEquals("支付金额：12.50元", ((TextView) view.findViewById(R.id.payprice_tv)).getText().toString());
        assertEquals("可用余额8.00元", ((TextView) view.findViewById(R.id.pay_type_balance_tv)).getText().toString());
    }
}
