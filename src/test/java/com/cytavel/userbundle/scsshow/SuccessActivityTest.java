package com.cytavel.userbundle.scsshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRight;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The success page shows the info its caller hands it (through RideCardPresenterImpl), and without
 * one closes; a bought card's result claims the card it brings.
 */
@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {

    @Test
    public void pageShowsTitleMessageInItsColourAndButton() {
        Application app = RuntimeEnvironment.getApplication();
        SuccessInfo info = new SuccessInfo();
        info.setTitle("Deposit paid");
        info.setMessage("You can ride now");
        info.setMessageColor(Color.RED);
        info.setBtnText("Ride");
        SuccessActivity.start(app, info);
        Intent intent = shadowOf(app).getNextStartedActivity();

        SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
        assertEquals("Deposit paid", ((TextView) page.findViewById(R.id.successTitle)).getText().toString());
        TextView message = page.findViewById(R.id.successMessage);
        assertEquals("You can ride now", message.getText().toString());
        assertEquals(Color.RED, message.getCurrentTextColor());
        TextView button = page.findViewById(R.id.successButton);
        assertEquals("Ride", button.getText().toString());

        button.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithoutInfoCloses() {
        SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void rideCardResultShowsCardsAndRightsAndClaimsTheCard() throws Exception {
        StartupTasks.await();
        LocalGateway gateway = new LocalGateway();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-s");
        try {
            SuccessInfo info = new SuccessInfo();
            info.setTitle("购卡成功");
            info.setType(1);
            ReceiveRideCardInfo card = new ReceiveRideCardInfo();
            card.setRideCardTitle("30天骑行卡");
            card.setRideCardMsg("领取后生效");
            card.setBtnText("");
            info.setRideCardInfo(card);
            ReceiveHelloBiInfo helloBi = new ReceiveHelloBiInfo();
            helloBi.setHelloBTitle("哈啰币");
            info.setHelloBiInfo(helloBi);
            RideCardRight right = new RideCardRight();
            right.setRightText("饿了么会员");
            right.setElemeShowDraw(true);
            info.setJointCardRights(Collections.singletonList(right));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class)
                    .putExtra(SuccessActivity.EXTRA_SUCCESS_INFO, com.cytavel.publicbundle.utils.JsonUtils.toJson(info));

            SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
            // Both cards: the ride card left (the default button text), Hello coins right.
            assertEquals(View.VISIBLE, page.findViewById(R.id.layout_ride_and_helloB_crad).getVisibility());
            assertEquals("30天骑行卡", ((TextView) page.findViewById(R.id.left_banner_title)).getText().toString());
            TextView claim = page.findViewById(R.id.left_banner_btn);
            assertEquals("立即领取", claim.getText().toString());
            assertEquals("哈啰币", ((TextView) page.findViewById(R.id.right_banner_title)).getText().toString());
            LinearLayout rights = page.findViewById(R.id.successRights);
            assertEquals(1, rights.getChildCount());
            assertEquals("饿了么会员", ((TextView) rights.getChildAt(0).findViewById(R.id.tv_joint_card_rights_name))
                    .getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.successElemeDraw).getVisibility());

            claim.performClick();
            LocalGateway.waitFor(page::isFinishing);
            assertEquals(1, gateway.received.get("user.deposit.receiveCard").getInt("receiveCardType"));
            assertTrue(page.isFinishing());
        } finally {
            AccountManager.getInstance().getAccountInfo().setToken(null);
            gateway.shutdown();
        }
    }
}
