/*
 * Tracks a gray release, where a new version is offered to some users before others. It times how
 * long the user takes to react to the gray dialog and limits how often that dialog may reappear.
 * It starts the APK download and sends each step as a "grayRelease" tracking event with a result
 * code. recordGrayDialogShown should run first: it sets the static reactionStartTime that the
 * report methods use for reactionTime. It also stores the show time that shouldShowGrayDialog
 * checks. reportInstallSucceeded saves the gray info, and reportInstallConfirmed later reports and
 * clears it once the running version matches.
 */
package com.cytavel.userbundle.business.versionupdate.util;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.ads.utils.AppUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigItem;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.userbundle.business.versionupdate.download.ApkDownloadTask;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.versionupdate.entity.GraynessResult;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.utils.DownloadChecker;
import com.mpaas.aar.demo.api.R;

import java.io.File;
import java.util.HashMap;

public class GraynessReleaseHelper {

    private static final String grayModuleName = "app_grayness";
    private static final String grayEventName = "grayRelease";
    /**
     * Values sent as "result": "1" dialog shown, "2" updated, "3" install confirmed.
     */
    private static final String resultShown = "1";
    private static final String resultUpdated = "2";
    private static final String resultInstallConfirmed = "3";

    /**
     * Holds the GraynessResult JSON between a successful install and its confirmation.
     */
    private static final String installSucceedSpKey = "gray_apk_install_succeed_sp_key";
    /**
     * Holds the time the gray dialog was last shown, in epoch milliseconds.
     */
    private static final String dialogShowSpKey = "gray_dialog_show_sp_key";

    /**
     * Stays null until recordGrayDialogShown runs, and it is held only in memory, not stored.
     */
    private static Long reactionStartTime = null;

    private static final String downloadStatusFinished = "1";
    private static final String downloadStatusFailed = "2";

    /**
     * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms.
     */
    private static final long DEFAULT_INTERVAL_MILLIS = 14 * 24 * 60 * 60 * 1000L; // 14 days
    /**
     * Names the config value that sets the interval in hours.
     */
    private static final String intervalHourKey = "gray_interval_hour";

    /**
     * Starting the reaction timer and saving the show time together keeps the reported reaction
     * times and the reshow interval measured from the same moment.
     */
    public static void recordGrayDialogShown(Context context) {
        reactionStartTime = System.currentTimeMillis();
        saveDialogShowTime(context);
    }

    /**
     * Sends result "2" and saves the info so reportInstallConfirmed can match it later.
     * reactionTime, testId, grayVersion and description are added only when the timer has been
     * set.
     */
    public static void reportInstallSucceeded(Context context, GraynessResult info) {
        if (info != null) {
            HashMap<String, String> eventMap = new HashMap<>();
            if (reactionStartTime != null) {
                eventMap.put("reactionTime",
                        String.valueOf(System.currentTimeMillis() - reactionStartTime));
                eventMap.put("testId", info.getTestId());
                eventMap.put("grayVersion", info.getVersion());
                eventMap.put("description", info.getDesc());
            }
            eventMap.put("result", resultUpdated);
            UbtTracker.getInstance().trackEvent(grayModuleName, grayEventName, eventMap);
            saveInstallSucceed(context, info);
        }
    }

    /**
     * Runs only when getGrayInProgress is non-null and true; checking for null first keeps the
     * Boolean from being unboxed while null.
     */
    public static void reportInstallConfirmed(Context context, UpdateInfo updateInfo) {
        if (updateInfo != null && updateInfo.getGrayInProgress() != null
                && updateInfo.getGrayInProgress()) {
            String curVersion = AppUtils.INSTANCE.getAppVersionName(context);
            GraynessResult info = loadInstallSucceed(context);
            // Reports once the running version name equals the saved one, so a saved "5.2.0"
            // matches a running "5.2.0". On a match the flag is cleared, so the event is sent at
            // most once per saved install. A mismatch leaves the saved info for a later call.
            if (info != null && TextUtils.equals(curVersion, info.getVersion())) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("testId", info.getTestId());
                eventMap.put("grayVersion", info.getVersion());
                eventMap.put("description", info.getDesc());
                eventMap.put("result", resultInstallConfirmed);
                UbtTracker.getInstance().trackEvent(grayModuleName, grayEventName, eventMap);
                // clear install succeed flag
                clearInstallSucceed(context);
            }
        }
    }

    public static void startGrayDownload(final VersionCheckResult result,
                                         final Context context,
                                         final ApkDownloadTask.DownloadListener2 listener) {
        // A null context returns without starting anything.
        if (context == null) {
            return;
        }

        // The anonymous subclass sends DownloadChecker's download callback to showDownloadDialog.
        DownloadChecker checker = new DownloadChecker(context) {
            @Override
            public void download() {
                showDownloadDialog(result, context, listener);
            }
        };

        checker.checkPermissionAndDownload();
    }

    /**
     * Sends result "1". The identity fields and reactionTime are included only when
     * recordGrayDialogShown has run earlier in this process.
     */
    public static void reportDialogShown(GraynessResult info) {
        if (info != null) {
            HashMap<String, String> eventMap = new HashMap<>();
            if (reactionStartTime != null) {
                eventMap.put("reactionTime",
                        String.valueOf(System.currentTimeMillis() - reactionStartTime));
                eventMap.put("testId", info.getTestId());
                eventMap.put("grayVersion", info.getVersion());
                eventMap.put("description", info.getDesc());
            }
            eventMap.put("result", resultShown);
            UbtTracker.getInstance().trackEvent(grayModuleName, grayEventName, eventMap);
        }
    }

    /**
     * A null bundle writes nothing, so any earlier saved info is kept.
     */
    private static void saveInstallSucceed(Context context, GraynessResult bundle) {
        if (bundle != null) {
            SharedPrefsHelper.getInstance(context).putString(
                    installSucceedSpKey, JsonUtils2.toJson(bundle)
            );
        }
    }

    /**
     * Here testId, grayVersion and description are always sent; only reactionTime depends on the
     * timer.
     */
    public static void reportDownloadFinished(GraynessResult info) {
        if (info != null) {
            HashMap<String, String> eventMap = new HashMap<>();
            if (reactionStartTime != null) {
                eventMap.put("reactionTime",
                        String.valueOf(System.currentTimeMillis() - reactionStartTime));
            }
            eventMap.put("testId", info.getTestId());
            eventMap.put("grayVersion", info.getVersion());
            eventMap.put("description", info.getDesc());
            eventMap.put("downloadStatus", downloadStatusFinished);
            eventMap.put("result", resultUpdated);
            UbtTracker.getInstance().trackEvent(grayModuleName, grayEventName, eventMap);
        }
    }

    // The dialog is shown again only once the configured interval has passed since it was last shown
    public static boolean shouldShowGrayDialog(Context context) {
        ConfigCenterManager manager = ConfigCenterManager.getInstance();
        // The interval comes from the "Platform" config item, and 14 days is used when the key is
        // absent.
        ConfigItem configItem = manager.getConfigItem("Platform");

        long targetInterval = DEFAULT_INTERVAL_MILLIS;
        if (configItem.containsKey(intervalHourKey)) {
            // The hour count is converted to milliseconds, so 48 gives 172,800,000 ms. intValue
            // drops any fraction, so 1.5 is treated as 1 hour.
            Number hourCount = configItem.getValue(intervalHourKey, 14 * 24);
            if (hourCount != null) {
                targetInterval = hourCount.intValue() * 60 * 60 * 1000L;
            }
        }

        boolean shouldPop = true;
        // With no stored show time the result stays true, so the first check always allows the
        // dialog.
        if (SharedPrefsHelper.getInstance(context).contains(dialogShowSpKey)) {
            long lastShowTime = SharedPrefsHelper.getInstance(context).getLong(dialogShowSpKey, 0L);
            long now = System.currentTimeMillis();
            // A stored 0 also blocks the dialog. Math.abs means a stored time in the future counts
            // as recent too. For example, a show 10 hours ago with the 336-hour default gives
            // false.
            if (lastShowTime == 0L || Math.abs(now - lastShowTime) < targetInterval) {
                shouldPop = false;
            }
        }
        return shouldPop;
    }

    private static void saveDialogShowTime(Context context) {
        SharedPrefsHelper.getInstance(context).putLong(dialogShowSpKey, System.currentTimeMillis());
    }

    /**
     * result must be non-null, since its version and URL are read directly.
     */
    private static void showDownloadDialog(VersionCheckResult result,
                                           Context context,
                                           ApkDownloadTask.DownloadListener2 listener) {
        // The application context keeps the task from holding the caller's context. The title and
        // file name include the version, so 5.2.0 gives "Cytavel__5.2.0.apk".
        ApkDownloadTask task = new ApkDownloadTask(
                context.getApplicationContext(),
                context.getString(R.string.app_name) + result.getVersion(),
                context.getString(R.string.download_message),
                new File("Cytavel__" + result.getVersion() + ".apk").getName(),
                result.getUrl());
        // The listener is attached before start(), and EmptyDownloadListener can be passed when no
        // callbacks are needed.
        task.setListener(listener);
        task.start();
    }

    /**
     * Sends result "2". downloadStatus and the identity fields are added only when the timer has
     * been set.
     */
    public static void reportDownloadStarted(GraynessResult info) {
        if (info != null) {
            HashMap<String, String> eventMap = new HashMap<>();
            if (reactionStartTime != null) {
                eventMap.put("reactionTime",
                        String.valueOf(System.currentTimeMillis() - reactionStartTime));
                eventMap.put("testId", info.getTestId());
                eventMap.put("grayVersion", info.getVersion());
                eventMap.put("description", info.getDesc());
                eventMap.put("downloadStatus", downloadStatusFailed);
            }
            eventMap.put("result", resultUpdated);
            UbtTracker.getInstance().trackEvent(grayModuleName, grayEventName, eventMap);
        }
    }

    private static GraynessResult loadInstallSucceed(Context context) {
        String json = SharedPrefsHelper.getInstance(context).getString(installSucceedSpKey);
        // A missing or empty entry returns null without parsing.
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils2.fromJson(json, GraynessResult.class);
        }
        return null;
    }

    /**
     * Removing the entry makes loadInstallSucceed return null, so the confirmation is not reported
     * again.
     */
    private static void clearInstallSucceed(Context context) {
        SharedPrefsHelper.getInstance(context).remove(installSucceedSpKey);
    }
}
