package com.cytavel.userbundle.business.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.LocalGateway;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.clip.model.MatchEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The command award pop-up asks its prize first and shows only with one; its close button ends it. */
@RunWith(RobolectricTestRunner.class)
public class PinCodeAwardDialogTest {

    @Test
    public void prizeIsAskedThenShownAndCloseDismisses() throws Exception {
        LocalGateway gateway = new LocalGateway();
        gateway.answers.put("user.account.homepagePrizeAward", "{\"code\":0,\"data\":{\"prizeCode\":\"P1\","
                + "\"prizeName\":\"骑行券\",\"prizeType\":1,\"couponType\":2,\"worth\":5.0,\"comments\":\"7天内有效\","
                + "\"userTag\":\"new\"}}");
        gateway.start();
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            MatchEntity match = new MatchEntity();
            match.setActivityCode("spring");
            match.setChannelCode("c1");
            PinCodeAwardDialog dialog = PinCodeAwardDialog.Companion.newInstance(match);
            List<String> told = new ArrayList<>();
            dialog.setDialogCallback(new BasePinCodeDialog.DialogCallback() {
                @Override
                public void onShown() {
                    told.add("shown");
                }

                @Override
                public void onAbort(String reason) {
                    told.add(reason);
                }
            });

            dialog.loadData(activity);
            LocalGateway.waitFor(() -> !told.isEmpty());
            ShadowLooper.idleMainLooper();

            assertEquals(List.of("shown"), told);
            JSONObject sent = gateway.received.get("user.account.homepagePrizeAward");
            assertEquals("spring", sent.getString("activityCode"));
            assertEquals("c1", sent.getString("channelCode"));
            View root = dialog.getDialog().findViewById(R.id.layout_newbee_prize);
            assertEquals("骑行券", ((TextView) root.findViewById(R.id.tpm_tv_pin_dialog_card_name)).getText().toString());
            // A green-head coupon of type 2 shows its worth in the coupon price row.
            assertEquals(View.VISIBLE, root.findViewById(R.id.tpm_pin_dialog_coupon_price_layout).getVisibility());
            assertEquals("5.0", ((TextView) root.findViewById(R.id.tpm_tv_pin_dialog_rmb_price)).getText().toString());

            root.findViewById(R.id.tpm_iv_pin_dialog_close).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("PinCodeAwardDialog"));
        } finally {
            gateway.shutdown();
        }
    }
}
