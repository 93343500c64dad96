/*
 * Requests the app's necessary permissions and reports the outcome. startPermissionFlow resolves
 * at once when all are held; otherwise requestNecessaryPermissions asks the platform. Its callback
 * sends grants to onPermissionsResolved and denials to notifyPermissionResults, which fans the
 * still-missing list out to the event listener, the refresh callback and a settings dialog for
 * missing optional permissions. Confirming that dialog leads to another request. Per-permission
 * timestamps in the helper's preferences throttle repeat rationale requests, and the requesting
 * and userTriggered fields are shared across the callbacks.
 */
package com.cytavel.atlas.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PermissionRationaleUtil;
import com.cytavel.bundlelibrary.permission.PlatformPermissionTrackerKt;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SKAppNecessaryPermissionDelegate {

    private final Context context;
    private final PermissionCallback permissionCallback;
    private final RefreshDataPermissionCallback refreshCallback;
    private final SKPermissionHelper permissionHelper;

    private AlertDialog permissionDialog;
    private OnPermissionEventListener eventListener;
    /**
     * Blocks a second platform request while one is pending; each platform callback clears it.
     */
    private boolean requesting;

    // 用于标识是否为用户主动触发的权限请求流程
    private boolean userTriggered = false;

    public SKAppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback,
            RefreshDataPermissionCallback refreshCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
        this.permissionHelper = new SKPermissionHelper(context);
        this.refreshCallback = refreshCallback;
    }

    // 所有的权限必须同时具备才算授权成功
    public static List<String> getNecessaryPermissions() {
        return Arrays.asList(SKPermissionHelper.NECESSARY_PERMISSIONS);
    }

    private void onDialogDismissed(String activeStatus, DialogInterface dialog) {
        PlatformPermissionTrackerKt.trackSettingsDialogDismiss(activeStatus, userTriggered);
    }

    /**
     * Handles the settings dialog's negative button: tracks, dismisses, then reports cancellation.
     */
    private void onRationaleCancelled(String activeStatus, DialogInterface dialog, int which) {
        PlatformPermissionTrackerKt.trackSettingsDialogCancel(activeStatus, userTriggered);
        dialog.dismiss();
        if (permissionCallback != null) {
            permissionCallback.onPermissionCancelled();
        }
    }

    private void onSettingsConfirmed(String activeStatus, Setting.Action action, DialogInterface dialog, int which) {
        PlatformPermissionTrackerKt.trackSettingsDialogConfirm(activeStatus, userTriggered);
        dialog.dismiss();
        // The action given here is the re-request built in requestMissingPermissions.
        AndPermission.with(context).a().a().a(action).b();
    }

    /**
     * The order is listeners first, then refresh callbacks, then the optional-permission settings
     * dialog.
     */
    private void notifyPermissionResults(List<String> permissions) {
        notifyOptionalListeners(permissions);

        notifyRefreshCallbacks(permissions);

        requestMissingPermissions(permissions);
    }

    /**
     * Timestamps are saved before the executor runs, so a repeat request within the helper's
     * interval is routed to notifyPermissionResults instead. The userTriggered parameter shadows
     * the field.
     */
    private void onRationaleAllowed(List<String> permissions, RequestExecutor executor, Boolean userTriggered) {
        if (hasRecentRequest(permissions)) {
            notifyPermissionResults(permissions);
            // 拦截重复请求
        } else {
            int size = permissions.size();
            for (int index = 0; index < size; index++) {
                permissionHelper.preferences.putLong(permissions.get(index), System.currentTimeMillis());
            }

            // 数据上报
            PlatformPermissionTrackerKt.trackPermissionRequest(permissions, userTriggered);
            executor.execute();
        }
    }

    private void showSettingsDialog(List<String> permissions, Setting.Action action) {
        // Shows no dialog over a finishing or destroyed activity; non-Activity contexts skip this
        // check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        // saveSettingsDialogTime at the end records the show time that the helper's
        // canShowSettingsDialog check can use.
        if (!permissionHelper.canShowSettingsDialog()) {
            return;
        }
        String status = PlatformPermissionTrackerKt.buildListStatus(permissions);

        PlatformPermissionTrackerKt.trackSettingsDialogShow(status, userTriggered);
        permissionDialog = new AppSettingsDialog.Builder(context)
                .setRationale(PermissionRationaleUtil.buildRationale(context, permissions))
                .setTitle(2131820713)
                .setPositiveButton(2131820710)
                .setNegativeButton(2131820709).build()
                .showDialog((dialog, which) -> onSettingsConfirmed(status, action, dialog, which),
                        (dialog, which) -> onRationaleCancelled(status, dialog, which));
        // The dismiss tracking also fires after the confirm or cancel buttons, on top of their own
        // tracking.
        permissionDialog.setOnDismissListener(dialog -> onDialogDismissed(status, dialog));

        permissionHelper.saveSettingsDialogTime(System.currentTimeMillis());
    }

    /**
     * An empty list means nothing is missing, so it resolves as granted. Otherwise a permission
     * still in the list counts as disabled; for example, [READ_PHONE_STATE] gives
     * onLocationEnabled and onDeviceIdDisabled.
     */
    private void notifyOptionalListeners(List<String> permissions) {
        if (EmptyUtils.isEmpty(permissions)) {
            onPermissionsResolved();
        } else if (eventListener != null) {
            if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                eventListener.onLocationEnabled();
            } else {
                eventListener.onLocationDisabled();
            }

            if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                eventListener.onDeviceIdEnabled();
            } else {
                eventListener.onDeviceIdDisabled();
            }
        }
    }

    public void setEventListener(OnPermissionEventListener eventListener) {
        this.eventListener = eventListener;
    }

    //弹窗之后，循环请求
    private void requestNecessaryPermissions() {
        // Closes a visible settings dialog before asking again.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        // 拦截重复请求
        if (requesting) {
            return;
        }
        requesting = true;
        // The status is captured before the request, so denial tracking reports the state at
        // request time.
        String status = PlatformPermissionTrackerKt.buildArrayStatus(SKPermissionHelper.NECESSARY_PERMISSIONS);

        PlatformPermission.c().a(context,
                context.getString(2131820713),
                context.getString(2131820707),
                new PlatformPermissionCallback() {
                    @Override
                    public void beforeRationaleExec(Context context, List<String> permission, RequestExecutor executor) {
                        super.beforeRationaleExec(context, permission, executor);
                        // requesting is cleared before the rationale is handled, so a request
                        // started from there is not blocked.
                        requesting = false;
                        onRationaleAllowed(permission, executor, userTriggered);
                    }

                    @Override
                    public void onDenied(List<String> permission, List<String> permanentlyDenied) {
                        super.onDenied(permission, permanentlyDenied);
                        requesting = false;

                        // 数据上报
                        PlatformPermissionTrackerKt.trackPermissionDenied(status,
                                SKPermissionHelper.NECESSARY_PERMISSIONS, permission, userTriggered);

                        notifyPermissionResults(permission);
                    }

                    @Override
                    public void onGranted(List<String> permissions) {
                        super.onGranted(permissions);
                        requesting = false;

                        // 数据上报
                        PlatformPermissionTrackerKt.trackPermissionGranted(status, userTriggered);
                        onPermissionsResolved();
                    }
                }, SKPermissionHelper.NECESSARY_PERMISSIONS);
    }


    /**
     * Sends only grant notifications, and only for a non-empty list; the empty case is handled by
     * notifyOptionalListeners.
     */
    private void notifyRefreshCallbacks(List<String> permissions) {
        if (!EmptyUtils.isEmpty(permissions) && refreshCallback != null) {
            if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                refreshCallback.onLocationGranted();
            }

            if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                refreshCallback.onPhoneStateGranted();
            }
        }
    }


    private void onPermissionsResolved() {
        if (permissionCallback != null) {
            permissionCallback.onPermissionGranted();
        }

        if (eventListener != null) {
            eventListener.onDeviceIdEnabled();
            eventListener.onLocationEnabled();
        }
    }

    /**
     * Only denied permissions listed in OPTIONAL_PERMISSIONS lead to the settings dialog, in that
     * array's order; other denied permissions show nothing.
     */
    private void requestMissingPermissions(List<String> permissionList) {
        ArrayList<String> optionalPermissionNeedRequest = new ArrayList<>();
        for (String permission : SKPermissionHelper.OPTIONAL_PERMISSIONS) {
            if (permissionList.contains(permission)) {
                optionalPermissionNeedRequest.add(permission);
            }
        }

        if (optionalPermissionNeedRequest.size() > 0) {
            showSettingsDialog(optionalPermissionNeedRequest, () -> {
                requestNecessaryPermissions();
            });
        }
    }


    /**
     * A permission counts as recent when it has a nonzero timestamp younger than the interval. For
     * example, with a 60000 ms interval, a request 30000 ms ago is recent, and one recent entry
     * marks the whole list.
     */
    private boolean hasRecentRequest(List<String> permissions) {

        long timeInMillis = permissionHelper.getRequestInterval();

        boolean hasRecentRequest = false;
        int size = permissions.size();
        for (int index = 0; index < size; index++) {
            String permission = permissions.get(index);

            long requestTime = permissionHelper.preferences.getLong(permission, 0L);
            if (0L != requestTime
                    && timeInMillis > System.currentTimeMillis() - requestTime) {
                hasRecentRequest = true;
                break;
            }
        }

        return hasRecentRequest;

    }

    public void startPermissionFlow() {

        // 设置为主动触发
        userTriggered = true;

        // Any exception is swallowed, and neither callback fires in that case.
        try {
            if (!AndPermission.hasPermissions(context, SKPermissionHelper.NECESSARY_PERMISSIONS)) {
                requestNecessaryPermissions();
            } else {
                // 已经授权，直接回调授权成功
                onPermissionsResolved();
            }
        } catch (Exception e) {

        }
    }

    public interface OnPermissionEventListener {
        // 精确定位开启
        void onLocationEnabled();

        // 精确定位关闭
        void onLocationDisabled();

        // 获取设备标志符（imei）开启
        void onDeviceIdEnabled();

        // 获取设备标志符（imei）关闭
        void onDeviceIdDisabled();
    }

    /**
     * Called only with a non-empty missing list, for each of the two permissions absent from it.
     */
    public interface RefreshDataPermissionCallback {
        void onLocationGranted();

        void onPhoneStateGranted();
    }

    /**
     * onPermissionGranted fires once every necessary permission is held; onPermissionCancelled
     * fires from the settings dialog's negative button.
     */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionCancelled();
    }
}
