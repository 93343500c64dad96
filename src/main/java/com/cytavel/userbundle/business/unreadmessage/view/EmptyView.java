package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A list's empty view: one line of text in its middle (at first "no messages, tap to reload"),
 * which the message lists take as their reload button.
 */
public class EmptyView extends RelativeLayout {
    private final TextView tvNotice;

    public EmptyView(Context context) {
        super(context);
        tvNotice = new TextView(context);
        tvNotice.setGravity(Gravity.CENTER);
        tvNotice.setId(com.cytavel.userbundle.R.id.msgNoticeTv);
        tvNotice.setText("暂无消息，点击刷新");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(tvNotice, params);
    }

    public TextView getTvReloadView() {
        return tvNotice;
    }

    /** Empty text keeps what was shown. */
    public void setTvNotice(String notice) {
        if (TextUtils.isEmpty(notice)) return;
        tvNotice.setText(notice);
    }
}
