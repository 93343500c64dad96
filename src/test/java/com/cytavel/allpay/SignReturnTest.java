package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity;
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.cytavel.startup.StartupTasks;

/** The return address the balance-sign request names opens the return screen, which tells the waiting sign module. */
@RunWith(RobolectricTestRunner.class)
public class SignReturnTest {

    @Test
    public void balanceSignReturnReachesTheSignModule() throws Exception {
        StartupTasks.await();
        Context app = RuntimeEnvironment.getApplication();
        List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("com.cytavel.pay.balance.sign.success"));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(new GetBalanceSignRequest().getReturnUrl()));

        ResolveInfo target = app.getPackageManager().resolveActivity(back, 0);
        assertEquals(HBSignCommonReturnActivity.class.getName(), target.activityInfo.name);
        Activity screen = Robolectric.buildActivity(HBSignCommonReturnActivity.class, back).setup().get();

        assertEquals("com.cytavel.pay.balance.sign.success", actions.get(0));
        assertTrue(screen.isFinishing());
    }
}
