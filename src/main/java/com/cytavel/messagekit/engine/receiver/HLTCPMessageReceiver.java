package com.cytavel.messagekit.engine.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.engine.model.HLMessageData;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.talrelia.cknetworking.socketmanager.CKNetworking;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the TCP notifications (registered by ReceiverUtils with the socket filter) and hands
 * the page messages ("pagePush") of a message push to its listener.
 */
public class HLTCPMessageReceiver extends BaseReceiver {

    /**
     * The notify code of a message push (the code the message centre also treats as a push message).
     */
    public static final String NOTIFY_CODE_MESSAGE = "5003";

    static final String PAGE_PUSH = "pagePush";

    public interface MessageReceiverListener {
        void onReceive(HLMessageData messageData);
    }

    private MessageReceiverListener listener;

    public void setListener(MessageReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HLMessageData data = parse(intent, true);
        if (data != null && listener != null) {
            listener.onReceive(data);
        }
    }

    /**
     * The messages of a message push whose type is (pagePush true) or is not (false) a page push;
     * null for another notification, a body that does not parse, or no such message.
     */
    static HLMessageData parse(Intent intent, boolean pagePush) {
        if (intent == null || !CKNetworking.Notify.ACTION_TCP_NOTIFY.equals(intent.getAction())
                || !NOTIFY_CODE_MESSAGE.equals(intent.getStringExtra(CKNetworking.Notify.EXTRA_NOTIFY_CODE))) {
            return null;
        }
        String body = intent.getStringExtra(CKNetworking.Notify.EXTRA_NOTIFY_BODY);
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        HLMessageData data;
        try {
            data = new Gson().fromJson(body, HLMessageData.class);
        } catch (Exception e) {
            Logger.e("platformMessage parse error:" + e.getMessage());
            return null;
        }
        if (data == null || data.getMessages() == null) {
            return null;
        }
        List<HLMessageModel> kept = new ArrayList<>();
        for (HLMessageModel model : data.getMessages()) {
            if (model != null && PAGE_PUSH.equals(model.getToastPushType()) == pagePush) {
                kept.add(model);
            }
        }
        if (kept.isEmpty()) {
            return null;
        }
        data.setMessages(kept);
        return data;
    }
}
