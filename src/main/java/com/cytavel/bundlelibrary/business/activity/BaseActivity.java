/*
 * Common base for screens: fixed `onCreate` setup, presenter lifecycle forwarding, toast, alert
 * and loading dialogs, analytics on resume and pause, and scheme parameter reads. `onCreate` runs
 * in this order: `ActivityUtils.init`, the parent `onCreate` (which creates the coroutine holder),
 * `setContentView` when `getLayoutId` is positive, `getExtendValue`, the optional status bar
 * styling, then `presenter.onCreate`. A presenter passed to `setPresenter` before that last step,
 * for example from `getExtendValue`, receives every later lifecycle call. The presenter and the
 * unbinder are released in `onDestroy`.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.Unbinder;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.util.ActivityUtils;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.scheme.param.SchemeParamReader;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.lifecycle.scope.provider.LifecycleScopes;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AbstractFragmentActivity
        implements BaseView2, AlertView, PresenterView
        , LoadingView, ErrorView
        , ActivityLifeView, SchemeParamReader {

    /**
     * Holds only type 1 alerts, so a second type 1 alert is not stacked while one is visible;
     * alerts of other types are not kept.
     */
    private EasyBikeDialog alertDialog;
    /**
     * Reused while it is showing and set back to null by `hideLoading`.
     */
    private HMUILoadingDialog loadingDialog;
    private Unbinder unbinder;
    private IBasePresenter presenter;

    /**
     * Set in `onDestroy` and read by `showLoading` so a dialog is never shown after destruction.
     */
    private boolean destroyed;


    /**
     * Works only on API 23 and above. Drawing the system bar background is required for
     * `setStatusBarColor` to take effect. The light status bar flag gives dark icons. Any
     * exception is printed rather than rethrown.
     */
    private void setTransparentStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, 2131099967));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Deprecated
    protected <T extends View> T findView(View parent, @IdRes int id) {
        //noinspection unchecked
        return (T) parent.findViewById(id);
    }

    /**
     * 绑定页面生命周期，到指定事件时解除订阅
     */
    protected <T> AutoDisposeConverter<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        // Subscriptions converted with this are disposed when the given lifecycle event occurs,
        // for example `ON_PAUSE`.
        return AutoDispose.autoDisposable(LifecycleScopes.from(AndroidLifecycle.createLifecycleProvider(this), event));
    }

    @Override
    public String getSchemeStringParam(Intent intent, String key) {
        // Reads the value from the query part of the intent's URI.
        return com.cytavel.router.uri.IntentUriParams.getQueryParameter(intent, key);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 在{@link #onCreate(Bundle)} 中 setContentView 之后执行
     */
    protected void getExtendValue() {
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void setPresenter(IBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isFromScheme(Intent intent) {
        return com.cytavel.scheme.intent.SchemeIntents.isFromScheme(intent);
    }

    @Override
    public boolean getSchemeBooleanParam(Intent intent, String key, boolean defaultValue) {
        return com.cytavel.router.uri.IntentUriParams.getBooleanQueryParameter(intent, key, defaultValue);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Note the inversion: when `useWrappedContext` is true the base context passes through
        // unchanged and the subclass wraps it itself; with the default false it is wrapped here.
        super.attachBaseContext(useWrappedContext() ? newBase : ContextUtils.wrapContext(newBase));
    }

    /**
     * 返回 true 时，请在 Activity.attachBaseContext() 中手动调用 {@link ContextUtils#wrapContext(Context)}
     *
     * @return
     */
    protected boolean useWrappedContext() {
        return false;
    }

    @Deprecated
    protected <T extends View> T findViewCompat(@IdRes int id) {
        //noinspection unchecked
        return (T) super.findViewById(id);
    }

    protected void showToastRes(@StringRes int resId) {
        if (isFinishing()) {
            return;
        }
        // Resolves the string only when not finishing; `showToast` repeats its own checks.
        showToast(getString(resId));
    }


    /**
     * @return true 表示 需要 Activity 退出动画
     */
    public boolean shouldAnimateFinish() {
        return true;
    }


    protected void showToast(String msg) {
        // Skips finishing or destroyed activities and null or empty text; a failing toast is
        // printed, not thrown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            HMUIToast.toast(this, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean useTransparentStatusBar() {
        return false;
    }

    protected boolean isLoggedIn() {
        // Logged in means the stored account token is non-empty.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken());
    }

    @Override
    public void finish() {
        // The transition is overridden right after `super.finish()` because Android applies
        // `overridePendingTransition` to the transition just started. Returning false from
        // `shouldAnimateFinish` keeps the system default.
        super.finish();
        if (shouldAnimateFinish()) {
            overridePendingTransition(2130772012, 2130772013);
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses and drops the dialog only while it is showing; a dialog that exists but is
        // hidden stays referenced and is reused by `showLoading`.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 绑定页面生命周期，页面结束时解除订阅
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDispose.autoDisposable(LifecycleScopes.from(AndroidLifecycle.createLifecycleProvider(this)));
    }

    /**
     * 普通转场动画
     */
    protected void setupTransition() {
        // From Lollipop on, one slide object serves the reenter, return and exit transitions.
        // Older versions fall back to the same pending animation pair used in `finish`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Visibility slide = createSlideTransition();
            getWindow().setReenterTransition(slide);
            getWindow().setReturnTransition(slide);
            getWindow().setExitTransition(slide);
        } else {
            overridePendingTransition(2130772012, 2130772013);
        }
    }

    protected Visibility createSlideTransition() {
        Slide slideTransition = new Slide();
        // Both modes are set so the slide applies to views appearing and disappearing.
        slideTransition.setMode(Slide.MODE_IN | Slide.MODE_OUT);
        slideTransition.setSlideEdge(GravityCompat.START);
        return slideTransition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before `super.onCreate`, ahead of any other setup.
        ActivityUtils.init(this);

        super.onCreate(savedInstanceState);

        int layoutId = getLayoutId();
        // A layout id of zero or less skips `setContentView`, leaving the subclass to set its
        // content; `getExtendValue` still runs.
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        // Runs after the content view is set so subclasses can look up views here, as
        // `BaseBackActivity` does for its top bar.
        getExtendValue();

        if (useTransparentStatusBar()) {
            setTransparentStatusBar();
        }

        if (presenter != null) {
            presenter.onCreate();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter and unbinder are notified once and then nulled, so their references do not
        // outlive the activity.
        destroyed = true;
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (presenter != null) {
            presenter.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with `MobclickAgent.onResume` in `onResume` so the analytics session matches the
        // screen's visible time.
        MobclickAgent.onPause(this);
        if (presenter != null) {
            presenter.onPause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (presenter != null) {
            presenter.onResume();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Any loading dialog is closed when the screen stops, so it does not remain after leaving.
        hideLoading();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence msg, final String confirmText,
                          final String cancelText, final AlertView.ConfirmCallback confirmCallback,
                          final AlertView.CancelCallback cancelCallback) {
        if (isFinishing()) {
            return;
        }
        // This overload returns early when finishing, then passes no dismiss callback.
        showAlert(type, title, msg, confirmText, cancelText, confirmCallback, cancelCallback, null);
    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence msg, final String confirmText,
                          final String cancelText, final AlertView.ConfirmCallback confirmCallback,
                          final AlertView.CancelCallback cancelCallback, final AlertView.DismissCallback dismissCallback) {
        if (isFinishing()) {
            return;
        }

        // The title is always set, even when null. The message and each button are added only when
        // their text is non-empty, so an alert with both button texts empty has no buttons.
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(title);

        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {

                // Each button has its own guard, so a quick repeated tap on the same button does
                // not fire its callback twice. A null callback just leaves the button to dismiss
                // the dialog.
                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!tapGuard.isNotDoubleTap()) {
                        return;
                    }
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!tapGuard.isNotDoubleTap()) {
                        return;
                    }
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                }
            });

        }

        EasyBikeDialog dialog = null;
        // Type 1 is a single alert: if the previous one is still showing, the new request is
        // dropped and the built dialog is discarded. Otherwise the new dialog replaces the stored
        // one. Every other type creates and shows a fresh dialog each time. Example: two type 1
        // calls in a row show one alert; two type 2 calls show two.
        switch (type) {
            case 1:
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        return;
                    }
                }
                alertDialog = builder.create();
                if (dismissCallback != null) {
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissCallback.onDismiss();
                        }
                    });
                }
                dialog = alertDialog;
                break;
            default:
                dialog = builder.create();
                if (dismissCallback != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissCallback.onDismiss();
                        }
                    });
                }
                break;
        }
        // `dialog` is assigned in both switch branches, so it is non-null here.
        dialog.show();
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showLoading() {
        // Uses the default tip text from a string resource.
        showLoading(getString(2131822114));
    }

    @Override
    public void showLoading(String msg) {
        if (isFinishing()) {
            return;
        }
        // If a loading dialog is already showing it is shown again with its old text, so `msg` is
        // ignored. Example: `showLoading("A")` and then `showLoading("B")` keeps "A". Otherwise a
        // new dialog is built that closes on back or on an outside touch.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (destroyed) {
                return;
            }
        } else {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
            builder.withTipWord(msg);
            //noinspection deprecation
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);

            // A dialog built after destruction is stored but never shown.
            if (destroyed) {
                return;
            }
        }
        loadingDialog.show();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

}
