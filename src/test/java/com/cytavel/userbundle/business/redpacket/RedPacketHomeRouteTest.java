package com.cytavel.userbundle.business.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.commitsuccess.TurnToWalletCommitSuccessActivity;
import com.cytavel.userbundle.business.redpacket.home.KtRedPacketActivity;
import com.cytavel.userbundle.business.redpacket.home.RedPacketActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * /user/redPacket opens the red packet home (RedPacketActivity hands on to KtRedPacketActivity)
 * from a local gateway: the amount, the withdrawal hint and buttons, the resource banner; the
 * transfer to the wallet goes through both confirmations.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketHomeRouteTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        answers.put("com.alphapay.conf.getCongfigByKey", "{\"code\":0,\"data\":"
                + JSONObject.quote("{\"imageUrl\":\"http://127.0.0.1:1/b.png\",\"detailUrl\":\"https://m.app.example/award\"}") + "}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-r");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private KtRedPacketActivity openFromRoute() {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/user/redPacket");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RedPacketActivity.class.getName(), intent.getComponent().getClassName());
        RedPacketActivity trampoline = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
        assertTrue(trampoline.isFinishing());
        Intent home = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(KtRedPacketActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(KtRedPacketActivity.class, home).setup().get();
    }

    @Test
    public void routeShowsTheAmountTheLimitsAndTheBanner() throws Exception {
        answers.put("user.award.info", "{\"code\":0,\"data\":{\"amount\":\"12.5\",\"canWithdraw\":true,"
                + "\"withDrawAmount\":\"0\",\"remainWithdrawTime\":2,\"lowerLimitAmount\":\"10\"}}");
        KtRedPacketActivity page = openFromRoute();
        View buttons = page.findViewById(R.id.red_packet_buttons);
        LocalGateway.waitFor(() -> buttons.getVisibility() == View.VISIBLE
                && page.findViewById(R.id.red_packet_source).getVisibility() == View.VISIBLE);

        assertEquals("12.5", ((TextView) page.findViewById(R.id.red_packet_amount)).getText().toString());
        assertEquals("满10元可提现，本月还可提现2次",
                ((TextView) page.findViewById(R.id.red_packet_withdraw_hint)).getText().toString());
        assertTrue(page.findViewById(R.id.red_packet_withdraw).isEnabled());
        assertFalse(page.findViewById(R.id.red_packet_to_wallet).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.red_packet_source).getVisibility());
        assertEquals("rideAwardInfo", received.get("com.alphapay.conf.getCongfigByKey").getString("configKey"));
    }

    @Test
    public void anAmountWaitingForTheWalletIsTransferredAfterBothConfirmations() throws Exception {
        answers.put("user.award.info", "{\"code\":0,\"data\":{\"amount\":\"3\",\"canWithdraw\":true,"
                + "\"withDrawAmount\":\"3\",\"remainWithdrawTime\":2,\"lowerLimitAmount\":\"10\"}}");
        answers.put("com.alphapay.conf.getCongfigByKey", "{\"code\":0,\"data\":\"not json\"}");
        KtRedPacketActivity page = openFromRoute();
        LocalGateway.waitFor(() -> page.findViewById(R.id.red_packet_buttons).getVisibility() == View.VISIBLE);

        assertEquals("有红包待转入钱包，转入后可用于骑行支付",
                ((TextView) page.findViewById(R.id.red_packet_withdraw_hint)).getText().toString());
        assertFalse(page.findViewById(R.id.red_packet_withdraw).isEnabled());
        assertTrue(page.findViewById(R.id.red_packet_to_wallet).isEnabled());
        // A config that is no banner leaves the slot hidden.
        assertEquals(View.GONE, page.findViewById(R.id.red_packet_source).getVisibility());

        page.findViewById(R.id.red_packet_to_wallet).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        View sure = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        sure.performClick();
        LocalGateway.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals("3", received.get("user.award.toBalance").getString("amount"));
        assertEquals(TurnToWalletCommitSuccessActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noWithdrawalsLeftTurnsTheWithdrawButtonOff() throws Exception {
        answers.put("user.award.info", "{\"code\":0,\"data\":{\"amount\":\"20\",\"canWithdraw\":true,"
                + "\"withDrawAmount\":\"\",\"remainWithdrawTime\":0,\"lowerLimitAmount\":\"10\"}}");
        KtRedPacketActivity page = openFromRoute();
        LocalGateway.waitFor(() -> page.findViewById(R.id.red_packet_buttons).getVisibility() == View.VISIBLE);

        assertEquals("本月提现次数已用完",
                ((TextView) page.findViewById(R.id.red_packet_withdraw_hint)).getText().toString());
        assertFalse(page.findViewById(R.id.red_packet_withdraw).isEnabled());
        assertFalse(page.findViewById(R.id.red_packet_to_wallet).isEnabled());
    }
}
