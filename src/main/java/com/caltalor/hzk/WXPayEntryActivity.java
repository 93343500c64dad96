/*
 * Receives WeChat pay SDK callbacks, rebroadcasting pay results locally with their error code
 * before the base WXPayActivity handles each response.
 */
package com.caltalor.hzk;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.agentpay.paywx.WxPayHandler;
import com.dalbelio.module.pay.preorder.WXPreOrder;
import com.dalbelio.module.wxapi.WXPayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调类
 */
public class WXPayEntryActivity extends WXPayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class runs with this app id.
        WXPreOrder.APP_ID = "yourAppId";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResp(BaseResp resp) {
        // A pay answer goes to the WeChat pay handler, which waits for it as a local broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(WxPayHandler.payResultAction);
            // Only errCode is passed on, under the key "code", which the receiver must read.
            result.putExtra("code", resp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        super.onResp(resp);
    }
}
