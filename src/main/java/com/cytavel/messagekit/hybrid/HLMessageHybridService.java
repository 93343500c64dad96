/*
 * Exposes message display to a web page through the hybrid bridge service named
 * "business/message". receiveMessage parses the page's JSON model and checks it. It then picks a
 * receive path on the shared HLMessagePusher singleton from the channel value. It passes that path
 * a MessageScene that reports each shown message back to the page's callback id.
 * unregisterReceiver and onDestroy both detach the pusher's listener, and unregisterReceiver also
 * cancels a single page or unregisters the whole activity.
 */
package com.cytavel.messagekit.hybrid;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.messagekit.core.MessageScene;
import com.cytavel.messagekit.engine.model.HLMessageHybridData;
import com.cytavel.messagekit.view.HLMessagePusher;
import com.cytavel.publicbundle.utils.JsonUtils2;

import org.json.JSONObject;

@HybridService(name = "business/message")
public class HLMessageHybridService extends BaseHybridService {

    /**
     * Channel values sent by the page; receiveMessage sends any value other than "0" or "1",
     * including null, down the both path.
     */
    private static final String RECEIVE_TYPE_TCP = "0";
    private static final String RECEIVE_TYPE_HTTP = "1";
    private static final String RECEIVE_TYPE_BOTH = "2";

    private void callbackJs(JSONObject result, String cbStr) {
        getJsCallbackHandler().callbackOk(result, cbStr);
    }

    /**
     * Returns null when the call has no callback id, so the pusher gets no listener and the page
     * is never told a message was shown.
     */
    private MessageScene registerShowListener(final String cbStr, final String channel, final String messageUrl) {
        if (!TextUtils.isEmpty(cbStr)) {
            MessageScene listener = new MessageScene() {
                @Override
                public void showMessage(String pageUrl, String msgId) {
                    try {
                        // Each shown message is reported as pageUrl, url, channel and msgId, where
                        // channel is the label chosen in receiveMessage and not the page's raw
                        // value.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pageUrl", pageUrl);
                        jsonObject.put("url", messageUrl);
                        jsonObject.put("channel", channel);
                        jsonObject.put("msgId", msgId);
                        callbackJs(jsonObject, cbStr);
                    } catch (Exception e) {
                        traceException(e, "HybridMethod:registerShowListener");
                    }
                }
            };
            return listener;
        }
        return null;
    }

    private void unRegisterListener() {
        HLMessagePusher.getInstance().unregisterListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterListener();
    }

    @HybridMethod
    public void receiveMessage(JsCallProto proto) {
        HLMessageHybridData data = JsonUtils2.fromJson(proto.getModel(), HLMessageHybridData.class);
        // With no activity, an unparseable model or an empty pageUrl, nothing is registered and
        // the call fails, but only when a callback id exists.
        if (getActivity() == null || data == null || TextUtils.isEmpty(data.getPageUrl())) {
            if (proto.getCallbackId() != null) {
                getJsCallbackHandler().callbackFail(proto.getCallbackId());
            }
            return;
        }

        // Example: channel "1" goes to showWebViewMessage with null as its third argument, while
        // channel "5" goes to receiveWebViewMessage reported as channel "2".
        if (RECEIVE_TYPE_TCP.equals(data.getChannel())) {
            HLMessagePusher.getInstance().receiveWebViewMessageTCP(getActivity(), data.getPageUrl(), registerShowListener(proto.getCallbackId(), RECEIVE_TYPE_TCP, data.getUrl()));
        } else if (RECEIVE_TYPE_HTTP.equals(data.getChannel())) {
            HLMessagePusher.getInstance().showWebViewMessage(getActivity(), data.getPageUrl(), null, registerShowListener(proto.getCallbackId(), RECEIVE_TYPE_HTTP, data.getUrl()));
        } else {
            HLMessagePusher.getInstance().receiveWebViewMessage(getActivity(), data.getPageUrl(), registerShowListener(proto.getCallbackId(), RECEIVE_TYPE_BOTH, data.getUrl()));
        }
    }

    @HybridMethod
    public void unregisterReceiver(JsCallProto proto) {
        HLMessageHybridData data = JsonUtils2.fromJson(proto.getModel(), HLMessageHybridData.class);
        // With no activity this returns without any callback, even when the model is valid.
        if (getActivity() == null) {
            return;
        }

        // With no usable pageUrl the whole activity is unregistered; otherwise only that page is
        // cancelled. The listener is removed in both cases.
        if (data == null || TextUtils.isEmpty(data.getPageUrl())) {
            unRegisterListener();
            HLMessagePusher.getInstance().unregisterReceiver(getActivity());
        } else {
            unRegisterListener();
            HLMessagePusher.getInstance().cancel(data.getPageUrl());
        }
    }

}
