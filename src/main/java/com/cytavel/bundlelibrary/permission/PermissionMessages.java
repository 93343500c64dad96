/*
 * Builds user-facing text for denied permissions from fixed Chinese strings and shows a settings
 * guide dialog with it. describePermissions supplies the rationale for showSettingsDialog. The
 * confirm button opens the app settings page through AndPermission and runs the given action on
 * return, and the cancel button calls an optional listener. Each step is reported through
 * PermissionReporter with the request flag set to true.
 */
package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.Arrays;
import java.util.List;

public class PermissionMessages {

    /**
     * Checks for six known permissions in a fixed order and adds one line each with a trailing
     * newline; the output ignores input order, unknown permissions add nothing, and an empty list
     * gives an empty string.
     */
    public static String describePermissions(List<String> permissionStrings) {
        StringBuilder stringBuilder = new StringBuilder();
        if (permissionStrings.contains(
                "android.permission.READ_EXTERNAL_STORAGE")) {
            stringBuilder.append("读取存储权限已关闭，开启后以便您使用存储相关功能");
            stringBuilder.append("\n");
        }
        if (permissionStrings.contains(
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            stringBuilder.append("写入存储权限已关闭，开启后以便您使用存储相关功能");
            stringBuilder.append("\n");
        }
        if (permissionStrings.contains("android.permission.CAMERA")) {
            stringBuilder.append("相机权限已关闭，开启后以便您使用拍照功能");
            stringBuilder.append("\n");
        }
        if (permissionStrings.contains(
                "android.permission.ACCESS_FINE_LOCATION")) {
            stringBuilder.append("位置权限已关闭，开启后以便您准确查找周围车辆、司机能准确接您上车");
            stringBuilder.append("\n");
        }

        if (permissionStrings.contains(
                "android.permission.READ_PHONE_STATE")) {
            stringBuilder.append("获取手机号码、IMEI、IMSI权限");
            stringBuilder.append("\n");
        }
        if (permissionStrings.contains(
                "android.permission.BLUETOOTH_SCAN")) {
            stringBuilder.append("附近的设备权限已关闭，开启后可以蓝牙扫描附近的设备");
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Varargs form that wraps the array in a list view and delegates to the list version.
     */
    public static String describePermissions(String... permissions) {
        return describePermissions(Arrays.asList(permissions));
    }

    /**
     * Short form with no cancel listener and inEcho set to false.
     */
    public static void showSettingsDialog(Context context, List<String> permissions, Setting.Action permissionAction) {
        showSettingsDialog(context, permissions, permissionAction, null, false);
    }

    /**
     * 自定义权限提示弹窗
     *
     * @param context activity
     * @param permissions 权限列表
     * @param permissionAction 跳转页面回调
     * @param cancelListener 取消监听
     */
    public static void showSettingsDialog(Context context, List<String> permissions, Setting.Action permissionAction, SettingCancelListener cancelListener, final boolean inEcho) {
        // The key derived from the permission list ties the shown, agree, reject and exit reports
        // together.
        final String key = PermissionReporter.buildAuthTypes(permissions);
        PermissionReporter.reportGuideShown(key, true);
        new AppSettingsDialog.Builder(context)
                .setRationale(describePermissions(permissions))
                .setTitle("请授权以下该权限")
                .setPositiveButton("确定")
                .setNegativeButton("取消")
                .build()
                .showDialog(new DialogInterface.OnClickListener() {
                    private final DoubleTapGuard guard = new DoubleTapGuard();
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!guard.isNotDoubleTap()) return;
                        PermissionReporter.reportGuideAgree(key, true);
                        dialog.dismiss();
                        AndPermission.with(context)
                                .runtime()
                                .setting()
                                .onComeback(permissionAction)
                                .start();
                    }
                }, new DialogInterface.OnClickListener() {
                    private final DoubleTapGuard guard = new DoubleTapGuard();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!guard.isNotDoubleTap()) return;
                        // The cancel listener runs before the reject report and before the dialog
                        // is dismissed.
                        if (null != cancelListener) cancelListener.onSettingCancel();
                        PermissionReporter.reportGuideReject(key, true);
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PermissionReporter.reportGuideExit(key, true);
                    }
                });
    }
}
