/*
 * Drives the runtime request for the location and phone-state permissions and turns its outcome
 * into listener callbacks, reports and, when a core permission stays denied, a dialog that leads
 * to system settings. startRequest sets the manual flag, then either requests everything or
 * reports all as granted. The platform callback sends denied lists to dispatchResults, which
 * informs the status and missing listeners before retryCorePermissions may show the settings
 * dialog. The request time of each permission and the dialog's last show time live in the shared
 * SKPermissionHelper storage, and together they limit how often the rationale and the dialog
 * appear. Coming back from settings starts the whole request again.
 */
package com.cytavel.atlas.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.atlas.R;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PermissionReporter;
import com.cytavel.bundlelibrary.permission.PermissionStringResources;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequestManager {

  private final Context context;
  private final PermissionResultListener resultListener;
  private final SKPermissionHelper permissionHelper;
  private final MissingPermissionListener missingListener;
  private PermissionStatusListener permissionListener;
  /**
   * The settings dialog last shown, kept so that a new request can dismiss it if it is still
   * visible.
   */
  private AlertDialog dialog;
  /**
   * Set while a platform request is in flight; each callback of that request clears it, and
   * requestAllPermissions returns early while it is set, so overlapping requests are not started.
   */
  private boolean requesting;
  /**
   * Passed to every report; it becomes true on the first startRequest call and is never reset in
   * this class.
   */
  private boolean manualRequest = false;


  /**
   * 获取全部权限
   */
  public static List<String> getAllPermissions() {
    return Arrays.asList(SKPermissionHelper.ALL_PERMISSIONS);
  }

  public PermissionRequestManager(
      Context context,
      PermissionResultListener resultListener,
      MissingPermissionListener missingListener) {
    this.context = context;
    this.resultListener = resultListener;
    this.permissionHelper = new SKPermissionHelper(context);
    this.missingListener = missingListener;
  }


  /**
   * 引导弹窗关闭时上报
   */
  private void onDismissed(String authTypes, DialogInterface dialog) {
    // Runs for every dismissal, including the ones the two button handlers trigger with dismiss(),
    // so each click also produces an exit report.
    PermissionReporter.reportGuideExit(authTypes, manualRequest);
  }

  /**
   * 点击取消：上报并回调取消
   */
  private void onNegativeClicked(String authTypes, DialogInterface dialog, int which) {
    PermissionReporter.reportGuideReject(authTypes, manualRequest);
    dialog.dismiss();
    if (resultListener != null ) {
      resultListener.onCancelled();
    }
  }

  /**
   * 点击去设置：上报并跳转系统设置页
   */
  private void onPositiveClicked(String authTypes, Setting.Action action,
                                 DialogInterface dialog, int which) {
    PermissionReporter.reportGuideAgree(authTypes, manualRequest);
    dialog.dismiss();

    // The action runs when the user returns from the settings page; retryCorePermissions passes
    // requestAllPermissions here, so the full request is repeated.
    AndPermission.with(context).runtime()
        .setting()
        .onComeback(action).start();
  }



  /**
   * Each step treats the list as the permissions that are still denied; the settings dialog is
   * considered last, after both listeners have been told.
   */
  private void dispatchResults(List<String> grantedPermissions) {
    notifyPermissionStates(grantedPermissions);
    notifyMissingListener(grantedPermissions);
    retryCorePermissions(grantedPermissions);
  }

  private void proceedRationale(List<String> permissions, RequestExecutor rationale,
                                Boolean manual) {
    // If any of these permissions was asked for within the test duration, the rationale is skipped
    // and the whole list is handled as denied, which can lead to the settings dialog instead.
    if (isRecentlyRequested(permissions)) {
      // 短时间内已请求过，直接分发结果
      dispatchResults(permissions);
      return;
    }

    // Records the current time as the last request time, keyed by the permission name itself, so
    // another rationale within the duration is suppressed.
    for (int i = 0, size = permissions.size(); i < size; i++) {
      permissionHelper.storage.putLong(permissions.get(i), System.currentTimeMillis());
    }
    PermissionReporter.reportAuthPageView(permissions, manual);
    rationale.execute();
  }

  private void showSettingsDialog(List<String> authPermissions,
      Setting.Action positiveAction) {

    // A destroyed or finishing Activity cannot host a dialog; a context that is not an Activity
    // skips this check.
    if (context instanceof Activity &&
        (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())){
      // 页面已销毁，不展示弹窗
      return;
    }

    if (!permissionHelper.isGuideDialogDue()) {
      // 距上次展示未超过间隔时长，不展示
      return;
    }

    String authTypes = PermissionReporter.buildAuthTypes(authPermissions);
    PermissionReporter.reportGuideShown(authTypes, manualRequest);
    dialog = (new AppSettingsDialog.Builder(context)
        .setRationale(PermissionStringResources.describePermissions(context, authPermissions))
        .setTitle(R.string.sk_permission_settings_gotag)
        .setPositiveButton(R.string.sk_permission_settings_set)
        .setNegativeButton(R.string.sk_permission_settings_cancel)
        .build())
        .showDialog(
            (dialogInterface, which) -> {
              onPositiveClicked(authTypes, positiveAction, dialogInterface, which);
            },
            (dialogInterface, which) -> {
              onNegativeClicked(authTypes, dialogInterface, which);
            }
        );

    dialog.setOnDismissListener(dialogInterface -> {
      onDismissed(authTypes, dialogInterface);
    });
    // Stored only after the dialog is shown, so the early returns above do not restart the
    // interval.
    permissionHelper.setGuideDialogShowTime(System.currentTimeMillis());
  }

  /**
   * 通知权限状态
   */
  private void notifyPermissionStates(List<String> deniedPermissions) {

    // An empty or null list means nothing was denied, which also fires
    // resultListener.onAllGranted.
    if (CollectionUtils2.isEmpty(deniedPermissions)) {
      // 拒绝列表为空时按全部授权处理
      notifyAllGranted();
    } else {
      if (permissionListener != null) {
        // Only the fine location permission decides this, so a list holding just
        // ACCESS_COARSE_LOCATION still reports location as granted.
        boolean hasLocation = !deniedPermissions
            .contains(Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocation) {
          permissionListener.onLocationGranted();
        } else {
          permissionListener.onLocationDenied();
        }
        boolean hasPhoneState = !deniedPermissions
            .contains(Manifest.permission.READ_PHONE_STATE);
        if (hasPhoneState) {
          permissionListener.onPhoneGranted();
        } else {
          permissionListener.onPhoneDenied();
        }
      }
    }
  }

  private void requestAllPermissions() {
    // A visible settings dialog is closed before the in-flight flag is checked, so it closes even
    // when no new request starts.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    if (requesting) {
      return;
    }
    requesting = true;

    final String authTypes = PermissionReporter.buildAuthTypesFromArray(SKPermissionHelper.ALL_PERMISSIONS);
    PlatformPermission.getInstance().requestPermission(context,
        context.getString(R.string.sk_permission_settings_gotag),
        context.getString(R.string.sk_permission_settings_string),
        new PlatformPermissionCallback() {

          @Override
          public void beforeRationaleExec(Context context, List<String> permissions, RequestExecutor rationale) {
            super.beforeRationaleExec(context, permissions, rationale);
            requesting = false;
            // The flag is cleared before the rationale step, so a later request can start even if
            // this flow ends inside proceedRationale.
            proceedRationale(permissions, rationale, manualRequest);
          }

          @Override
          public void onDenied(List<String> deniedPermissions, List<String> authPermissions) {
            super.onDenied(deniedPermissions, authPermissions);
            requesting = false;
            PermissionReporter.reportPermissionResult(authTypes, SKPermissionHelper.ALL_PERMISSIONS, deniedPermissions, manualRequest);
            dispatchResults(deniedPermissions);
          }

          @Override
          public void onGranted(List<String> grantedPermissions) {
            super.onGranted(grantedPermissions);
            requesting = false;
            PermissionReporter.reportAuthResult(authTypes, manualRequest);
            notifyAllGranted();
          }
        }, SKPermissionHelper.ALL_PERMISSIONS
    );


  }

  private void notifyMissingListener(List<String> deniedPermissions) {
    // Unlike notifyPermissionStates, an empty list triggers nothing here, and only the denied
    // permissions produce calls.
    if (!CollectionUtils2.isEmpty(deniedPermissions)) {
      if (missingListener != null) {
        if (deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
          missingListener.onLocationMissing();
        }

        if (deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
          missingListener.onPhoneMissing();
        }
      }
    }
  }

  private void notifyAllGranted() {
    if (resultListener != null) {
      resultListener.onAllGranted();
    }
    if (permissionListener != null) {
      permissionListener.onPhoneGranted();
      permissionListener.onLocationGranted();
    }

  }

  /**
   * 重要权限缺失，跳系统设置页面开启
   */
  private void retryCorePermissions(List<String> deniedPermissions) {

    // Keeps the order of CORE_PERMISSIONS. For example, denied [READ_PHONE_STATE,
    // ACCESS_COARSE_LOCATION] gives [READ_PHONE_STATE], because coarse location is not core, and
    // the dialog is offered.
    List<String> coreDenies = new ArrayList<>();
    // 过滤一下 缺失的核心权限
    for (String corePermission : SKPermissionHelper.CORE_PERMISSIONS) {
      if (deniedPermissions.contains(corePermission)) {
        coreDenies.add(corePermission);
      }
    }

    if (coreDenies.size() > 0) {
      showSettingsDialog(coreDenies, () -> requestAllPermissions());
    }
  }

  private boolean isRecentlyRequested(List<String> permissions) {
    long testDuration = permissionHelper.getTestDuration();

    for (int i = 0, size = permissions.size(); i < size; i++) {
      long lastTime = permissionHelper.storage.getLong(permissions.get(i), 0L);
      // Zero is the default for a permission that was never recorded, so such a permission never
      // counts as recent.
      if (0 != lastTime) {
        // Example: with the two-day default, a request stored one day ago gives 2 days > 1 day, so
        // the result is true.
        if (testDuration > System.currentTimeMillis() - lastTime) {
          return true;
        }
      }
    }
    return false;
  }

  public void setPermissionListener(PermissionStatusListener permissionListener) {
    this.permissionListener = permissionListener;
  }

  public void startRequest(){
    manualRequest = true;
    try {
      // Any exception from the check or from starting the request is swallowed, and in that case
      // no listener is called.
      if (!AndPermission
          .hasPermissions(context, SKPermissionHelper.ALL_PERMISSIONS)) {
        // 权限未全部授予
        requestAllPermissions();
      } else {
        // 权限都通过
        notifyAllGranted();
      }
    }catch (Exception ex){}
  }



  /**
   * 权限状态Listener 用来判断允许、被拒绝权限的情况
   */
  public interface PermissionStatusListener {

    void onLocationGranted();

    void onLocationDenied();

    void onPhoneGranted();

    void onPhoneDenied();
  }

  /**
   * 权限过程结果回调出口
   */
  public interface PermissionResultListener {

    void onAllGranted();

    void onCancelled();

  }

  /**
   * 权限缺失回调
   */
  public interface MissingPermissionListener {

    void onLocationMissing();

    void onPhoneMissing();

  }
}
