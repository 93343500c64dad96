package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

/**
 * The result page after a deposit, ride-card purchase or real-name check: its title, a message in
 * the colour the caller picks, and a button that goes back home. The info travels as JSON in the
 * "successInfo" extra, as the web bridge also opens it by class name.
 */
public class SuccessActivity extends BaseActivity {

    public static final String EXTRA_SUCCESS_INFO = "successInfo";

    public static void start(Context context, SuccessInfo successInfo) {
        Intent intent = new Intent(context, SuccessActivity.class);
        intent.putExtra(EXTRA_SUCCESS_INFO, JsonUtils.toJson(successInfo));
        // Callers include receivers and presenters holding the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_success;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        SuccessInfo info = JsonUtils.fromJson(getIntent().getStringExtra(EXTRA_SUCCESS_INFO), SuccessInfo.class);
        // Without an info there is nothing to show.
        if (info == null) {
            finish();
            return;
        }
        TextView title = findViewById(R.id.successTitle);
        TextView message = findViewById(R.id.successMessage);
        TextView button = findViewById(R.id.successButton);
        title.setText(info.getTitle());
        // Zero means no colour was given, so the layout's own colour stays.
        if (info.getMessageColor() != 0) {
            message.setTextColor(info.getMessageColor());
        }
        if (!TextUtils.isEmpty(info.getMessage())) {
            message.setText(info.getMessage());
        }
        if (!TextUtils.isEmpty(info.getBtnText())) {
            button.setText(info.getBtnText());
        }
        button.setOnClickListener(v -> goHome());
    }

    /** Back to the home screen above everything opened since, then this page closes. */
    private void goHome() {
        Router.createPathRequest(this, "/app/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
        finish();
    }
}
