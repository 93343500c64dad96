/*
 * Portal tab activity that covers the window with a placeholder overlay while the presenter
 * decides what to show. onCreate adds the overlay, creates the presenter, routes the intent and
 * starts location or the privacy flow. The presenter answers through showResult. On success it
 * either puts a login image on the overlay (privacy not agreed or user not logged in) or opens the
 * home page and removes the overlay. On failure it registers the router's tab modules and builds
 * the tab UI. Both branches then start keep-alive, third-party auth and the home pop-up chain. The
 * privacy fragment is created from a launch-data listener, and privacyDismissed stops it from
 * being recreated after hideLoading.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.pet.support.startup.StartupTimer;
import com.hello.skrecharge.business.common.init.SKBusinessModule;
import com.hello.skrecharge.business.common.init.SKSourceProvider;
import com.hello.skrecharge.business.common.model.entity.SKLaunchData;
import com.cytavel.atlas.AppTimings;
import com.cytavel.atlas.R;
import com.cytavel.atlas.business.portal.presenter.CrashRecoveryPresenter;
import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2;
import com.cytavel.atlas.business.privacy.PrivacyFragment;
import com.cytavel.atlas.business.privacy.PrivacyManager;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.route.PageRouteManager;
import com.cytavel.atlas.utils.ActivityFinishNotifier;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.atlas.utils.PrivacyChecker;
import com.cytavel.atlas.utils.permission.PermissionRequestManager;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.utils.UserLoginUtils;
import com.caltalor.business.login.user.SKUserAuthManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

public class PortalActivity extends RegisterTabActivity implements SKSourceProvider.Callback, PortalPresenter.PortalView {
    /** The home pop-ups the router registers, in queue order; the first one that shows ends the round. */
    private static final String[] HOME_DIALOG_TYPES = {"unpaid", "activityAppUsageScene", "marketAd", "msgInform", "helloCommand"};
    /**
     * Null whenever no overlay is attached; ensureOverlayView and removeOverlayView keep this
     * field and the decor view in step.
     */
    private View overlayView;
    private HomeDialogChainHandler homeDialogChain;
    private PrivacyFragment privacyFragment;
    /**
     * Starts at 0, so the first back press always falls outside the 3-second window and shows the
     * toast.
     */
    private long lastBackPressTime = 0;
    private PortalPresenter presenter;
    private final CrashRecoveryPresenter portalStateHolder = new CrashRecoveryPresenter();
    /**
     * Set by hideLoading; once true, showPrivacyIfNeeded stops creating new privacy fragments.
     */
    private boolean privacyDismissed = false;

    /**
     * Runs as the launch-data listener registered by showLoading. Privacy data, when present, is
     * always stored in PrivacyManager, but a fragment is created only if privacy is not yet agreed
     * and the user has not dismissed it. Null privacy data does nothing.
     */
    private void showPrivacyIfNeeded(SKLaunchData data) {
        if (data.getLaunchPrivacy() != null) {
            PrivacyManager.INSTANCE.setLaunchPrivacy(data.getLaunchPrivacy());

            if (!PrivacyChecker.isAgreed(this)) {
                if (privacyDismissed) {
                    return;
                }
                privacyFragment = PrivacyManager.INSTANCE.createPrivacyFragment(this, getSupportFragmentManager(), null);
                Log.d("privacyFragment", "privacyFragment = " + privacyFragment);
            }
        }
    }

    private void showLoginImage(String svar) {
        if (overlayView == null) {
            ensureOverlayView();
        }
        // The overlay is created on demand because showResult can run after removeOverlayView has
        // cleared it.
        ImageView imageView = overlayView.findViewById(R.id.earwig_tab_loading_iv);
        if (imageView == null) {
            return;
        }
        // Taps within the guard's window are ignored. When privacy is agreed, a tap opens login.
        // Otherwise it re-registers the launch-data listener, which shows the privacy fragment
        // again unless privacyDismissed is already set.
        imageView.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                if (PrivacyChecker.isAgreed(v.getContext())) {
                    SKUserAuthManager.Companion.getInstance().navigateToLogin(v.getContext());
                } else {
                    showLoading();
                }
            }
        });
        // Glide loads svar (an image source from the presenter) into the overlay's image view,
        // tied to this activity's lifecycle.
        Glide.with(this).load(svar).into(imageView);
    }

    /**
     * Idempotent: the view is inflated against the decor view for its layout params but not
     * attached by inflate. It is then added at MATCH_PARENT and brought to front so it covers the
     * content.
     */
    private void ensureOverlayView() {
        if (overlayView != null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (decorView == null) {
            return;
        }

        overlayView = LayoutInflater.from(this).inflate(R.layout.bottom_tab_placeholder_layout, decorView, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        decorView.addView(overlayView, layoutParams);
        overlayView.bringToFront();
    }

    private void removeOverlayView() {
        if (overlayView == null) {
            return;
        }
        // Detaching and nulling the field means the next ensureOverlayView inflates a fresh view,
        // and startHomeDialogs treats the page as visible.
        ViewGroup viewGroup = (ViewGroup) overlayView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(overlayView);
        }
        overlayView = null;
    }

    private void handleIntentScheme() {
        try {
            Intent intent = getIntent();
            if (intent == null) return;
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            // A schemePath extra takes precedence, and it is also how launchScheme hands a scheme
            // to a relaunched app.
            String schemePath = bundle.getString("schemePath");
            if (schemePath != null) {
                SKSourceProvider.INSTANCE.dispatchScheme(schemePath, this);
            } else {
                Object keyMessage = bundle.get("key_message");
                if (keyMessage == null) {
                    return;
                } else if (keyMessage instanceof com.xiaomi.mipush.sdk.MiPushMessage) {
                    // MiPush payload: the message content is JSON whose "m_content" field is
                    // itself a JSON string, and that string's "n_extras" field parses into
                    // PushExtra, whose url is launched. Any missing or malformed level throws and
                    // is silently ignored.
                    com.xiaomi.mipush.sdk.MiPushMessage message = (MiPushMessage) keyMessage;
                    JSONObject jsonObject = JSONObject.parseObject(message.getContent());
                    jsonObject = JSONObject.parseObject(jsonObject.getString("m_content"));
                    PushExtra pushExtra = JsonUtils.fromJson(jsonObject.getString("n_extras"), PushExtra.class);
                    launchScheme(this, pushExtra.getUrl());
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void initLocation() {
        try {
            // Location starts only after privacy consent. Without consent, the privacy flow is
            // started instead.
            boolean privacyValid = PrivacyChecker.isAgreed(this);
            if (privacyValid) {
                LocationManager.getInstance().startLocation(this, true);
            } else {
                showLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void bindPresenterView() {
        if (presenter != null) {
            presenter.attachContext(this);
        }
    }

    @Override
    public void onLoginRequired() {
        // Both conditions are needed: login opens only after privacy is agreed and only if nobody
        // is logged in.
        if (PrivacyChecker.isAgreed(this) && !UserLoginUtils.isLoggedIn()) {
            SKUserAuthManager.Companion.getInstance().navigateToLogin(this);
        }
    }

    /**
     * Null or empty schemes are ignored. When PortalPresenter2.launchHandled is set, the scheme is
     * routed in-app. Otherwise the app package is relaunched with the scheme under "schemePath",
     * which handleIntentScheme then dispatches.
     */
    public void launchScheme(Context activity, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        if (PortalPresenter2.launchHandled) {
            UrlRouter.from(activity).url(scheme).build().start();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", scheme);
            AppSettingsHelper.launchApp(activity, activity.getPackageName(), bundle);
        }
    }

    private void initStatusBar() {
        try {
            // Both branches make the status bar transparent and fit system windows; dark
            // status-bar icons are requested only from Android 6.0 (M) up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上
                ImmersionBar.with(this).statusBarColor(com.alipay.mobile.nebulaappproxy.R.color.transparent).statusBarDarkFont(true).fitsSystemWindows(true).init();
            } else {
                ImmersionBar.with(this).statusBarColor(com.alipay.mobile.nebulaappproxy.R.color.transparent).fitsSystemWindows(true).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showLoading() {
        try {
            // Registers showPrivacyIfNeeded to run when launch data is ready; any registration
            // failure is ignored.
            SKBusinessModule.Companion.getInstance().registerOnLaunchDataReadyListener(this::showPrivacyIfNeeded);
        } catch (Exception e) {
        }
    }

    private void dismissPrivacyFragment() {
        try {
            Log.d("privacyFragment", "privacyFragment safe dismiss");
            if (privacyFragment != null) {
                privacyFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showResult(boolean success, String svar) {
        // resultStartTime and resultEndTime bracket the success/failure handling only, not
        // keep-alive, auth or pop-ups.
        AppTimings.resultStartTime = System.currentTimeMillis();
        if (success) {
            // For example, agreed but logged out gives true, so the login image shows and the
            // overlay stays. Agreed and logged in gives false, so home opens and the overlay is
            // removed.
            boolean shouldShowUnloginImage = !PrivacyChecker.isAgreed(this) || !SKUserAuthManager.Companion.getInstance().isLoggedIn();
            Log.d("tinker", "SKUserAuthManager = " + SKUserAuthManager.Companion.getInstance().getAuthData());
            Log.d("tinker", "shouldShowUnloginImage = " + shouldShowUnloginImage);
            if (shouldShowUnloginImage) {
                showLoginImage(svar);
            } else {
                presenter.openHomePage(false);
                removeOverlayView();
            }
        } else {
            // Failure path: every TabRegistrar registers its basic info and page tab before the
            // tab UI is built, then the overlay is removed.
            for (TabRegistrar tabModule : Router.getServices(TabRegistrar.class)) {
                tabModule.registerTabBasicInfo(this);
                tabModule.registerPageTab(this);
            }
            initTabViewUI();
            removeOverlayView();
        }
        AppTimings.resultEndTime = System.currentTimeMillis();
        // Runs after either branch, so keep-alive, third-party auth and pop-ups start even when
        // the login image is shown.
        BiFrostServiceManager.initKeepAlive(this);
        if (presenter != null) {
            presenter.startThirdPartyAuth();
        }
        startHomeDialogs();
    }

    /** Runs the home pop-up queue; a pop-up may show once the loading overlay is gone. */
    private void startHomeDialogs() {
        // One entity is built per type, in array order.
        List<HomeDialogEntity> entities = new ArrayList<>();
        for (String type : HOME_DIALOG_TYPES) {
            HomeDialogEntity entity = new HomeDialogEntity();
            entity.setPopupWindowType(type);
            entities.add(entity);
        }
        // While the login overlay is still attached, the chain is told the page is hidden.
        homeDialogChain.setPageHidden(overlayView != null);
        homeDialogChain.start(entities);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppTimings.createTime = System.currentTimeMillis();
        // The launch theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.AppTheme_NoWindowBackground_Launch);
        super.onCreate(savedInstanceState);
        // No overlay is added when the activity is already finishing.
        if (!isFinishing()) {
            ensureOverlayView();
        }
        // The dialog chain and presenter exist before handleIntent so that callbacks from the
        // presenter, such as showResult, find them ready.
        homeDialogChain = new HomeDialogChainHandler(this);
        presenter = new PortalPresenter2(this, this);
        presenter.handleIntent(getIntent());
        // Milliseconds from the start of onCreate to this point, stored as a string in the startup
        // timestamps.
        String initDuration = String.valueOf(System.currentTimeMillis() - AppTimings.createTime);
        StartupTimer.INSTANCE.getTimestamps().put("portalOnCreateDuration", initDuration);
        StartupTimer.INSTANCE.recordTimestamp("portalInitTimestamp");

        initStatusBar();
        LegoEngineBridge.registerEngine();

        PageRouteManager.getInstance().attach(this);
        handleIntentScheme();
        initLocation();

    }

    @Override
    protected void onDestroy() {
        // The presenter is released and nulled first, so the null checks in later callbacks skip
        // it. The privacy fragment and overlay are removed before super.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        homeDialogChain.destroy();
        portalStateHolder.clearCache();
        ActivityFinishNotifier.INSTANCE.notifyActivityFinish();
        ImmersionBar.with(this).destroy();
        dismissPrivacyFragment();
        removeOverlayView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, a first press at t shows the toast. A second press before t+3000 ms moves
        // the task to the back instead of finishing the activity. A later press shows the toast
        // again and restarts the window. The back event is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if ((now - this.lastBackPressTime) > 3 * 1000) {
                HMUIToast.toast(this, this.getString(R.string.bc_tab_press_back_to_exit_app));
                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent is called first so that handleIntentScheme reads the new extras rather
            // than the launch intent.
            setIntent(intent);
            PageRouteManager.getInstance().handleIntent(intent);
            handleIntentScheme();
        }
        //刷新角标
        Bundle bundle = intent.getExtras();
        // A non-empty "bottomTab" extra selects that tab via checkTabTag.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("bottomTab"))) {
            checkTabTag(bundle.getString("bottomTab"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        // Tells the pop-up chain the page is hidden; onResume does not call the chain.
        homeDialogChain.onPageHide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        AppTimings.resumeTime = System.currentTimeMillis();
        PageRouteManager.getInstance().resume("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (presenter != null) {
            // The presenter receives every focus change and records start time from it.
            presenter.recordStartTime(hasFocus);
        }
    }


    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Returns true for any permission listed by PermissionRequestManager without asking the
        // system. Every other permission defers to the framework answer.
        List<String> permissionList = PermissionRequestManager.getAllPermissions();
        if (permissionList != null && !permissionList.isEmpty() && permissionList.contains(permission)) {
            return true;
        } else {
            return super.shouldShowRequestPermissionRationale(permission);
        }
    }

    @Override
    public void hideLoading() {
        // The flag is set before dismissing, so a later launch-data callback cannot recreate the
        // fragment.
        privacyDismissed = true;
        dismissPrivacyFragment();
    }


}
