/*
 * Passes control straight on to AutonymStatusActivity. The incoming Uri is copied only when
 * present, and the proxy finishes right after starting the status page, so it does not stay
 * behind. getLayoutId returns 0.
 */
package com.cytavel.userbundle.business.autonym.status;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;

/**
 * @description ：实名认证状态页代理跳转，转发 Uri 数据
 */
public class AutonymStatusActivityProxy extends BaseBackActivity {

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        Uri uri = getIntent().getData();
        Intent intent = new Intent(AutonymStatusActivityProxy.this, AutonymStatusActivity.class);
        if(uri!=null){
            intent.setData(uri);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
