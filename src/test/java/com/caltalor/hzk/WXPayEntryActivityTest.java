package com.caltalor.hzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.cytavel.allpay.agentpay.listener.AgentPayCallback;
import com.cytavel.allpay.agentpay.paywx.WxPayHandler;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A WeChat app pay waits for WeChat's answer: a cancel there comes back through WXPayEntryActivity and ends the pay. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** WeChat on the phone, as the SDK recognises it: its signature and its pay entry. */
    private static void installWeChat(Activity activity) throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void cancelInWeChatEndsThePayAsCancelled() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        installWeChat(host);
        List<String> results = new ArrayList<>();
        WxPayHandler handler = new WxPayHandler(host);
        handler.setCallback(new AgentPayCallback() {
            @Override
            public void onSuccess(String resultStatus) {
                results.add("paid");
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        handler.setResultListener(code -> results.add("channel " + code));
        ComponentData order = new ComponentData();
        order.setCredential(new CredentialData());
        order.getCredential().setParams("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}");
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfo", order);
        handler.startPay(bundle);
        assertEquals("com.tencent.mm", shadowOf(host).getNextStartedActivity().getComponent().getPackageName());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("channel -2", "-1000 用户取消支付"), results);
        assertTrue(entry.isFinishing());
    }
}
