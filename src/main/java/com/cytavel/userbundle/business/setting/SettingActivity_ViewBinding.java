/*
 * Connects SettingActivity to its layout the way ButterKnife expects: the constructor finds each
 * required view under a root view, stores it in the activity's annotated fields, and attaches
 * click listeners that call the matching handler methods. Views that receive a listener are also
 * kept in this object's own fields, so that unbind can detach them later. unbind clears the twelve
 * activity fields and all sixteen listeners, then marks the binding as cleared, and a second call
 * throws. The activity obtains an instance through ButterKnife.bind in getExtendValue and keeps it
 * with setUnbinder.
 */
package com.cytavel.userbundle.business.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.mpaas.mriver.jsapi.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private SettingActivity target;

    /**
     * Views that received a click listener, kept only so unbind can remove those listeners; views
     * bound without a handler are not stored here.
     */
    private View addressLayoutView;
    private View accountAndSecurityView;
    private View checkUpdateView;
    private View feedbackView;
    private View privateInfoManagerView;
    private View logoutView;
    private View switchAccountView;
    private View messageNotificationsView;
    private View clearCacheView;
    private View fixAppView;
    private View contactUsView;
    private View aboutUsView;
    private View checkRegulationsView;
    private View recommendView;
    private View privateInfoCollectView;
    private View privateInfoShareView;

    /**
     * The one-argument form searches the window's decor view, which contains the content view, so
     * the activity's layout must already be set.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The Utils helpers throw when an ID is missing or the view has the wrong type; the quoted
     * text names the field and method for that error message.
     */
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // appVersion is only bound: findRequiredViewAsType does lookup and cast in one step, and
        // setAppVersion writes to it later.
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
        // For views with both a field and a handler, the view is found once, cast for the field,
        // stored for unbind, then given its listener.
        view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'settUsuallyAddress'");
        target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
        addressLayoutView = view;
        // DebouncingOnClickListener suppresses any debounced click, on this or another view, until
        // a re-enable posted to the main thread has run; this adds to the activity's own
        // isRapidClick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settUsuallyAddress();
            }
        });
        target.voiceNoticeLayout = Utils.findRequiredViewAsType(source, R.id.add_voice_notice_layout, "field 'voiceNoticeLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.account_and_security_layout, "field 'accountAndSecurityLayout' and method 'checkAccountAndSecurity'");
        target.accountAndSecurityLayout = Utils.castView(view, R.id.account_and_security_layout, "field 'accountAndSecurityLayout'", ViewGroup.class);
        accountAndSecurityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkAccountAndSecurity();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_update_layout, "field 'checkUpdateLayout' and method 'checkUpdate'");
        target.checkUpdateLayout = Utils.castView(view, R.id.check_update_layout, "field 'checkUpdateLayout'", ViewGroup.class);
        checkUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_layout, "field 'feedbackLayout' and method 'feedback'");
        target.feedbackLayout = Utils.castView(view, R.id.feedback_layout, "field 'feedbackLayout'", ViewGroup.class);
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.private_info_manager_layout, "field 'privateInfoManagerLayout' and method 'setPrivateInfoManagerOnclick'");
        target.privateInfoManagerLayout = Utils.castView(view, R.id.private_info_manager_layout, "field 'privateInfoManagerLayout'", ViewGroup.class);
        privateInfoManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPrivateInfoManagerOnclick();
            }
        });
        // The handler calls logout, which opens a confirmation dialog rather than logging out
        // directly.
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'logout'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logout();
            }
        });
        // The switch gets no handler here; its change listener is set in
        // SettingActivity.getExtendValue.
        target.voiceNoticeSwitch = Utils.findRequiredViewAsType(source, R.id.voice_notice_switch, "field 'voiceNoticeSwitch'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.switch_account, "field 'switchAccount' and method 'switchAccountOnclick'");
        target.switchAccount = Utils.castView(view, R.id.switch_account, "field 'switchAccount'", TextView.class);
        switchAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchAccountOnclick();
            }
        });
        // The message entry gets its listener even though the activity hides it until the
        // experiment check shows it.
        view = Utils.findRequiredView(source, R.id.message_notifications_layout, "field 'messageNotificationsLayout' and method 'toMessageNotificationSetting'");
        target.messageNotificationsLayout = Utils.castView(view, R.id.message_notifications_layout, "field 'messageNotificationsLayout'", ViewGroup.class);
        messageNotificationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toMessageNotificationSetting();
            }
        });
        // bottomButtonLl is only bound; the activity toggles it through setBottomButtonVisible.
        target.bottomButtonLl = Utils.findRequiredViewAsType(source, R.id.bottom_button_ll, "field 'bottomButtonLl'", LinearLayout.class);
        // From here the views only trigger methods and have no activity field, so this binding is
        // the sole holder of their references.
        view = Utils.findRequiredView(source, R.id.clear_cache, "method 'clearCache'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearCache();
            }
        });
        // fixApp opens the repair dialog; like the other method-only views, this one is kept only
        // for unbind.
        view = Utils.findRequiredView(source, R.id.fix, "method 'fixApp'");
        fixAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fixApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.contact_us, "method 'contactUs'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.contactUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_us, "method 'aboutUs'");
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_regulations, "method 'checkRegulations'");
        checkRegulationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkRegulations();
            }
        });
        view = Utils.findRequiredView(source, R.id.recommend, "method 'setRecommendOnclick'");
        recommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setRecommendOnclick();
            }
        });
        view = Utils.findRequiredView(source, R.id.private_info_collect, "method 'setPrivateInfoCollectOnclick'");
        privateInfoCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPrivateInfoCollectOnclick();
            }
        });
        view = Utils.findRequiredView(source, R.id.private_info_share, "method 'setPrivateInfoShareOnclick'");
        privateInfoShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPrivateInfoShareOnclick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target to a local before the field is cleared, so the activity fields can still
        // be reached below.
        SettingActivity target = this.target;
        // Repeated calls throw because the target field is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity fields drops its references into the view tree.
        target.appVersion = null;
        target.addressLayout = null;
        target.voiceNoticeLayout = null;
        target.accountAndSecurityLayout = null;
        target.checkUpdateLayout = null;
        target.feedbackLayout = null;
        target.privateInfoManagerLayout = null;
        target.logout = null;
        target.voiceNoticeSwitch = null;
        target.switchAccount = null;
        target.messageNotificationsLayout = null;
        target.bottomButtonLl = null;

        // Each listener is detached before the reference is dropped, so no view keeps calling into
        // the activity after unbind.
        addressLayoutView.setOnClickListener(null);
        addressLayoutView = null;
        accountAndSecurityView.setOnClickListener(null);
        accountAndSecurityView = null;
        checkUpdateView.setOnClickListener(null);
        checkUpdateView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        privateInfoManagerView.setOnClickListener(null);
        privateInfoManagerView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        switchAccountView.setOnClickListener(null);
        switchAccountView = null;
        messageNotificationsView.setOnClickListener(null);
        messageNotificationsView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        fixAppView.setOnClickListener(null);
        fixAppView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        checkRegulationsView.setOnClickListener(null);
        checkRegulationsView = null;
        recommendView.setOnClickListener(null);
        recommendView = null;
        privateInfoCollectView.setOnClickListener(null);
        privateInfoCollectView = null;
        privateInfoShareView.setOnClickListener(null);
        privateInfoShareView = null;
    }
}
