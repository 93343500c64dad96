/*
 * Acts only as a forwarding entry point: start launches it, and when getExtendValue runs it opens
 * KtRedPacketActivity and closes itself.
 */
package com.cytavel.userbundle.business.redpacket.home;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;

public class RedPacketActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RedPacketActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Finishing right after starting the next activity keeps this screen out of the back
        // stack.
        KtRedPacketActivity.start(this);
        finish();
    }
}
