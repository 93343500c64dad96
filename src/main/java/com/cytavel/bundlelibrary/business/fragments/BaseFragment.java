/*
 * Base fragment that builds its view inside a FrameLayout wrapper, binds ButterKnife views, and
 * forwards lifecycle moments to an optional presenter set through setPresenter. Subclasses supply
 * a layout id and initView. The presenter gets onCreate from onCreateView, and onResume, onPause
 * and onStop from the activity lifecycle and hidden changes, but the activity-driven calls happen
 * only when isCanHandleActivityLife finds the parent chain shown. It also implements the view
 * interfaces for toasts, loading dialogs and alerts, sends loading to a BaseActivity host when
 * there is one, and launches local or remotely resolved fragments through FragmentLauncher.
 */
package com.cytavel.bundlelibrary.business.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.fragments.listener.FragmentVisibleListener;
import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.lifecycle.scope.interop.LifecycleScopes;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import java.util.List;

public abstract class BaseFragment extends Fragment implements AlertView, PresenterView, LoadingView, ErrorView, ActivityLifeView {
    /**
     * Own loading dialog, used only when the host activity is not a BaseActivity; hideLoading
     * clears it so the next showLoading builds a fresh one.
     */
    private HMUILoadingDialog loadingDialog;
    private Unbinder unbinder;
    /**
     * Wrapper created in onCreateView; the inflated layout, if any, is its single child, and
     * findViewById searches under it.
     */
    protected FrameLayout mRootView;
    /**
     * Set in onAttach and returned by getBaseActivity; it is null before attach, which is why the
     * dialog and toast helpers check isActivityFinish first.
     */
    public Activity mActivity;
    private FragmentVisibleListener fragmentVisibleListener;
    /**
     * Dialog kept for mode 1 alerts, so a second mode 1 request is dropped while this one is still
     * showing.
     */
    private EasyBikeDialog baseDilaog;

    /**
     * Layout resource to inflate; a value of zero or less skips inflation and ButterKnife binding,
     * leaving the wrapper empty.
     */
    protected abstract int getContentViewId();

    /**
     * Called from onCreateView after binding and before the presenter's onCreate, with the wrapper
     * FrameLayout rather than the inflated layout.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Builds an AutoDispose converter from this fragment's lifecycle provider through
     * LifecycleScopes, so a stream subscribed with it is disposed by that lifecycle.
     */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(LifecycleScopes.from(AndroidLifecycle.createLifecycleProvider(this)));
    }

    /**
     * Same as autoDispose, but the scope ends at the given lifecycle event.
     */
    protected <T> AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event lastEvent) {
        return AutoDispose.autoDisposable(LifecycleScopes.from(AndroidLifecycle.createLifecycleProvider(this), lastEvent));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh holder for each view creation; onDestroyView cancels it, so work launched from
        // it ends with the view.
        coroutine = new CoroutineScopeHolder();
        // The wrapper exists even without a layout, so initView and findViewById get a non-null
        // root from here on.
        mRootView = new FrameLayout(getContext());
        int contentViewId = getContentViewId();
        if (contentViewId > 0) {
            View view = null;
            try {
                // Inflated with a null parent, so the layout root's own XML layout params are
                // dropped and addView gives it FrameLayout's default params.
                view = inflater.inflate(contentViewId, null);
            } catch (Exception e) {
                // An inflation failure is printed and swallowed; the fragment carries on with an
                // empty wrapper, and the binding below still runs against it.
                e.printStackTrace();
            }

            if (view != null) {
                mRootView.addView(view);
            }
            // Binds against the wrapper, so bound ids must lie inside the inflated layout; the
            // Unbinder is released in onDestroy.
            unbinder = ButterKnife.bind(this, mRootView);
        }
        initView(mRootView, savedInstanceState);
        // The presenter must be set by initView at the latest, or it never receives onCreate.
        if (_presenter != null)
            _presenter.onCreate();
        return mRootView;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (_presenter != null)
            _presenter.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (coroutine != null) {
            coroutine.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter gets onDestroy once and the reference is dropped, so later callbacks on
        // this instance skip it.
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter = null;
        }
        if (unbinder != null) {
            // The field is cleared after unbinding, so a repeated onDestroy does nothing here.
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setFragmentVisibleListener(FragmentVisibleListener fragmentVisibleListener) {
        this.fragmentVisibleListener = fragmentVisibleListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs after the framework records the hint, so the listener sees the updated state.
        if (fragmentVisibleListener != null) {
            fragmentVisibleListener.onVisibleHintChanged(isVisibleToUser);
        }
    }

    /**
     * 显示/隐藏 事件..
     */
    @Override
    @Deprecated
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Children are told first, then this fragment's presenter, then the listener.
        handlerHideChange(hidden);
        // Hiding always calls onFragmentHide; showing calls onFragmentShow only if isVisible()
        // holds, meaning added, not hidden and with its view attached.
        if (hidden)
            onFragmentHide();
        else if (isVisible()) {
            onFragmentShow();
        }

        if (fragmentVisibleListener != null) {
            fragmentVisibleListener.onHiddenChanged(hidden);
        }
    }

    /**
     * Passes this fragment's hidden change to each added child that is not hidden on its own; a
     * child hidden by itself keeps that state and gets no call.
     */
    private void handlerHideChange(boolean hidden) {
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded() && !f.isHidden()) {
                    f.onHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * True when this fragment and every BaseFragment ancestor are added and not hidden. Example: a
     * shown child under a hidden BaseFragment parent gives false, because the parent's check
     * fails. If the parent is a plain Fragment, the walk stops and returns true without checking
     * this fragment's own state.
     */
    public boolean isCanHandleActivityLife() {
        boolean handle = false;
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            handle = isAdded() && !isHidden();
        } else {
            if (parentFragment instanceof BaseFragment) {
                handle = ((BaseFragment) parentFragment).isCanHandleActivityLife()
                        && isAdded()
                        && !isHidden();
            } else {
                handle = true;
            }
        }
        return handle;
    }

    private boolean isVisibleOnScreem() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return isVisible();
        } else {
            if (parentFragment.isVisible()) {
                return isVisible();
            } else {
                return false;
            }
        }
    }

    /**
     * Maps becoming shown to presenter onResume; reached from onResume and onHiddenChanged, and
     * subclasses may override it.
     */
    public void onFragmentShow() {
        if (_presenter != null)
            _presenter.onResume();
    }

    /**
     * Maps becoming hidden to presenter onStop; reached from onStop and onHiddenChanged.
     */
    public void onFragmentHide() {
        if (_presenter != null)
            _presenter.onStop();
    }

    @Override
    @Deprecated
    public void onResume() {
        super.onResume();
        // Gated so a hidden fragment, or one under a hidden parent, does not resume its presenter
        // when the activity resumes; it resumes later through onHiddenChanged.
        if (isCanHandleActivityLife()) {
            onFragmentShow();
        }
    }

    @Override
    @Deprecated
    public void onPause() {
        super.onPause();
        // Same gate as onResume; presenter onPause has no hidden-change counterpart.
        if (isCanHandleActivityLife()) {
            if (_presenter != null)
                _presenter.onPause();
        }
    }

    @Override
    @Deprecated
    public void onStop() {
        super.onStop();
        if (isCanHandleActivityLife()) {
            onFragmentHide();
        }
    }

    public boolean isShow() {
        return isActive();
    }

    /**
     * Stricter than isVisible(). It also needs the view shown in its hierarchy, the fragment
     * resumed, and some part of the view on screen by getGlobalVisibleRect; a view scrolled fully
     * off screen gives false.
     */
    protected boolean isActive() {
        return !isDetached() && !isHidden() && getView() != null
                && getView().isShown() && isVisible() && isResumed()
                && getView().getGlobalVisibleRect(new Rect());
    }

    protected boolean isLogin() {
        // Counts as logged in only when the stored account token is non-empty.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken());
    }

    /**
     * 视图生命周期内的协程，视图销毁时取消
     */
    protected CoroutineScopeHolder coroutine;

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showLoading() {
        // Uses a fixed string resource as the tip text.
        showLoading(getString(2131822114));
    }

    @Override
    public void showLoading(String resId) {
        // Skipped when there is no activity or it is finishing, so no dialog is attached to a
        // closing window.
        if (isActivityFinish()) {
            return;
        }
        // A BaseActivity host shows its own loading UI, so in that case the fragment never creates
        // a dialog, and hideLoading likewise goes to the host.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading(resId);
        } else {
            // A new dialog is built unless one is already showing; if one is showing, the new tip
            // text is ignored and show() is called on the existing dialog.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(getBaseActivity());
                builder.withTipWord(resId);

                loadingDialog = builder.create();
                // The user can cancel it by back press or an outside touch, which leaves
                // loadingDialog set; the next showLoading sees it is not showing and builds a new
                // one.
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setCancelable(true);
            }

            loadingDialog.show();
        }
    }

    protected boolean isActivityFinish() {
        return getBaseActivity() == null || getBaseActivity().isFinishing();
    }

    @Override
    public void hideLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideLoading();
        } else {
            // Only a showing dialog is dismissed and forgotten; one the user already cancelled
            // stays referenced until the next showLoading replaces it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void showError(String message) {
        toast(message);
    }

    protected void toast(String message) {
        // Messages are dropped while the activity is finishing or when empty, and toast exceptions
        // are printed, not thrown.
        if (isActivityFinish()) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            HMUIToast.toast(getBaseActivity(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAlert(int mode, CharSequence title, CharSequence message, String positiveText, String negativeText, AlertView.ConfirmCallback confirmCallback, AlertView.CancelCallback cancelCallback) {
        if (isActivityFinish()) {
            return;
        }
        // Delegates with no dismiss callback.
        showAlert(mode, title, message, positiveText, negativeText, confirmCallback, cancelCallback, null);
    }

    @Override
    public void showAlert(int mode, CharSequence title, CharSequence message, String positiveText, String negativeText, AlertView.ConfirmCallback confirmCallback, AlertView.CancelCallback cancelCallback, AlertView.DismissCallback dismissCallback) {
        if (isActivityFinish()) {
            return;
        }
        // Built on mActivity, which isActivityFinish has just shown to be non-null.
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(mActivity);
        builder.setTitle(title);

        // The title is always set; the message and each button are set only when their text is
        // non-empty, so a button with empty text is left out and its callback can never fire.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(positiveText)
        ) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                // Each button has its own guard, so a fast second tap on the same button is
                // dropped without blocking the other button.
                private final DoubleTapGuard guard = new DoubleTapGuard();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!guard.isNotDoubleTap()) {
                        return;
                    }
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm();
                    }
                }
            });

        }


        if (!TextUtils.isEmpty(negativeText)
        ) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                private final DoubleTapGuard guard = new DoubleTapGuard();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!guard.isNotDoubleTap()) {
                        return;
                    }
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                }
            });
        }

        // Mode 1 allows one dialog at a time: while the stored one shows, the new request is
        // dropped along with its callbacks. Any other mode creates an independent dialog each
        // time, so several can stack.
        if (mode == 1) {
            if (baseDilaog != null && baseDilaog.isShowing()) {
                return;
            }
            baseDilaog = builder.create();
            if (dismissCallback != null) {
                baseDilaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissCallback.onDismiss();
                    }
                });
            }
            baseDilaog.show();
        } else {
            EasyBikeDialog dialog = builder.create();
            if (dismissCallback != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dismissCallback.onDismiss();
                    }
                });
            }
            dialog.show();
        }
    }


    /**
     * Call this before onCreateView so the presenter receives onCreate; onDestroy clears it.
     */
    public void setPresenter(Presenters.BasePresenter _presenter) {
        this._presenter = _presenter;
    }

    /**
     * Lets a subclass that binds views itself hand over its Unbinder so onDestroy releases it; a
     * later ButterKnife bind in onCreateView replaces it.
     */
    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    protected Presenters.BasePresenter _presenter;

    protected Activity getBaseActivity() {
        return mActivity;
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        // Needs the fragment attached, since getBaseActivity() is used directly; does nothing when
        // no view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) (getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (getBaseActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public Fragment showFragment(@IdRes int containerId, Class<? extends Fragment> tClass, FragmentManager fm, String tag, Bundle param) {
        hideSoftInput();
        // Hides the keyboard first, then returns whatever fragment FragmentLauncher gives for this
        // container and tag.
        return FragmentLauncher.launch(getActivity(), fm, containerId, tClass, tag, param, false);
    }

    /** The view with this id in the fragment's content, or null before the content exists. */
    public <T extends View> T findViewById(@IdRes int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    protected void showFragment(@IdRes int containerId, Class<? extends Fragment> tClass, FragmentManager fm) {
        // Uses the class's canonical name as the tag and passes no arguments.
        showFragment(containerId, tClass, fm, tClass.getCanonicalName(), null);
    }

    /**
     * Receives the fragment FragmentLauncher returns once a remotely resolved fragment has been
     * launched.
     */
    protected interface OnFragmentReadyListener {
        void onFragmentReady(Fragment fragment);
    }

    /**
     * Resolves a fragment by intent action through RemoteFactory and handles the result in the
     * listener. On success the target fragment is launched into containerId with the action as
     * tag; on failure only a debug log is written and readyListener is not called.
     */
    protected void showRemoteFragment(final String action, final int containerId, final FragmentManager manager, final Bundle bundle, final OnFragmentReadyListener readyListener) {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(action);
        RemoteFactory.OnRemoteStateListener listener = new RemoteFactory.OnRemoteStateListener() {

            @Override
            public void onRemotePrepared(IRemoteContext remote) {
                RemoteFragment fragment = (RemoteFragment) remote;
                startFragment(fragment);
            }

            public void startFragment(RemoteFragment fragment) {
                hideSoftInput();
                // getActivity() is read again when the callback runs, not the activity captured
                // when the request was made.
                Fragment result = FragmentLauncher.launch(getActivity(), manager, containerId, fragment.getTargetFragment(), action, bundle, false);
                if (readyListener != null) {
                    readyListener.onFragmentReady(result);
                }
            }

            @Override
            public void onFailed(String error) {
                Log.d("onFailed", error);
            }
        };
        RemoteFactory.requestRemote(RemoteFragment.class, activity, intent, listener);

    }
}
