package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.R;

/**
 * The result of a balance withdrawal: the request is submitted and the money is on its way to the
 * chosen account; its button closes the page.
 */
public class CommitSuccessActivity extends BaseBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommitSuccessActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_commit_success;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }

    @Override
    public int getTopBarId() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }
}
