/*
 * Backs the settings screen: it binds the layout views, shows or hides entries by login state and
 * A/B-test results, and forwards most taps to a SettingContract presenter. getExtendValue creates
 * that presenter, and the presenter calls back through SettingView methods such as setAppVersion
 * and setBottomButtonVisible. Most entry handlers share one lastClickTime through isRapidClick, so
 * a tap on any of them within 500 ms of the last accepted one is dropped. getExtendValue must run
 * after the layout is in place, because ButterKnife.bind fills the view fields that every later
 * step reads. Page-view and exposure events go to UbtTracker, and onDestroy releases the presenter
 * and the repair dialog.
 */
package com.cytavel.userbundle.business.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.bundlelibrary.util.AppInfoUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.talrelia.cknetworking.logger.Logger;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.router.Router;
import com.cytavel.startupprotect.protection.ProtectionManager;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.business.login.activitystack.ActivityStack;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.messagesetting.tracking.MessageSettingTracker;
import com.cytavel.userbundle.business.setting.presenter.SettingContract;
import com.cytavel.userbundle.business.setting.presenter.SettingPresenter;
import com.cytavel.userbundle.utils.AbTestHelper;
import com.cytavel.userbundle.web.UrlBuilder;
import com.cytavel.platform.service.mainpage.MainPageService;
import com.mpaas.mriver.jsapi.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class SettingActivity extends BaseBackActivity implements SettingContract.SettingView {
    /**
     * Minimum gap in milliseconds that isRapidClick requires between two accepted taps; a gap of
     * exactly 500 still counts as rapid because the test is strictly greater than.
     */
    public static final int CLICK_INTERVAL_MS = 500;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    private static final String PRIVACY_POLICY_URL = "https://links.example/privacy-collect";
    private static final String PRIVACY_SHARE_URL = "https://links.example/privacy-share";
    @BindView(R.id.app_version)
    TextView appVersion;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.add_voice_notice_layout)
    ViewGroup voiceNoticeLayout;
    @BindView(R.id.account_and_security_layout)
    ViewGroup accountAndSecurityLayout;
    @BindView(R.id.check_update_layout)
    ViewGroup checkUpdateLayout;
    @BindView(R.id.feedback_layout)
    ViewGroup feedbackLayout;
    @BindView(R.id.private_info_manager_layout)
    ViewGroup privateInfoManagerLayout;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.voice_notice_switch)
    SwitchButton voiceNoticeSwitch;

    /**
     * Time of the last tap isRapidClick accepted; it starts at 0, so the first tap after launch
     * passes, and rejected taps leave it unchanged.
     */
    private long lastClickTime = 0;
    /**
     * State for the hidden title-tap counter in onTitleClicked: firstTapTime holds the time of the
     * latest counted tap (0 means no run in progress) and tapCount the taps counted since the run
     * began.
     */
    long firstTapTime = 0;
    int tapCount = 0;

    @BindView(R.id.switch_account)
    TextView switchAccount;

    @BindView(R.id.message_notifications_layout)
    ViewGroup messageNotificationsLayout;

    @BindView(R.id.bottom_button_ll)
    LinearLayout bottomButtonLl;

    private ProviderDialog fixDialog;
    private SettingContract presenter;

    /**
     * Order matters here: the exposure event reads no views, but bind must come before any view
     * access, and the presenter must exist before refreshLoginState and before the voice switch
     * listener can fire.
     */
    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        reportLogoutExposure();
        setUnbinder(ButterKnife.bind(this));
        refreshSwitchAccountVisibility();
        presenter = new SettingPresenter(this, this);
        setPresenter(presenter);
        presenter.refreshLoginState();

        // The stored voice-prompt flag defaults to on when it was never saved. The switch is set
        // before its listener is attached, so restoring the state does not call
        // presenter.setVoicePrompt.
        boolean isOpenVoiceNotice = SharedPrefsHelper.getInstance(this).getBoolean("isOpenVoiceNotice", true);
        voiceNoticeSwitch.setChecked(isOpenVoiceNotice);
        voiceNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private final DoubleTapGuard guard = new DoubleTapGuard();

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change the guard treats as a double tap is ignored and not passed to the
                // presenter.
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                presenter.setVoicePrompt(isChecked);
            }
        });

        // Logged-out users see none of the six account-bound entries; each branch sets all six
        // explicitly, so no entry keeps whatever visibility the layout declared.
        if (!isLoggedIn()) {
            addressLayout.setVisibility(View.GONE);
            voiceNoticeLayout.setVisibility(View.GONE);
            accountAndSecurityLayout.setVisibility(View.GONE);
            checkUpdateLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
            privateInfoManagerLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            voiceNoticeLayout.setVisibility(View.VISIBLE);
            accountAndSecurityLayout.setVisibility(View.VISIBLE);
            checkUpdateLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);
            privateInfoManagerLayout.setVisibility(View.VISIBLE);
        }

        // The message-notification entry starts hidden and is shown only if
        // checkMessageNotificationEntry finds the matching experiment version.
        messageNotificationsLayout.setVisibility(View.GONE);
        checkMessageNotificationEntry();
    }

    /**
     * SettingView callback; false uses GONE, so the bottom row also stops taking layout space.
     */
    @Override
    public void setBottomButtonVisible(boolean bottomVisible) {
        bottomButtonLl.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.about_us)
    public void aboutUs() {
        if (!isRapidClick()) {
            presenter.openAboutUs();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userbundle_activity_setting;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion.setText(appVersion);
    }

    @OnClick(R.id.account_and_security_layout)
    public void checkAccountAndSecurity() {
        if (!isRapidClick()) {
            AccountAndSecurityActivity.start(this);
        }
    }

    @OnClick(R.id.check_regulations)
    public void checkRegulations() {
        if (!isRapidClick()) {
            presenter.openLicense();
        }
    }

    @OnClick(R.id.check_update_layout)
    public void checkUpdate() {
        if (!isRapidClick()) {
            presenter.checkVersionUpdate();
        }
    }

    @OnClick(R.id.clear_cache)
    public void clearCache() {
        MainPageService subPageService = Router.getService(MainPageService.class);
        if (null != subPageService) {
            subPageService.goSubPage(this, "driver", "rideapp://rideapp.example/app_driver_tab?selected_tab=carpool_driver");
        }
    }

    @OnClick(R.id.contact_us)
    public void contactUs() {
        if (!isRapidClick()) {
            presenter.openContactUs();
        }
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @OnClick(R.id.feedback_layout)
    public void feedback() {
        if (!isRapidClick()) {
            presenter.openSuggestion();
        }
    }

    @OnClick(R.id.fix)
    public void fixApp() {
        if (!isRapidClick()) {
            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(this)
                    .setMessage("是否进行应用修复").setTitle(getString(R.string.protection_title));

            // Button type 1 is the close button; its listener only dismisses the dialog that owns
            // the clicked view.
            IDialogContentProvider.DialogConfig closeConfig = new IDialogContentProvider.DialogConfig();
            closeConfig.setTitle(getString(R.string.bike_close));
            closeConfig.setButtonType(1);
            closeConfig.setCloseListener(v -> dismissDialogOnClick(v));
            builder.setButton(closeConfig);

            // Button type 0 is the confirm button, wired to onFixDialogConfirmClicked, which hands
            // this activity to ProtectionManager to start the fix flow.
            IDialogContentProvider.DialogConfig confirmConfig = new IDialogContentProvider.DialogConfig();
            confirmConfig.setTitle(getString(R.string.bike_repair));
            confirmConfig.setButtonType(0);
            confirmConfig.setCloseListener(this::onFixDialogConfirmClicked);
            builder.setButton(confirmConfig);


            // Kept in a field so onDestroy can dismiss it if it is still showing; tapping outside
            // or pressing back cancels it.
            fixDialog = builder.build();
            fixDialog.setCanceledOnTouchOutside(true);
            fixDialog.setCancelable(true);
            fixDialog.show();
        }
    }

    private static void dismissDialogOnClick(View v) {
        HMUIDialogHelper.dismissDialog(v);
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    /**
     * Unlike most entries this handler skips isRapidClick and relies on the guards inside the
     * dialog buttons; it returns early while the activity is finishing, so no dialog opens on a
     * closing window.
     */
    @OnClick(R.id.logout)
    public void logout() {
        if (isFinishing()) {
            return;
        }
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.userbundle_setting_logout_msg));
        // Each button gets its own DoubleTapGuard; a confirm that passes closes the dialog before
        // presenter.logout runs.
        builder.setPositiveButton(getString(R.string.userbundle_setting_logout_confirm), new DialogInterface.OnClickListener() {
            private final DoubleTapGuard guard = new DoubleTapGuard();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                dialog.dismiss();
                presenter.logout();
            }
        });
        builder.setNegativeButton(getString(R.string.biketools_cancel), new DialogInterface.OnClickListener() {
            private final DoubleTapGuard guard = new DoubleTapGuard();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                dialog.dismiss();
                //点击取消按钮
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any request code are checked: only an intent carrying a
        // UserCapsuleMessageSettingsList JSON string leads to parsing and a call to
        // presenter.reportMessageSettings.
        if (data != null) {
            String messageSettingResult = data.getStringExtra("UserCapsuleMessageSettingsList");
            if (null != messageSettingResult) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type so Gson builds
                    // CapsuleMessageSettingsModel objects; Gson's default List implementation is
                    // ArrayList, which the cast below relies on.
                    Type fooType = new TypeToken<List<CapsuleMessageSettingsModel>>() {
                    }.getType();
                    List<CapsuleMessageSettingsModel> messageSettingsList = gson.fromJson(messageSettingResult, fooType);
                    presenter.reportMessageSettings((ArrayList<CapsuleMessageSettingsModel>) messageSettingsList);
                } catch (Exception e) {
                    // Malformed JSON or a failed cast is logged and the result is dropped, so
                    // nothing is reported.
                    Logger.e("Exception");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, and the repair dialog is dismissed
        // while its window still exists.
        presenter = null;
        dismissFixDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view event is sent in onResume and the exit event in onPause. One visit produces one
        // of each.
        PageViewOutEvent event = new PageViewOutEvent("platform", "APP_settings");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageViewEvent event = new PageViewEvent("platform", "APP_settings");
        UbtTracker.getInstance().track(event);
    }

    private void onFixDialogConfirmClicked(View v) {
        SettingActivity activity = this;
        ProtectionManager.INSTANCE.startFixFlow(activity);
    }

    // More than 15 taps, each within 3 seconds of the previous one, show the channel id.
    @Override
    protected void onTitleClicked() {
        // Trace: tap 1 sets firstTapTime and tapCount 0; taps 2 to 17, each under 3000 ms after
        // the one before, raise tapCount to 16, which passes the greater-than-15 test, so the
        // channel toast appears on the 17th tap.
        if (firstTapTime == 0) {
            firstTapTime = System.currentTimeMillis();
            tapCount = 0;
        } else {
            long time = System.currentTimeMillis();
            if (time - firstTapTime < 3000) {
                tapCount++;
                firstTapTime = System.currentTimeMillis();
                // After the toast the count resets but firstTapTime stays, so 16 more quick taps
                // show it again.
                if (tapCount > 15) {
                    tapCount = 0;
                    // A failure reading the channel is logged instead of shown.
                    try {
                        showToast("渠道号为:" + AppInfoUtil.getChannel(this));
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
            } else {
                // A gap of 3000 ms or more ends the run; this tap only clears state, so the next
                // tap starts a new run as tap 1.
                firstTapTime = 0;
                tapCount = 0;
            }
        }
    }

    @OnClick(R.id.private_info_collect)
    public void setPrivateInfoCollectOnclick() {
        if (!isRapidClick()) {
            // Opens the collection-list page through UrlRouter with a localized title.
            UrlRouter.with(this).setTitle(getString(R.string.c_45_personal_information_collection_list)).url(PRIVACY_POLICY_URL).start();
        }
    }

    @OnClick(R.id.private_info_manager_layout)
    public void setPrivateInfoManagerOnclick() {
        if (!isRapidClick()) {
            // The manager page address is built by UrlBuilder from a relative page path rather
            // than taken from a constant.
            UrlRouter.with(this).setTitle(getString(R.string.c_46_third_party_sharing_information)).url(UrlBuilder.buildUrl("pr_index_personal-info.html#/personal-info")).start();
        }
    }

    @OnClick(R.id.private_info_share)
    public void setPrivateInfoShareOnclick() {
        if (!isRapidClick()) {
            UrlRouter.with(this).setTitle(getString(R.string.c_47_personal_information_list_third_party)).url(PRIVACY_SHARE_URL).start();
        }
    }

    @OnClick(R.id.recommend)
    public void setRecommendOnclick() {
        if (!isRapidClick()) {
            presenter.openCustomPush();
        }
    }

    @OnClick(R.id.address_layout)
    public void settUsuallyAddress() {
        if (!isRapidClick()) {
            presenter.openCommonAddress();
        }
    }
    @OnClick(R.id.switch_account)
    public void switchAccountOnclick() {
        if (!isRapidClick()) {
            // The screen is added to the shared ActivityStack before presenter.switchAccount runs,
            // so the stack already holds it during the switch.
            ActivityStack.getInstance().addActivity(this);
            presenter.switchAccount();
        }
    }

    @OnClick(R.id.message_notifications_layout)
    public void toMessageNotificationSetting() {
        if (!isRapidClick()) {
            MessageNotificationSettingActivityV2.launch(SettingActivity.this);
            MessageSettingTracker.INSTANCE.trackAppSettingsClick();
        }
    }

    /**
     * Shows the switch-account entry only when the A/B helper reports a hit for the given
     * experiment; the exposure event is sent only in the visible case.
     */
    private void refreshSwitchAccountVisibility() {
        boolean openSwitch = AbTestHelper.INSTANCE.isHitExperiment(this
                , "202310271318373802"
                , "202310271318373875"
                , "202310271318373893");
        if (openSwitch) {
            switchAccount.setVisibility(View.VISIBLE);
            reportSwitchAccountExposure();
        } else {
            switchAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the experiment result for the message-notification entry. A null result keeps the
     * entry hidden; only the one matching version ID makes it visible and sends the settings
     * exposure event.
     */
    private void checkMessageNotificationEntry() {
        AbTestResult abTestResult = AbTestManager.getInstance().getAbTestResult(this
                , "202305121522407935"
                , "202305121522419332"
                , null
                , null);
        if (Objects.isNull(abTestResult)) {
            return;
        }
        if ("202305121522420017".equals(abTestResult.getVersionID())) {
            messageNotificationsLayout.setVisibility(View.VISIBLE);
            MessageSettingTracker.INSTANCE.trackSettingsExpose();
        }
    }

    /**
     * Dismisses the repair dialog only if it exists and is showing; any exception from dismissing
     * during teardown is printed and swallowed so onDestroy continues.
     */
    private void dismissFixDialog() {
        try {
            if (fixDialog != null && fixDialog.isShowing()) {
                fixDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Example: a tap accepted at 1000 ms; a tap at 1400 (gap 400) returns true and leaves
     * lastClickTime at 1000; a tap at 1600 (gap 600) returns false and moves it to 1600. Because
     * one timestamp serves every entry, tapping two different entries within 500 ms drops the
     * second.
     */
    private boolean isRapidClick() {
        Calendar rightNow = Calendar.getInstance();
        long current = rightNow.getTimeInMillis();
        if ((current - lastClickTime) > CLICK_INTERVAL_MS) {
            lastClickTime = current;
            return false;
        } else {
            return true;
        }
    }
    private void reportLogoutExposure() {
        // Sends one exposure event for the logout button tagged with the stored client id; it can
        // run before bind because it reads no views.
        final String clientId = ClientIdStore.getClientId(this);
        ExposeEvent event = new ExposeEvent("platform", "APP_settings", "logout", "logout", 1);
        event.putBusinessInfo("clientid", clientId);
        UbtTracker.getInstance().track(event);
    }

    private void reportSwitchAccountExposure() {
        // Same event shape for the switch-account entry, sent only when
        // refreshSwitchAccountVisibility makes it visible.
        final String clientId = ClientIdStore.getClientId(this);
        ExposeEvent event = new ExposeEvent("platform", "APP_settings", "platform_switch_accounts", "platform_switch_accounts", 1);
        event.putBusinessInfo("clientid", clientId);
        UbtTracker.getInstance().track(event);
    }
}
