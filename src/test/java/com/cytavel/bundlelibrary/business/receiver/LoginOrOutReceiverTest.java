package com.cytavel.bundlelibrary.business.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginOrOutReceiverTest {

    @Test
    public void loginAndLogoutBroadcastsReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        LoginOrOutReceiver receiver = new LoginOrOutReceiver();
        receiver.setLoginListener(new LoginOrOutReceiver.LoginStateListener() {
            @Override
            public void onLoginSuccess() {
                seen.add("in");
            }

            @Override
            public void onLogoutSuccess() {
                seen.add("out");
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginOrOutReceiver.LOGIN_ACTION);
        filter.addAction(LoginOrOutReceiver.LOGOUT_ACTION);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver, filter);

        manager.sendBroadcast(new Intent(LoginOrOutReceiver.LOGIN_ACTION));
        manager.sendBroadcast(new Intent(LoginOrOutReceiver.LOGOUT_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("in", "out"), seen);
    }
}
