/*
 * Handles local notices whose "type" extra is the autonym type. A status of 0 opens a success
 * screen with the completion title and tip. A status of 3 opens the autonym result screen unless
 * that screen is already on top. HomePageRegistrar registers this receiver with
 * LocalBroadcastManager under ACTION_NOTIFY, so only in-process local broadcasts reach it.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

public class UserGlobalReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFY = "com.cytavel.userbundle.action_notify";

    private static final String TYPE_AUTONYM = "type.autonym";

    private static final String TYPE_STU_CERT_NOTIFY = "type.stu.cert.notify";

    public static final String ACTION_AUTONYM_RESULT = "com.cytavel.userbundle.autonym.result";

    public static final String ACTION_AUTONYM_COMPLETED = "com.cytavel.userbundle.autonym.completed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NOTIFY.equalsIgnoreCase(action)) {
            // The type is compared without regard to case. A missing "type" extra gives null,
            // which does not match, so the notice is ignored.
            if (TYPE_AUTONYM.equalsIgnoreCase(intent.getStringExtra("type"))) {
                // -99 is the default when "status" is absent. No case in handleAutonymStatus
                // matches it, so such a notice does nothing.
                int status = intent.getIntExtra("status", -99);
                handleAutonymStatus(context, status);
            }
        }
    }

    private void handleAutonymStatus(Context context, int autonymStatus) {
        // Only 0 and 3 have branches. Any other status, such as 1 or the -99 default, falls
        // through with no effect.
        switch (autonymStatus) {
            case 0:
                // The success screen's title, message colour and tip text all come from resources,
                // and SuccessActivity.start receives the filled SuccessInfo.
                SuccessInfo successInfo = new SuccessInfo();
                successInfo.setTitle(context.getString(R.string.user_autonym_completed));
                successInfo.setMessageColor(context.getResources().getColor(R.color.color_8492A6));
                successInfo.setMessage(context.getResources().getString(R.string.autonym_success_tip));
                SuccessActivity.start(context, successInfo);
                break;
            case 3:
                // The top-activity check keeps a repeated status-3 broadcast from opening a second
                // result screen over one already showing.
                boolean isShowing = AppSettingsHelper.isActivityTop(context, AutonymResultActivity.class.getName());
                if (!isShowing) {
                    Intent intent = new Intent(context, AutonymResultActivity.class);
                    // The status (always 3 on this path) is passed to the result screen under
                    // "autonymResult".
                    intent.putExtra("autonymResult", autonymStatus);
                    // NEW_TASK is needed because a receiver's context is not an Activity, and
                    // starting an activity from a non-Activity context requires that flag.
                    // SINGLE_TOP reuses an instance that is already at the top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
