package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.R;

/**
 * The result of a red packet withdrawal: the request is submitted and the money is on its way to
 * the account; its button closes the page.
 */
public class RedPacketToCashCommitSuccessActivity extends BaseBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RedPacketToCashCommitSuccessActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_red_packet_cash_success;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getTopBarId() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }
}
