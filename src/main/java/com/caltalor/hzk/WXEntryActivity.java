/*
 * Receives WeChat SDK callbacks for the share module and fans them out. Mini-program launch
 * answers go to every registered MiniProgramCallback. Sign-in answers are rebroadcast locally as
 * an Intent built from the auth module's action and key names. The base WXActivity still handles
 * every response afterwards.
 */
package com.caltalor.hzk;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.ckshare.CkShareConfig;
import com.talrelia.ckshare.wxapi.WXActivity;
import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback;
import com.cytavel.platform.services.registry.MiniProgramCallbackRegistry;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.cytavel.wechatauth.config.Constants;

/**
 * 回调
 */
public class WXEntryActivity extends WXActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the app id is in place when the base class's creation code
        // runs.
        CkShareConfig.wxAppId = "yourAppId";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only responses of type 19 are read as WXLaunchMiniProgram.Resp; extMsg is the string
        // passed back with the launch result.
        if (resp.getType() == 19) {
            // 获取微信传递过来的信息
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            for (MiniProgramCallback callback : MiniProgramCallbackRegistry.INSTANCE.getCallbacks()) {
                // Null registry entries are skipped; every non-null callback gets the same extMsg,
                // which may itself be null.
                if (callback != null) {
                    callback.onResult(extMsg);
                }
            }
        }
        // A sign-in answer goes to the WeChat auth module, which waits for it as a local broadcast.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // The action and extra keys come from Constants, so sender and receiver agree on
            // names; errCode goes in as an int and the other fields as strings.
            Intent result = new Intent(Constants.INSTANCE.authResultAction());
            result.putExtra(Constants.INSTANCE.errCodeKey(), auth.errCode);
            result.putExtra(Constants.INSTANCE.codeKey(), auth.code);
            result.putExtra(Constants.INSTANCE.stateKey(), auth.state);
            result.putExtra(Constants.INSTANCE.langKey(), auth.lang);
            result.putExtra(Constants.INSTANCE.countryKey(), auth.country);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        // Called after the local handling so the base class still processes each response.
        super.onResp(resp);

    }
}
