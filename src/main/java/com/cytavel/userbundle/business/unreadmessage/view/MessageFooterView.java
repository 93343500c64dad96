package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The end row of the service notices: nothing older is left.
 */
public class MessageFooterView extends TextView {

    public MessageFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextColor(0xFF999999);
        setText("没有更多消息了");
    }
}
