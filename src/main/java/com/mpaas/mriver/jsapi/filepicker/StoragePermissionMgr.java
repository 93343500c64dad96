/*
 * Checks and requests one external-storage runtime permission. Two lazily built singletons each
 * hold a single permission, one for read and one for write. requestSharePermission calls
 * requestPermission, which posts a request through the micro-application context on the main
 * thread and turns the returned arrays into StoragePermissionModel entries. It then picks the
 * entry for its permission with getSharePermissionModel and marks it isForbidRequest when it was
 * denied without a rationale. StoragePermissionCallBack wraps every reply so each callback fires
 * at most once, on the calling thread unless a subclass asks for the main thread.
 */
package com.mpaas.mriver.jsapi.filepicker;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alipay.mobile.common.utils.PermissionUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;

import java.util.LinkedList;
import java.util.List;

public class StoragePermissionMgr {
    private String[] permissions;
    private Handler mainHandler;

    private StoragePermissionMgr(String[] permission) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.permissions = permission;
    }

    /**
     * The field is volatile and set with double-checked locking, so a thread that sees a non-null
     * instance also sees its fields set. The read and write singletons share the class lock.
     */
    private static volatile StoragePermissionMgr readInstance;
    public static StoragePermissionMgr instanceForRead() {
        if (readInstance == null) {
            synchronized (StoragePermissionMgr.class) {
                if (readInstance == null) {
                    String[] permission = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};
                    readInstance = new StoragePermissionMgr(permission);
                }
            }
        }

        return readInstance;
    }

    private static volatile StoragePermissionMgr writeInstance;
    public static StoragePermissionMgr instanceForWrite() {
        if (writeInstance == null) {
            synchronized (StoragePermissionMgr.class) {
                if (writeInstance == null) {
                    String[] permission = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    writeInstance = new StoragePermissionMgr(permission);
                }
            }
        }

        return writeInstance;
    }

    /**
     * Returns the first entry whose name equals permission, or null when the list or the name is
     * empty or nothing matches.
     */
    public StoragePermissionModel getSharePermissionModel(String permission, List<StoragePermissionModel> grantResultList) {
        if (grantResultList == null || grantResultList.isEmpty() || TextUtils.isEmpty(permission)) {
            return null;
        }

        for (StoragePermissionModel result : grantResultList) {
            if (permission.equals(result.permissionName)) {
                return result;
            }
        }

        return null;
    }

    /**
     * Returns false without checking when there are no permissions or no application context.
     */
    public boolean hasSelfPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (application == null) {
            return false;
        }

        return PermissionUtils.hasSelfPermissions(application, permissions);
    }

    public boolean hasSharePermission() {
        return hasSelfPermissions(permissions);
    }


    public void requestPermission(final Activity activity, final String[] permissions, final int requestCode, final StoragePermissionCallBack<List<StoragePermissionModel>> callback) {
        if (callback == null) {
            return;
        }

        // Invalid input is answered at once on the calling thread with an empty list. A real
        // request is posted to the main thread and answers later.
        if (permissions == null || permissions.length == 0 || activity == null) {
            callback.handlerCallback(new LinkedList<StoragePermissionModel>());
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();

                microApplicationContext.requestPermissions(activity, permissions, requestCode, new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int origRequestCode, String[] originalPermissions, int[] grantResults) {

                        List<StoragePermissionModel> grantResultList = new LinkedList<>();
                        // Any malformed answer, including one for a different request code, yields
                        // an empty list rather than a list of denials.
                        if (originalPermissions == null || grantResults == null
                                || originalPermissions.length == 0 || grantResults.length == 0
                                || originalPermissions.length != grantResults.length
                                || requestCode != origRequestCode) {

                            callback.handlerCallback(grantResultList);
                            return;
                        }

                        // Entries pair by index, originalPermissions[i] with grantResults[i], and
                        // their lengths were checked equal above.
                        for (int i = 0;i < originalPermissions.length; i ++) {
                            StoragePermissionModel result = new StoragePermissionModel();
                            result.permissionName = originalPermissions[i];
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                result.hasPermission = true;
                            } else {
                                result.hasPermission = false;
                            }

                            grantResultList.add(result);
                        }

                        callback.handlerCallback(grantResultList);
                    }
                });
            }
        });

    }

    public void requestSharePermission(final Activity activity, final StoragePermissionMgr.StoragePermissionCallBack<StoragePermissionModel> callback) {
        if (callback == null) {
            return;
        }

        // Unlike requestPermission, a null activity here returns without calling the callback at
        // all.
        if (activity == null) {
            return;
        }

        requestPermission(activity, permissions, 12345678, new StoragePermissionCallBack<List<StoragePermissionModel>>() {
            @Override
            protected void onResult(List<StoragePermissionModel> grantResultList) {
                // permissions[0] is the only permission, because both factory methods build
                // one-element arrays.
                StoragePermissionModel storagePermissionModel = getSharePermissionModel(permissions[0], grantResultList);
                if (storagePermissionModel != null) {
                    // 判断是否拒绝且不再提示
                    if (!storagePermissionModel.hasPermission
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                        // 不建议再提示用户授权
                        storagePermissionModel.isForbidRequest = true;
                    }
                }

                // The callback gets null when the list has no entry for the permission, for
                // example after a malformed answer.
                callback.handlerCallback(storagePermissionModel);
            }
        });
    }

    public static class StoragePermissionModel {
        /*
         *  是否有权限
         */
        public boolean hasPermission;

        /*
         * 是否拒绝且不再请求(否则就是可以再请求)
         */
        public boolean isForbidRequest;

        /*
         * 权限名称
         */
        public String permissionName;
    }

    /**
     * Delivers a result to onResult at most once, and later handlerCallback calls are ignored.
     */
    public abstract static class StoragePermissionCallBack<T> {

        private static Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean handled = false;
        private final Object lock = new Object();

        /**
         * 处理回调，只执行一次
         */
        private void dispatch(T t) {
            // Only the flag check is locked, and onResult runs outside the lock so a slow handler
            // does not block other callers.
            synchronized (lock) {
                if (handled) {
                    return;
                }

                handled = true;
            }

            onResult(t);
        }

        /**
         * 是否要post到主线程
         */
        protected boolean postToMainThread() {
            // By default, onResult runs on whichever thread calls handlerCallback; a subclass can
            // return true to move it to the main thread.
            return false;
        }

        /**
         * 回调时执行
         */
        protected abstract void onResult(T t);

        public void handlerCallback(final T t) {
            if (postToMainThread()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(t);
                    }
                });
            } else {
                dispatch(t);
            }
        }
    }


}
