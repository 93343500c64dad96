package com.caltalor.hzk;

import android.os.Bundle;

import com.dalbelio.module.pay.preorder.WXPreOrder;
import com.dalbelio.module.wxapi.WXPayActivity;

/**
 * 微信支付回调类
 */
public class WXPayEntryActivity extends WXPayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it.
        WXPreOrder.APP_ID = "yourAppId";
        super.onCreate(savedInstanceState);
    }
}
