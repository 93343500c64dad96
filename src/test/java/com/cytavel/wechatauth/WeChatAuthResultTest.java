package com.cytavel.wechatauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltalor.hzk.WXEntryActivity;
import com.cytavel.wechatauth.callback.AuthFinishCallBack;
import com.cytavel.wechatauth.config.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The WeChat sign-in answer reaches the auth module; a request WeChat does not take fails at once. */
@RunWith(RobolectricTestRunner.class)
public class WeChatAuthResultTest {

    @Test
    public void signInAnswerIsBroadcastToTheAuthModule() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Constants.INSTANCE.authResultAction()));
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        resp.state = "state";
        activity.onResp(resp);
        ShadowLooper.idleMainLooper();

        assertEquals(1, received.size());
        assertEquals(0, received.get(0).getIntExtra(Constants.INSTANCE.errCodeKey(), -1));
        assertEquals("wx-code-1", received.get(0).getStringExtra(Constants.INSTANCE.codeKey()));
    }

    @Test
    public void requestWithoutWeChatReportsSendFailed() throws Exception {
        final List<JSONObject> results = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put(Constants.INSTANCE.appIdKey(), Constants.INSTANCE.getWeChatAppId());
        params.put(Constants.INSTANCE.scopeKey(), Constants.INSTANCE.defaultScope());
        params.put(Constants.INSTANCE.stateKey(), Constants.INSTANCE.stateKey());

        WeChatAuthModuleCore.INSTANCE.login(RuntimeEnvironment.getApplication(), params, new AuthFinishCallBack() {
            @Override
            public void onAuthFinished(JSONObject result) {
                results.add(result);
            }
        });

        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        assertEquals(Constants.INSTANCE.sendFailedStatus(), results.get(0).getString(Constants.INSTANCE.statusKey()));
    }
}
