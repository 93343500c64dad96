package com.cytavel.userbundle.business.redpacket.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.userbundle.R;

/**
 * Why a red packet record failed: the reason, a link to the rules (when there is one) and a button
 * that closes it.
 */
public class RedPacketTipDialog extends Dialog {

    private final String reason;
    private final String ruleUrl;

    public RedPacketTipDialog(Context context, String reason, String ruleUrl) {
        super(context);
        this.reason = reason;
        this.ruleUrl = ruleUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_dialog_red_packet_tip);
        ((TextView) findViewById(R.id.tv_red_packet_tip_reason)).setText(reason);
        View rule = findViewById(R.id.tv_red_packet_tip_rule);
        rule.setVisibility(TextUtils.isEmpty(ruleUrl) ? View.GONE : View.VISIBLE);
        rule.setOnClickListener(v -> {
            UrlRouter.from(getContext()).url(ruleUrl).start();
            dismiss();
        });
        findViewById(R.id.tv_red_packet_tip_close).setOnClickListener(v -> dismiss());
    }
}
