package com.caltalor.hzk;

import android.os.Bundle;

import com.talrelia.ckshare.CkShareConfig;
import com.talrelia.ckshare.wxapi.WXActivity;
import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback;
import com.cytavel.platform.services.registry.MiniProgramCallbackRegistry;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * 回调
 */
public class WXEntryActivity extends WXActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place when the base activity's setup runs.
        CkShareConfig.wxAppId = "yourAppId";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only type 19 responses are cast to WXLaunchMiniProgram.Resp. Every response still
        // reaches super.onResp afterwards.
        if (resp.getType() == 19) {
            // 获取微信传递过来的信息
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            for (MiniProgramCallback callback : MiniProgramCallbackRegistry.INSTANCE.getCallbacks()) {
                // Null entries in the registry are skipped.
                if (callback != null) {
                    callback.onResult(extMsg);
                }
            }
        }
        super.onResp(resp);

    }
}
