/*
 * Handles a tap on a push notification. It takes the payload from the launching intent's data URI,
 * or from the "JMessageExtra" extra when that URI is missing or empty, and parses it as JSON. It
 * hands the payload's extras, with a channel label derived from its rom type, to the click
 * handler, reports the open to JPush and records two analytics events. An empty payload or any
 * exception is sent as an error event instead, and the finally block always finishes the activity,
 * so it never stays on screen.
 */
package com.cytavel.push.jpush.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.router.R;
import com.cytavel.push.click.PushClickHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通知点击事件代理
 */
public class HMSNotificationActivity extends Activity {

    private static final String MSG_ID_KEY = "msg_id";
    private static final String ROM_TYPE_KEY = "rom_type";
    private static final String TITLE_KEY = "n_title";
    private static final String CONTENT_KEY = "n_content";
    private static final String EXTRAS_KEY = "n_extras";

    /**
     * Codes 1 to 5 get their own vendor suffix and code 6 gets a separate label. Any other value
     * falls to the JPUSH label, including 0, which is what optInt returns when rom_type is absent.
     */
    private String getRomChannelName(byte romType){
        String channelName;
        switch (romType) {
            case 1://小米
                channelName = "\u6781\u5149\u63a8\u9001-XIAOMI";
                break;
            case 2://华为
                channelName = "\u6781\u5149\u63a8\u9001-HUAWEI";
                break;
            case 3://魅族
                channelName = "\u6781\u5149\u63a8\u9001-MEIZU";
                break;
            case 4:// Oppo
                channelName = "\u6781\u5149\u63a8\u9001-OPPO";
                break;
            case 5:// Vivo
                channelName = "\u6781\u5149\u63a8\u9001-VIVO";
                break;
            case 6:// Oppo推送
                channelName = "OPPO\u63a8\u9001";
                break;
            default:
                channelName = "\u6781\u5149\u63a8\u9001-JPUSH";
                break;
        }

        return channelName;
    }

    private void handleNotificationOpen() {
        try {

            String data = null;

            // The data URI takes priority, and the extra is read only when the URI string is null
            // or empty.
            if (getIntent().getData() != null) {
                data = getIntent().getData().toString();
            }

            if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }

            if(!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String msgId = jsonObject.optString(MSG_ID_KEY);
                // A missing or non-numeric rom_type reads as 0, and the byte cast keeps only the
                // low 8 bits, so 257 becomes 1.
                byte romType = (byte) jsonObject.optInt(ROM_TYPE_KEY);

                // The click handler runs before the JPush report, so if it throws, the open is not
                // reported and only the error event is sent.
                PushClickHandler.handleClick(this, jsonObject.optString(EXTRAS_KEY), getRomChannelName(romType));
                //通知极光平台，用户点击了通知
                JPushInterface.reportNotificationOpened(this, msgId, romType);

                HashMap<String, String> maps = new HashMap<>();
                maps.put("msgId", msgId);
                UbtUtil.addClickBtn("screen_opening", "app_jpush_click", "platform", maps);

                HashMap<String, String> ubtBindMaps = new HashMap<>();
                ubtBindMaps.put("message_id", msgId);
                com.cytavel.push.PushTracker.track(this, "user_push_click", ubtBindMaps);
            } else {
                // Data is empty on this branch, so the error event gets no pushDataReceive value,
                // only funcName and the client id if one exists.
                reportError("handleOpenClick", data, null);
            }
        } catch (Exception e) {
            // If the exception has no message, exceptionDes is left out of the event.
            reportError("handleOpenClick", null, e.getMessage());

        } finally {
            finish();
        }
    }

    /**
     * Builds a single error event, adding each field only when it is non-empty. Any failure while
     * building or tracking is swallowed, so reporting from inside a catch block cannot throw
     * again.
     */
    private void reportError(String funcName, String pushData, String exceptionDes) {
        try {
            String clientId = ClientIdStore.getClientId(this);
            UbtCustomEvent event;
            event = new UbtCustomEvent("apmError_android_push", "platform");
            if (!TextUtils.isEmpty(pushData))
                event.putValue("pushDataReceive", pushData);
            if (!TextUtils.isEmpty(clientId))
                event.putValue("clientid", clientId);
            if (!TextUtils.isEmpty(exceptionDes))
                event.putValue("exceptionDes", exceptionDes);
            if (!TextUtils.isEmpty(funcName))
                event.putValue("funcName", funcName);

            UbtTracker.getInstance().track(event);
        } catch (Exception e) {
            /**
             * do nothing
             */
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        handleNotificationOpen();
    }
}
