package com.talrelia.cknetworking.socketmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.NotificationProtocol;
import com.talrelia.cknetworking.protocol.ProtocolFactory;
import com.talrelia.cknetworking.tcp.channel.DataReceiveListener;

/**
 * Listens for server notifications ("0003"): acknowledges each on the channel and broadcasts it in
 * the app (action ACTION_TCP_NOTIFY, or the custom dispatch key when one is given), for receivers
 * holding PERMISSION_TCP_RECEIVER.
 */
final class NotifyDispatchProxy implements DataReceiveListener {

    private final Context context;
    private final String customDispatchKey;

    NotifyDispatchProxy(Context context, String customDispatchKey) {
        this.context = context;
        this.customDispatchKey = customDispatchKey;
    }

    @Override
    public void onDataReceive(BaseProtocol protocol) {
        if (!(protocol instanceof NotificationProtocol)) {
            return;
        }
        NotificationProtocol notify = (NotificationProtocol) protocol;
        CKNetworking.getInstance().getSocketChannel().send(ProtocolFactory.createAckByNotify(notify));
        Intent intent = new Intent(TextUtils.isEmpty(customDispatchKey)
                ? CKNetworking.Notify.ACTION_TCP_NOTIFY : customDispatchKey);
        intent.setPackage(context.getPackageName());
        intent.putExtra(CKNetworking.Notify.EXTRA_NOTIFY_CODE, notify.getNotifyCode());
        intent.putExtra(CKNetworking.Notify.EXTRA_NOTIFY_USER_ID, notify.getUserId());
        intent.putExtra(CKNetworking.Notify.EXTRA_NOTIFY_BODY, notify.getBody());
        intent.putExtra(CKNetworking.Notify.EXTRA_NOTIFY_TIMESTAMP, notify.getTimestamp());
        context.sendBroadcast(intent, CKNetworking.Notify.PERMISSION_TCP_RECEIVER);
    }
}
