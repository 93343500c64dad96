package com.cytavel.messagekit.engine.receiver;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.messagekit.engine.model.HLMessageData;

/**
 * Receives the TCP notifications and hands the messages of a message push that are not page
 * pushes (shown wherever the user is) to its listener.
 */
public class HLTCPGlobalMessageReceiver extends BaseReceiver {

    public interface GlobalMessageListener {
        void onReceiveGlobalMessage(HLMessageData messageData);
    }

    private GlobalMessageListener listener;

    public void setListener(GlobalMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HLMessageData data = HLTCPMessageReceiver.parse(intent, false);
        if (data != null && listener != null) {
            listener.onReceiveGlobalMessage(data);
        }
    }
}
