/*
 * Wraps an existing FragmentHostCallback so fragments can be hosted through it while the given
 * FragmentActivity is reported as host. Every callback except onGetHost is passed on unchanged to
 * the wrapped callback. The constructor uses reflection to set the superclass's private
 * mFragmentManager field to the activity's support FragmentManager, so this host shares the
 * activity's manager instead of owning its own. If the field cannot be found or set, the failure
 * is only logged and the superclass keeps the manager it created.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;

public class CustomFragmentHostCallback extends FragmentHostCallback<FragmentActivity> {
    private static final String TAG = "CustomFragmentCallback";
    private FragmentActivity mActivity;
    private FragmentHostCallback<FragmentActivity> mRealCallback;

    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * with a Looper; realCallback must be non-null because every forwarding method uses it.
     */
    public CustomFragmentHostCallback(FragmentActivity host, FragmentHostCallback realCallback) {
        super(host, new Handler(), 0);
        this.mActivity = host;
        this.mRealCallback = realCallback;

        try {
            // 让宿主回调共用 Activity 的 FragmentManager
            Field fm = FragmentHostCallback.class.getDeclaredField("mFragmentManager");
            fm.setAccessible(true);
            // Runs after the superclass constructor has built its own manager, replacing it for
            // this instance.
            fm.set(this, host.getSupportFragmentManager());
        } catch (Throwable t) {
            RVLogger.w(TAG, "", t);
        }
    }

    @Override
    public void onDump(@NonNull String prefix, @Nullable FileDescriptor fd, @NonNull PrintWriter writer, @Nullable String[] args) {
        mRealCallback.onDump(prefix, fd, writer, args);
    }

    @Nullable
    @Override
    public View onFindViewById(int id) {
        return mRealCallback.onFindViewById(id);
    }

    @Nullable
    @Override
    public FragmentActivity onGetHost() {
        // Returns the activity given to the constructor, not the wrapped callback's host.
        return mActivity;
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater() {
        return mRealCallback.onGetLayoutInflater();
    }

    @Override
    public int onGetWindowAnimations() {
        return mRealCallback.onGetWindowAnimations();
    }

    @Override
    public boolean onHasView() {
        return mRealCallback.onHasView();
    }

    @Override
    public boolean onHasWindowAnimations() {
        return mRealCallback.onHasWindowAnimations();
    }

    @Override
    public void onRequestPermissionsFromFragment(@NonNull Fragment fragment, @NonNull String[] permissions, int requestCode) {
        mRealCallback.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
    }

    @Override
    public boolean onShouldSaveFragmentState(@NonNull Fragment fragment) {
        return mRealCallback.onShouldSaveFragmentState(fragment);
    }

    @Override
    public boolean onShouldShowRequestPermissionRationale(@NonNull String permission) {
        return mRealCallback.onShouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onStartActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode) {
        mRealCallback.onStartActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public void onSupportInvalidateOptionsMenu() {
        mRealCallback.onSupportInvalidateOptionsMenu();
    }
}
