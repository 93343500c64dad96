package com.caltalor.hzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback;
import com.cytavel.platform.services.registry.MiniProgramCallbackRegistry;
import com.talrelia.ckshare.CkShareConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void miniProgramResultReachesRegisteredCallbacksAndClosesTheScreen() {
        final List<String> results = new ArrayList<>();
        MiniProgramCallback callback = new MiniProgramCallback() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }
        };
        MiniProgramCallbackRegistry.INSTANCE.addCallback(callback);
        try {
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            assertEquals("yourAppId", CkShareConfig.wxAppId);

            WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
            resp.extMsg = "{\"orderId\":\"42\"}";
            activity.onResp(resp);

            assertEquals(1, results.size());
            assertEquals("{\"orderId\":\"42\"}", results.get(0));
            assertTrue(activity.isFinishing());
        } finally {
            MiniProgramCallbackRegistry.INSTANCE.removeCallback(callback);
        }
    }
}
