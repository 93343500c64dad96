/*
 * Broadcast receiver for push SDK events that dispatches on the intent action. Message arrivals
 * become custom analytics events and notification arrivals go to the push reporter. Notification
 * opens either launch the main activity or, with a payload, report the click and open the
 * payload's URL. Token results compare the push vendor and channel with saved prefs; only when
 * either has changed does it save the new pair and upload it with the client id.
 */
package com.cytavel.atlas.business.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.business.splash.ClientIdHelper;
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest;
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi;
import com.cytavel.atlas.services.ServiceLocator;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.publicbundle.utils.JsonUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class ThroughMessageReceiver extends BaseReceiver {
    /**
     * Opens with this action launch the main activity without reading any payload; the similar
     * cytavel.notification.opened action goes to handleNotificationOpened instead.
     */
    private static final String NOTIFICATION_OPENED_ACTION = "cytavel.message.notification.opened";
    private static final String CONTENT_KEY = "content";

    /**
     * Saved prefs act as a change detector. The pair is written before the request goes out, so
     * each new firm and channel pair is uploaded once, whatever the request's outcome. Arguments
     * must be non-null because equals is called on them.
     */
    private void reportFirmChannel(Context context, String firm, String channel) {
        String spFirm = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_firm", "");
        String spChannel = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_channel", "");
        if (!firm.equals(spFirm) || !channel.equals(spChannel)) {
            SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putString("key_sp_push_firm", firm);
            SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putString("key_sp_push_channel", channel);

            // The request carries the client-id fields filled by the helper, the new pair and the
            // stored client id.
            InitClientIdApiRequest requestData = new InitClientIdApiRequest(context);
            ClientIdHelper.fillClientId(context, requestData);
            requestData.setPushFirm(firm);
            requestData.setPushChannel(channel);
            requestData.setClientId(ClientIdStore.getClientId(context));
            HashMap<String, String> map = new HashMap<>();
            map.put("pushProvide", channel);
            map.put("deviceManufacturer", firm);
            UbtUtil.addModelExposeEvent("platform", "screen_opening", "app_push",
                    "app_push", map);
            // The response is observed on the main thread by an observer that adds no handling, so
            // the result is not used here.
            ServiceLocator.INSTANCE.getService(NewInitClientIdApi.class).getClientInfo(requestData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiResultObserver<String>() {

                    });

            // A separate tracking event records this upload together with the client id at that
            // moment.
            UbtCustomEvent ubtCustomEvent = new UbtCustomEvent("apmError_init_client_id", "platform");
            ubtCustomEvent.putParam("method", "uploadFirmChannel");
            ubtCustomEvent.putParam("clientId", ClientIdStore.getClientId(Utils.getApp()));
            UbtTracker.getInstance().track(ubtCustomEvent);
        }
    }

    /**
     * push_type becomes the event type and the raw message body is sent under the content key.
     */
    private void reportCustomEvent(String pushType, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put(CONTENT_KEY, msg);
        UbtUtil.addPlatformCustomEvent(pushType, map);
    }

    /**
     * Starts the configured main activity as a launcher entry with NEW_TASK, which a receiver
     * context needs in order to start an activity, and SINGLE_TOP so an instance already on top is
     * reused. If the class cannot be loaded it falls back to PortalActivity. With no configured
     * name, the app is launched by package name.
     */
    public void launchMainActivity(Context context, Intent intent) {
        String mainActivityName = AppSettingsHelper.getMainActivityName(context, true);
        Intent main = null;

        if (mainActivityName != null) {
            try {
                main = new Intent(context, Class.forName(mainActivityName));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                main = new Intent(context, PortalActivity.class);
            }
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        } else {
            AppSettingsHelper.launchApp(context, context.getPackageName(), null);
        }
    }

    /**
     * Reports the click first, then parses the same payload again to decide where to go. A
     * non-empty URL is opened through the router when PortalPresenter2 reports launch as handled.
     * Otherwise the app is launched with the URL in the bundle under schemePath, and the method
     * returns early.
     */
    public void handleNotificationOpened(Context context, String msg) {
        Log.d("pet-push", "onNotificationOpened msg = " + msg);
        PushEventReporter.reportClickEvent(context, msg);

        PushExtra pushExtra = JsonUtils2.fromJson(msg, PushExtra.class);
        if (pushExtra != null && !TextUtils.isEmpty(pushExtra.getUrl())) {
            String url = pushExtra.getUrl();
            if (PortalPresenter2.launchHandled) {
                UrlRouter.from(context).url(url).build().open();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("schemePath", url);
                AppSettingsHelper.launchApp(context, context.getPackageName(), bundle);
            }
            return;
        }
        // Without a URL this mirrors launchMainActivity, but it sets the class by name without
        // loading it. Any start failure is only printed, with no PortalActivity fallback.
        String mainActivityName = AppSettingsHelper.getMainActivityName(context, true);
        if (mainActivityName != null) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, mainActivityName);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppSettingsHelper.launchApp(context, context.getPackageName(), null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three extras are read up front, and each branch uses only the ones it needs. The
        // message-open branch uses content_notification_msg as its payload.
        String msg = intent.getStringExtra("content_message_content");
        String str = intent.getStringExtra("push_type");
        String contentText = intent.getStringExtra("content_notification_msg");
        if ("cytavel.message.received".equals(intent.getAction())
                || "cytavel.gt.message.received".equals(intent.getAction())) {
            reportCustomEvent(str, msg);
        } else if (NOTIFICATION_OPENED_ACTION.equals(intent.getAction())) {
            launchMainActivity(context, intent);
        } else if ("cytavel.notification.received".equals(intent.getAction())) {
            PushEventReporter.reportReceivedEvent(context, contentText);
        } else if ("cytavel.gt.notification.received".equals(intent.getAction())) {
            PushEventReporter.reportGtReceivedEvent(context, contentText);
        } else if ("cytavel.notification.opened".equals(intent.getAction())) {
            handleNotificationOpened(context, contentText);
        } else if ("cytavel.firm.token.result".equals(intent.getAction())) {
            String firm = intent.getStringExtra("content_token_result_firm");
            String channel = intent.getStringExtra("content_token_result_channel");
            try {
                // Null extras become empty strings so the equals calls in reportFirmChannel cannot
                // fail on them. Any other exception there is swallowed so the broadcast finishes.
                reportFirmChannel(context, firm == null ? "" : firm, channel == null ? "" : channel);
            } catch (final Exception e) {
            }
        }
    }
}
