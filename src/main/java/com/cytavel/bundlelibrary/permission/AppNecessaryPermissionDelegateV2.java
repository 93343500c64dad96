/*
 * Runs a runtime permission request through AndPermission and reports results to a
 * PermissionCallback2. It adds a throttled settings guide for denied fine location and a one-time
 * top banner about phone state. requestWithCallback checks what is missing, requestWithPhoneCheck
 * drops phone state once the banner has been shown, and requestPermissionsDirect starts the
 * request. The request's granted, denied and rationale hooks lead to the callback, onRequestResult
 * and onRequestFinished. Timestamps in the "platform_permission" preferences gate re-asking and
 * the guide within getTestDuration(), the banner flag lives in "home_page_sp", and the requesting
 * flag allows one request at a time per instance.
 */
package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.R;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AppNecessaryPermissionDelegateV2 {

    /**
     * Preference key holding the millisecond time the guide dialog was last shown; showGuideDialog
     * reads it to throttle the guide and writes it after showing.
     */
    public static final String GUIDE_DIALOG_KEY = "platform_permission_guide_dialog";
    /**
     * Preference key for an override of the throttle window; getTestDuration falls back to
     * TWO_DAYS_MILLIS when the value is missing or not positive.
     */
    public static final String TEST_DURATION_KEY = "app_permission_test_duration";
    /**
     * 2 × 24 × 3600 × 1000 = 172,800,000 ms; the trailing L makes the final multiplication long.
     */
    public static final long TWO_DAYS_MILLIS = 2 * 24 * 3600 * 1000L;
    private String phonePermission = Manifest.permission.READ_PHONE_STATE;
    /**
     * Only ACCESS_FINE_LOCATION, so filterLocationPermissions returns at most this one permission,
     * and only its denial leads to the guide dialog after a request.
     */
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] phoneAndLocationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    private Context context;
    private PermissionCallback2 callback;
    /**
     * True from the start of requestPermissionsDirect until its granted, denied or rationale hook
     * runs; calls made in between return without requesting.
     */
    private boolean requesting;
    /**
     * Top-gravity banner about phone state, built lazily once and dismissed whenever a request
     * resolves.
     */
    private ProviderDialog statusDialog;
    private AlertDialog guideDialog;
    /**
     * Set to true by requestWithCallback and passed to every PermissionReporter call made from
     * this instance.
     */
    private boolean fromRequest;

    public AppNecessaryPermissionDelegateV2(Context context) {
        this.context = context;
    }

    public AppNecessaryPermissionDelegateV2(Context context, PermissionCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Boolean in the home preferences recording that the phone-state banner has been shown; once
     * it is set, later requests stop asking for READ_PHONE_STATE.
     */
    private static final String TOP_DIALOG_SHOWED_KEY = "PHONE_STATUS_TOP_DIALOG_SHOWED";
    private static final String HOME_SP_NAME = "home_page_sp";

    private SharedPrefsHelper getHomeSharedPrefs(Context context) {
        return SharedPrefsHelper.getInstance(context, HOME_SP_NAME);
    }

    /**
     * 筛选出列表中包含的定位权限
     */
    private List<String> filterLocationPermissions(List<String> perms){
        // Null or empty input yields an immutable empty list, so callers must not add to the
        // result.
        if (perms == null || perms.size() == 0){
            return Collections.emptyList();
        }

        List<String> result = new ArrayList<>();
        // Iterates the fixed location list rather than perms, so the result keeps that list's
        // order and holds no duplicates.
        for (String perm : locationPermissions) {
            if (perms.contains(perm)){
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Does nothing for a null or hidden dialog, and prints any exception from dismiss instead of
     * throwing, so the request hooks can call it whatever the dialog's state.
     */
    private void dismissSafely(Dialog dialog) {
        if (dialog == null) return;
        if (!dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the settings guide unless the activity is finishing or destroyed, or the guide was
     * already shown within getTestDuration(); its confirm button opens the app settings page and
     * runs permissionAction on return.
     */
    private void showGuideDialog(final List<String> permissions, final Setting.Action permissionAction) {
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }

        long guideLastAt = getPermissionSharedPrefs().getLong(GUIDE_DIALOG_KEY, 0L);
        // Example: with the default 172,800,000 ms window and a guide shown 100,000,000 ms ago,
        // 172,800,000 > 100,000,000 holds, so the guide is skipped; a stored 0 means never shown
        // and always passes.
        if (0 != guideLastAt && (getTestDuration() > System.currentTimeMillis() - guideLastAt)) {
            return;
        }
        final String key = PermissionReporter.buildAuthTypes(permissions);
        PermissionReporter.reportGuideShown(key, fromRequest);
        guideDialog = new AppSettingsDialog.Builder(context)
                .setRationale(PermissionStringResources.describePermissions(context, permissions))
                .setTitle(R.string.bundlelibrary_permission_title)
                .setPositiveButton(R.string.bundlelibrary_permission_post)
                .setNegativeButton(R.string.bundlelibrary_permission_cancel)
                .build().showDialog(new DialogInterface.OnClickListener() {
                    private final DoubleTapGuard guard = new DoubleTapGuard();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button listener has its own guard; the click is ignored whenever
                        // isNotDoubleTap() returns false.
                        if (!guard.isNotDoubleTap()) return;
                        PermissionReporter.reportGuideAgree(key, fromRequest);
                        dialog.dismiss();
                        // Opens the system settings page for this app; permissionAction runs when
                        // the user comes back from it.
                        AndPermission.with(context).runtime().setting().onComeback(permissionAction).start();
                    }
                }, new DialogInterface.OnClickListener() {
                    private final DoubleTapGuard guard = new DoubleTapGuard();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!guard.isNotDoubleTap()) return;
                        PermissionReporter.reportGuideReject(key, fromRequest);
                        dialog.dismiss();
                    }
                });

        // Set after building, so the exit event is reported on every dismissal, including the ones
        // triggered by either button.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PermissionReporter.reportGuideExit(key, fromRequest);
            }
        });

        // Stamped only after the dialog has been shown, so the throttle window starts from this
        // display.
        getPermissionSharedPrefs().putLong(GUIDE_DIALOG_KEY, System.currentTimeMillis());
    }

    public long getTestDuration() {
        long testDuring = getPermissionSharedPrefs().getLong(TEST_DURATION_KEY, 0L);
        // A missing or non-positive override gives the two-day default.
        return testDuring <= 0 ? TWO_DAYS_MILLIS : testDuring;
    }

    public AppNecessaryPermissionDelegateV2 request(String[] permissions) {
        return requestWithCallback(permissions, callback);
    }

    /**
     * Replaces the stored callback, so any hooks from earlier requests on this instance that are
     * still pending will report to this new callback.
     */
    public AppNecessaryPermissionDelegateV2 requestWithCallback(String[] permissions, PermissionCallback2 callback) {
        if (permissions == null || permissions.length <= 0) return this; // 权限为空，不进行申请
        this.callback = callback;
        fromRequest = true;
        if (!AndPermission.hasPermissions(context, permissions)) {
            requestWithPhoneCheck(permissions);
        } else {
            // When every permission is already held, the system is not asked and all of them are
            // reported through onPermissionsResult with the flag false.
            notifyCallback(Arrays.asList(permissions), false);
        }

        return this;
    }

    private void notifyCallback(List<String> permissions, Boolean bool) {
        if (callback != null) {
            callback.onPermissionsResult(permissions, bool);
        }
    }

    /**
     * Final step after a denial: reports the denied list, then the rest of the requested
     * permissions as granted, then offers the guide for any denied location permission.
     */
    private void onRequestFinished(List<String> permissions, List<String> deniedPerms) {
        if (callback != null){
            callback.onPermissionsDenied(deniedPerms);
        }
        notifyGrantedOthers(permissions, deniedPerms);
        requestFilteredPermissions(deniedPerms);
    }

    private void onRequestResult(final List<String> permissions, final List<String> permissionDenied, RequestExecutor executor, String key, Boolean inEcho) {
        // If any denied permission was stamped within the test duration, the executor is not run,
        // so the pending request is not resumed, and the denial is finished right away.
        if (isWithinTestDuration(permissionDenied)) {
            onRequestFinished(permissions, permissionDenied);
            return;
        }
        // Stamps each denied permission with the current time, which starts its quiet window for
        // the next rationale.
        for (int i = 0, size = permissionDenied.size(); i < size; i++) {
            getPermissionSharedPrefs().putLong(permissionDenied.get(i), System.currentTimeMillis());
        }


        // The banner is shown only when READ_PHONE_STATE is among the denied permissions and the
        // home flag is still unset; otherwise any visible banner is closed.
        if (needsTopStatusDialog(permissionDenied)) {
            showTopStatusDialog();
        } else {
            dismissSafely(statusDialog);
        }

        PermissionReporter.reportAuthPageView(permissionDenied, inEcho);
        // Resumes the pending request so the system prompt appears again.
        executor.execute();
    }

    private SharedPrefsHelper getPermissionSharedPrefs() {
        return SharedPrefsHelper.getInstance(context, "platform_permission");
    }

    /**
     * Example: requested [location, phone] and denied [phone] gives
     * onPermissionsResult([location], true); if every permission was denied, nothing is sent.
     */
    private void notifyGrantedOthers(List<String> permissions, List<String> permissionDenied) {
        if (callback == null) return;
        List<String> otherGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!permissionDenied.contains(permission)) {
                otherGrantedPermissions.add(permission);
            }
        }
        if (otherGrantedPermissions.isEmpty()) return;
        callback.onPermissionsResult(otherGrantedPermissions, true);
    }

    private void requestWithPhoneCheck(String[] permissions) {
        try {
            List<String> perms = new ArrayList<>(Arrays.asList(permissions));
            // Phone state is requested only until the banner has been shown once; after that its
            // current state is reported and only the remaining permissions are requested.
            if (perms.contains(phonePermission) && isTopStatusDialogShown()) {

                // 手机状态提示弹窗已展示过时，不再申请手机权限，直接回调其当前授权状态
                perms.remove(phonePermission);
                if (AndPermission.hasPermissions(context, phonePermission)) {
                    // A held phone state is reported with the flag false, matching the
                    // already-held path in requestWithCallback.
                    notifyCallback(Arrays.asList(phonePermission), false);
                } else if (callback != null) {
                    callback.onPermissionsDenied(Arrays.asList(phonePermission));
                }
                // If phone state was the only permission, the array is empty and
                // requestPermissionsDirect returns at once.
                requestPermissionsDirect(perms.toArray(new String[perms.size()]));
            } else {
                requestPermissionsDirect(permissions);
            }
        } catch (Exception e) {
            Log.d("zhhhhh", "checkPhoneAndRequestPermissionGentle: ");
        }
    }

    private boolean needsTopStatusDialog(List<String> permissionDenied) {
        return permissionDenied != null && permissionDenied.size() != 0 && containsPhonePermission(permissionDenied)
                && !isTopStatusDialogShown();
    }

    private void showTopStatusDialog() {
        // Built on first need and kept for reuse by later requests on this instance.
        if (statusDialog == null) {
            statusDialog = new HMUIDialogHelperV2.BuilderX01(context)
                    .setTitle(context.getResources().getString(R.string.bundlelibrary_permission_read_phone_status_title))
                    .setMessage(context.getResources().getString(R.string.bundlelibrary_permission_read_phone_status_tip))
                    .setCancelable(false)
                    .build();
        }

        if (statusDialog != null) {
            Window window = statusDialog.getWindow();
            // Full width and pinned to the top; the banner is shown and the flag is written only
            // when a window exists.
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.TOP);
                if (statusDialog != null) {
                    statusDialog.show();
                    markTopStatusDialogShown();
                }
            }
        } else {
            dismissSafely(statusDialog);
        }
    }

    private void requestPermissionsDirect(final String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        // A guide dialog still on screen is closed before the system prompt starts.
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }

        // 如果正在请求权限，则跳过后续直接返回
        if (requesting) {
            return;
        }

        requesting = true;
        // Reporting key built from the requested array and shared by all three hooks.
        final String key = PermissionReporter.buildAuthTypesFromArray(permissions);

        // 权限申请
        AndPermission.with(context).runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {   //  两个回调分别是同意和拒绝
                    @Override
                    public void onAction(List<String> grantedPermissions) {
                        dismissSafely(statusDialog);
                        PermissionReporter.reportAuthResult(key, fromRequest);
                        // Success reports the whole requested array with true, not just
                        // grantedPermissions.
                        notifyCallback(Arrays.asList(permissions), true);
                        requesting = false;
                    }
                })
                
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissionResult) {
                        dismissSafely(statusDialog);
                        List<String> permissionList = Arrays.asList(permissions);
                        PermissionReporter.reportRequestResult(key, permissionList, permissionResult, fromRequest);
                        onRequestFinished(permissionList, permissionResult);
                        requesting = false;
                    }
                })
                    
                .rationale(new Rationale<List<String>>() {

                    // Captured once so that onRequestResult and its granted-others split compare
                    // against the full requested list.
                    List<String> requestedPermissions = Arrays.asList(permissions);

                    @Override
                    public void showRationale(Context context, List<String> permissionDenied, RequestExecutor executor) {
                        onRequestResult(requestedPermissions, permissionDenied, executor, key, fromRequest);
                        // Cleared here too, because onRequestResult either resumes the request
                        // through the executor or ends it.
                        requesting = false;
                    }
                }).start();
    }

    private boolean containsPhonePermission(List<String> permissionDenied) {
        if (permissionDenied != null && permissionDenied.size() > 0) {
            for (String perm : permissionDenied) {
                if (Objects.equals(perm, phonePermission)){
                    return true;
                }
            }
        }
        return false;
    }

    private void markTopStatusDialogShown(){
        // Writing the flag is best effort: a null context or an exception leaves it unset.
        if (context == null) return;
        try {
            SharedPrefsHelper sp = getHomeSharedPrefs(context);
            if (sp != null) {
                sp.putBoolean(TOP_DIALOG_SHOWED_KEY, true);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Only denied location permissions lead to the guide, and its return action asks for exactly
     * those permissions again.
     */
    private void requestFilteredPermissions(final List<String> deniedPerms) {
        List<String> permissions = filterLocationPermissions(deniedPerms);
        if (permissions.size() > 0) {
            showGuideDialog(permissions, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        requestPermissionsDirect(permissions.toArray(new String[0]));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private boolean isTopStatusDialogShown() {
        // A null context or a failed read counts as shown, which makes requestWithPhoneCheck stop
        // asking for phone state.
        if (context == null) return true;
        try {
            SharedPrefsHelper sp = getHomeSharedPrefs(context);
            if (sp != null && sp.getBoolean(TOP_DIALOG_SHOWED_KEY, false)) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    /**
     * Example: with a window of 172,800,000 ms, a permission never stamped (0) is skipped, one
     * stamped 3 days ago fails, and one stamped 1 hour ago returns true; a single recent
     * permission is enough.
     */
    private  boolean isWithinTestDuration(List<String> permissions) {
        long testDuring = getTestDuration();

        for (int i = 0, size = permissions.size(); i < size; i++) {
            long lastReqTime = getPermissionSharedPrefs().getLong(permissions.get(i), 0L);
            if (0 == lastReqTime) continue;
            if (testDuring > System.currentTimeMillis() - lastReqTime) return true;
        }

        return false;
    }

    /**
     * onPermissionsResult carries true after a grant and false when the permissions were already
     * held or phone state is reported as held.
     */
    public interface PermissionCallback2 {
        /**
         * 申请中被拒绝的权限
         */
        void onPermissionsDenied(List<String> permissions);

        /**
         * 权限申请结果
         */
        void onPermissionsResult(List<String> permissions, Boolean granted);
    }


    /**
     * Public entry that shows the guide for the given permissions without filtering them or
     * requesting first; if the guide is throttled, nothing happens. The list must be non-null.
     */
    public void requestAfterGuide(ArrayList<String> permissions) {
        if (permissions.size() > 0) {
            showGuideDialog(permissions, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        requestPermissionsDirect(permissions.toArray(new String[0]));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


}
