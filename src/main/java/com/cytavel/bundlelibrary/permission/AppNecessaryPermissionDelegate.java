/*
 * Requests the location, phone-state and storage permissions through AndPermission and routes the
 * outcome to up to three listeners. PermissionCallback hears about all-granted or the user
 * choosing exit, RefreshPermissionCallback about location and phone state, and
 * HomePermissionListener about each permission. requestPermissionLazy is the entry point: if all
 * four checked permissions are already held it reports success at once, otherwise
 * requestPermissionGentle starts a request. Timestamps in the "platform_permission" preferences
 * limit repeated requests and the settings guide dialog to once per interval, which is two days
 * unless a positive override is stored. When a necessary permission stays denied, a guide dialog
 * is shown, and the action passed with it calls requestPermissionGentle again.
 */
package com.cytavel.bundlelibrary.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.R;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.util.CollectionUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppNecessaryPermissionDelegate {

    /**
     * Holds the most recent guide dialog so a new request can dismiss it first.
     */
    private AlertDialog appSettingsDialog;
    private Context context;

    /**
     * With this constructor no RefreshPermissionCallback is set, so only PermissionCallback and
     * HomePermissionListener are notified.
     */
    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback,
                                          RefreshPermissionCallback refreshDataPermissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
        this.refreshDataPermissionCallback = refreshDataPermissionCallback;
    }

    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        /**
         * 当所有权限都允许时调用。
         */
        void onAllPermissionsGranted();

        /**
         * 在设置引导弹窗中选择退出时调用。
         */
        void onPermissionDenied();

    }

    private RefreshPermissionCallback refreshDataPermissionCallback;

    public interface RefreshPermissionCallback {
        void onLocationGranted();

        void onPhoneStateGranted();
    }


    /**
     * The empty default bodies let a caller override only the events it cares about.
     */
    public abstract static class HomePermissionListener {

        public void onLocationGranted() {
        }

        public void onLocationDenied() {
        }

        public void onPhoneStateGranted() {
        }

        public void onPhoneStateDenied() {
        }

        public void onStorageGranted() {
        }

        public void onStorageDenied() {
        }
    }

    private HomePermissionListener homePermissionListener;


    /**
     * A denial of any of these triggers the guide dialog. Coarse location is checked and requested
     * but is not in this list.
     */
    private String[] necessaryPermission = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Static and shared by all instances; this is the full set that is checked and requested.
     */
    private static String[] checkPermission = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static List<String> checkPermissionList = null;

    /**
     * Wraps the array lazily; Arrays.asList gives a fixed-size list backed by the shared array.
     */
    public static List<String> getCheckPermissionList() {
        if (checkPermissionList == null) {
            checkPermissionList = Arrays.asList(checkPermission);
        }
        return checkPermissionList;
    }

    /**
     * Preference key for an override interval in ms; 0 or a negative value falls back to
     * TIME_DURATION_FOR_NEXT_REQUEST.
     */
    public static final String SP_PERMISSION_TEST_DURATION = "app_permission_test_duration";

    @Deprecated
    public void checkNecessaryPermission() {
    }

    /**
     * Preference key for the time the guide dialog was last shown.
     */
    public static final String SP_GUIDE_DIALOG = "platform_permission_guide_dialog";

    // 再次请求权限的默认间隔
    public static final long TIME_DURATION_FOR_NEXT_REQUEST = 2 * 24 * 60 * 60 * 1000L;//2天
    public static final String CONFIG_IGNORE_PERMISSION_WHEN_START = "platform_new_permission_percent";

    /**
     * Set to true only by requestPermissionLazy and never cleared in this class; it is passed
     * along with every report.
     */
    private boolean ignoredWhenStart;

    /**
     * 权限未全部授予时请求权限，否则直接回调全部允许
     */
    public void requestPermissionLazy() {
        ignoredWhenStart = true;
        // hasPermissions covers the whole checkPermission array, so a missing coarse-location
        // grant on its own also starts a request.
        if (!AndPermission.hasPermissions(context, checkPermission)) {
            requestPermissionGentle();
        } else {
            onAllPermissionAllowed();
        }
    }

    /**
     * Stops overlapping requests; each of the three request callbacks clears it.
     */
    private boolean inRequestPermission;

    private long getPermissionDuration() {
        long delay = getSp().getLong(SP_PERMISSION_TEST_DURATION, 0L);
        if (delay <= 0) {
            return TIME_DURATION_FOR_NEXT_REQUEST;
        }
        return delay;
    }

    /**
     * Returns true as soon as any permission was stamped within the interval; entries never
     * stamped (0) are skipped. Example: with a 2-day interval, READ_PHONE_STATE stamped one day
     * ago gives true, and the whole batch is treated as denied.
     */
    private boolean isNotAllowed(List<String> permissions) {
        long delay = getPermissionDuration();
        boolean ret = false;
        int size = permissions.size();
        for (int i = 0; i < size; i++) {
            String type = permissions.get(i);
            long lastTime = getSp().getLong(type, 0L);
            if (0 != lastTime) {
                ret = delay > System.currentTimeMillis() - lastTime;
                if (ret) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * RefreshPermissionCallback is not called here; the grant callback in requestPermissionGentle
     * calls it separately.
     */
    private void onAllPermissionAllowed() {
        if (permissionCallback != null) {
            permissionCallback.onAllPermissionsGranted();
        }
        if (homePermissionListener != null) {
            homePermissionListener.onPhoneStateGranted();
            homePermissionListener.onStorageGranted();
            homePermissionListener.onLocationGranted();
        }
    }

    /**
     * 间隔期内请求过的权限按拒绝处理，否则记录请求时间并继续请求
     */
    private void rationaleGentle(List<String> permissions,
                                 RequestExecutor rationaleCallback,
                                 String reportKey,
                                 Boolean ignoredWhenStart) {
        // Inside the interval, this takes the denied path and rationaleCallback is never called.
        boolean isNotAllowed = isNotAllowed(permissions);
        if (isNotAllowed) {
            deniedGentle(permissions, reportKey);
        } else {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                String type = permissions.get(i);
                // Stamping each permission starts its interval; isNotAllowed reads these same
                // keys.
                getSp().putLong(type, System.currentTimeMillis());
            }
            PermissionReporter.reportAuthPageView(permissions, ignoredWhenStart);
            rationaleCallback.b();
        }
    }

    private void requestPermissionGentle() {
        // Closes a guide dialog still on screen so it does not sit over the new request.
        if (appSettingsDialog != null && appSettingsDialog.isShowing()) {
            appSettingsDialog.dismiss();
        }
        if (inRequestPermission) {
            return;
        }
        inRequestPermission = true;
        // Built once and captured by all three callbacks below, so every report for this request
        // shares the key.
        String reportKey = PermissionReporter.toAuthTypes(checkPermission);
        AndPermission.with(context)
                .a().a(checkPermission).a(new Action<List<String>>() {
            @Override
            public void onAction(List<String> grantedPermissions) {
                //允许
                PermissionReporter.reportGuideAgree(reportKey, ignoredWhenStart);
                onAllPermissionAllowed();
                if (refreshDataPermissionCallback != null) {
                    refreshDataPermissionCallback.onLocationGranted();
                    refreshDataPermissionCallback.onPhoneStateGranted();
                }
                // Cleared only after the listeners have been notified.
                inRequestPermission = false;

            }
        }).b(new Action<List<String>>() {
            @Override
            public void onAction(List<String> deniedPermissions) {
                PermissionReporter.reportRequestResult(reportKey, checkPermission, deniedPermissions, ignoredWhenStart);
                // The denied list passes through the same handling as a throttled rationale.
                deniedGentle(deniedPermissions, reportKey);
                inRequestPermission = false;
            }
        }).a(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, RequestExecutor rationaleCallback) {
                rationaleGentle(data, rationaleCallback, reportKey, ignoredWhenStart);
                // Cleared as soon as the rationale has been handled, not when the final result
                // arrives.
                inRequestPermission = false;
            }
        }).I_();

    }

    /**
     * The order matters: first the per-permission state, then the refresh notices, and last the
     * guide dialog.
     */
    private void deniedGentle(List<String> deniedPermissions, String reportKey) {
        checkDeniedPermission(deniedPermissions);//检测单个权限，更新首页权限状态
        checkDeniedRefreshDataPermission(deniedPermissions);//定位/电话权限未被拒绝时，通知刷新数据

        checkNecessary(deniedPermissions, reportKey);//必要权限被拒绝时，弹窗引导用户到系统设置打开
    }

    /**
     * The action given to the dialog calls requestPermissionGentle again, which loops back into
     * this flow.
     */
    private void checkNecessary(List<String> deniedPermissions, final String reportKey) {
        List<String> deniedNecessaryPermission = getDeniedNecessaryPermission(deniedPermissions);
        if (deniedNecessaryPermission.size() > 0) {
            showPermissionSettingDialog(deniedNecessaryPermission, new i.a_2() {
                @Override
                public void onAction() {
                    requestPermissionGentle();
                }
            });
        }
    }

    /**
     * All timestamps are stored here, keyed by permission name or by SP_GUIDE_DIALOG.
     */
    private SharedPrefsHelper getSp() {
        return SharedPrefsHelper.getInstance(context, "platform_permission");
    }

    /**
     * The result follows the order of necessaryPermission, not the denied list; null or empty
     * input gives an immutable empty list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> deniedPermissions) {
        if (null == deniedPermissions || deniedPermissions.size() == 0) {
            return Collections.emptyList();
        }
        ArrayList<String> tmp = new ArrayList<>();
        for (String necessary : necessaryPermission) {
            boolean isNecessary = deniedPermissions.contains(necessary);
            if (isNecessary) {
                tmp.add(necessary);
            }
        }
        return tmp;
    }

    /**
     * Reports grants only. A denied permission gets no call, and an empty list gets no calls at
     * all.
     */
    private void checkDeniedRefreshDataPermission(List<String> deniedPermissions) {
        if (!(CollectionUtils.isEmpty(deniedPermissions))) {
            if (refreshDataPermissionCallback != null) {
                if (!deniedPermissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                    refreshDataPermissionCallback.onLocationGranted();
                }
                if (!deniedPermissions.contains("android.permission.READ_PHONE_STATE")) {
                    refreshDataPermissionCallback.onPhoneStateGranted();
                }
            }
        }
    }

    /**
     * An empty list counts as full success and also notifies PermissionCallback. A partial denial
     * reaches only HomePermissionListener.
     */
    private void checkDeniedPermission(List<String> deniedPermissions) {

        if (CollectionUtils.isEmpty(deniedPermissions)) {
            //请求的权限全部允许
            onAllPermissionAllowed();
        } else {
            if (homePermissionListener != null) {
                if (!deniedPermissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                    homePermissionListener.onLocationGranted();
                } else {
                    homePermissionListener.onLocationDenied();
                }

                if (!deniedPermissions.contains("android.permission.READ_PHONE_STATE")) {
                    homePermissionListener.onPhoneStateGranted();
                } else {
                    homePermissionListener.onPhoneStateDenied();
                }

                if (!deniedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    homePermissionListener.onStorageGranted();
                } else {
                    homePermissionListener.onStorageDenied();
                }
            }
        }
    }

    private void showPermissionSettingDialog(List<String> permissions, i.a_2 grantAction) {
        //页面已销毁或正在关闭时不显示弹窗
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        //间隔期内已显示过引导弹窗则不再显示
        long last = getSp().getLong(SP_GUIDE_DIALOG, 0L);
        // Example: with the default 2-day interval, a dialog last shown three days ago appears
        // again, but one shown a day ago returns here.
        if (0 != last && getPermissionDuration() > System.currentTimeMillis() - last) {
            return;
        }
        String reportKey = PermissionReporter.buildAuthTypes(permissions);
        PermissionReporter.reportGuideShown(reportKey, ignoredWhenStart);
        appSettingsDialog = new AppSettingsDialog.Builder(context)
                .setContent(PermissionStringResources.describePermissions(context, permissions))
                .setTitle(R.string.permission_must_go_to_setting)
                .setPositiveButton(R.string.main_permission_setting)
                .setNegativeButton(R.string.main_signup_quit)
                .build().showDialog(new DialogInterface.OnClickListener() {
            // Each button's listener has its own guard, so it only filters repeated taps on that
            // same button.
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                PermissionReporter.reportGuideReject(reportKey, ignoredWhenStart);
                dialog.dismiss();
                AndPermission.with(context).a()
                        .a()
                        .a(grantAction)
                        .b();
            }
        }, new DialogInterface.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                PermissionReporter.reportGuideExit(reportKey, ignoredWhenStart);
                dialog.dismiss();
                // This is the only place that calls onPermissionDenied.
                if (permissionCallback != null) {
                    permissionCallback.onPermissionDenied();
                }
            }
        });
        // This runs on every dismissal, including the dismiss() calls in the button handlers and
        // in requestPermissionGentle.
        appSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PermissionReporter.reportGuideDismiss(reportKey, ignoredWhenStart);
            }
        });
        // The time is stored only after the dialog is built, so the early returns above never
        // start the interval.
        getSp().putLong(SP_GUIDE_DIALOG, System.currentTimeMillis());
    }


    /**
     * Only the latest listener is kept, and it receives only the results that arrive after it is
     * set.
     */
    public void setHomePermissionListener(HomePermissionListener homePermissionListener) {
        this.homePermissionListener = homePermissionListener;
    }
}
