/*
 * Resolves deep-link paths for user and wallet pages. resolveIntent maps each path either to an
 * Intent for the caller to start, or handles the route itself and returns null. Handling it here
 * means starting a router request, showing a toast, or starting an asynchronous account load.
 * Route details come from query parameters of getIntent().getData(). Numeric parameters are parsed
 * defensively, and a bad value falls back to a default or is logged. The openWeb route only opens
 * http(s) URLs whose host matches an entry of SchemeRoutes.HOSTS.
 */
package com.cytavel.userbundle.business.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.android.component.logger.core.ErrorLogger;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.component.logger.Logger;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigItem;
import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter;
import com.cytavel.platform.accountinfo.fetch.loader.AccountInfoLoader;
import com.cytavel.platform.accountinfo.fetch.loader.callback.AccountInfoCallback;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.platform.service.common.miniprogram.MiniProgramService;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.router.Router;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.orderlist.OrderStatus;
import com.cytavel.user.service.services.recharge.RechargeService;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deposit.helper.RideDepositNavigator;
import com.cytavel.userbundle.business.feedback.SelectBusinessActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.business.redpacket.home.RedPacketActivity;
import com.cytavel.userbundle.business.refunddeposit.JumpRefundDepositActivity;
import com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity;
import com.cytavel.userbundle.business.scheme.route.SchemeRoutes;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity;
import com.cytavel.userbundle.utils.LoginUtils;
import com.cytavel.userbundle.utils.NetUtils;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.cytavel.userbundle.utils.UserLoginUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class UserSchemeActivity extends SchemeActivity {
    public static final String TAG = "UserScheme";

    /**
     * Builds the intent for the find-account route, with fixed verification-type and login-type
     * extras.
     */
    private Intent createIdentityVerificationIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_identity_verification_type", 2);
        bundle.putInt("key_identity_verification_login_type", 1);
        Intent intent = new Intent(this, UserIdentityVerificationActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Branch order decides the outcome. With no deposit, the checks run in order ZMXY,
     * new-student, then without-pay free deposit, and the first true flag picks the toast. With
     * none set, the screen depends on whether the last deposit was recorded as successful. With a
     * deposit, a frozen account or a negative balance shows a toast; otherwise the refund-deposit
     * screen opens. Example: deposit 0, no free-deposit flags and no saved success flag leads to
     * the bike-active screen.
     */
    private void showDepositStatus(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
        StringBuilder sb;
        int i;
        // Written as a negated greater-than, so a NaN deposit also takes the no-deposit branch
        // along with zero and negative values.
        if (!(walletAccountInfo.getDeposit() > 0.0d)) {
            if (userAccountInfo.isZMXYAvailable()) {
                sb = new StringBuilder();
                sb.append(getString(2131824325));
                i = 2131824444;
            } else if (userAccountInfo.isNewStudentFreeDeposit()) {
                sb = new StringBuilder();
                sb.append(getString(2131824325));
                i = 2131824155;
            } else if (userAccountInfo.isWithoutPayFreeDeposit()) {
                sb = new StringBuilder();
                sb.append(getString(2131824325));
                i = 2131824217;
            } else if (!isLastDepositSuccess()) {
                RideDepositNavigator.navigateToBikeActive(this, null);
                return;
            } else {
                sb = new StringBuilder();
                sb.append(getString(2131824325));
                i = 2131821183;
            }
        } else if (userAccountInfo.isAccountFreeze()) {
            sb = new StringBuilder();
            sb.append(getString(2131824325));
            i = 2131824309;
        } else if (walletAccountInfo.getAccountBalance() < 0.0d) {
            sb = new StringBuilder();
            sb.append(getString(2131824325));
            i = 2131824310;
        } else {
            JumpRefundDepositActivity.start(this);
            return;
        }
        // Every toast is the same prefix string followed by the reason string picked in the
        // branch.
        sb.append(getString(i));
        HMUIToast.toast(this, sb.toString());
    }

    /**
     * Needs WeChat installed, otherwise it shows a toast. userName is required, path defaults to
     * an empty string and environment defaults to "0". A non-numeric environment such as "abc"
     * makes parseInt throw, and the catch below logs it without launching.
     */
    private void launchMiniProgramFromIntent() {
        try {
            if (UserLoginUtils.isWeChatInstalled(this)) {
                Uri data = getIntent().getData();
                if (data != null) {
                    String queryParameter = data.getQueryParameter("userName");
                    String queryParameter2 = data.getQueryParameter("path");
                    String queryParameter3 = data.getQueryParameter("environment");
                    if (queryParameter != null) {
                        MiniProgramService miniProgramService = Router.getService(MiniProgramService.class);
                        if (miniProgramService != null) {
                            if (queryParameter2 == null) {
                                queryParameter2 = "";
                            }
                            if (queryParameter3 == null) {
                                queryParameter3 = "0";
                            }
                            miniProgramService.launchMiniProgram(this, queryParameter, queryParameter2, Integer.parseInt(queryParameter3));
                        }
                    }
                }
            } else {
                HMUIToast.toast(this, getString(2131824075));
            }
        } catch (Exception e) {
            ErrorLogger.e(e.toString());
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP brings the home screen to the front, and the bottomTab extra selects
     * its tab.
     */
    private void jumpToMine() {
        Bundle bundle = new Bundle();
        bundle.putString("bottomTab", "me");
        Router.createPathRequest(this, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(bundle).start();
    }

    /**
     * Same as jumpToMine, but it selects the wallet tab and adds showExchange=true.
     */
    private void jumpToWallet() {
        Router.createPathRequest(this, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("bottomTab", "wallet").putExtra("showExchange", true).start();
    }

    /**
     * bikeType becomes the tabType extra when it parses. A malformed value is logged and the extra
     * is left out. valid=true is added in every case.
     */
    private Intent buildCouponIntent() {
        Intent intent = new Intent(this, MyCouponActivity.class);
        Uri data = getIntent().getData();
        if (data != null) {
            String queryParameter = data.getQueryParameter("bikeType");
            if (!TextUtils.isEmpty(queryParameter)) {
                try {
                    intent.putExtra("tabType", Integer.parseInt(queryParameter));
                } catch (NumberFormatException e) {
                    Logger.e("UserSchemeActivity:" + data.toString() + ":" + e.getMessage(), "platformUser");
                }
            }
        }
        intent.putExtra("valid", true);
        return intent;
    }

    /**
     * If no RechargeService is registered with the router, the route does nothing.
     */
    private void recharge() {
        RechargeService rechargeService = Router.getService(RechargeService.class);
        if (rechargeService != null) {
            rechargeService.recharge(this);
        }
    }

    private Intent buildLifeHouseIntent() {
        Uri data = getIntent().getData();
        if (data != null) {
            String[] split = data.toString().replaceAll(" ", "").split("redirectUrl=");
            if (split.length > 1) {
                return LifeHouseJumpActivity.createDuibaIntent(this, split[1], 0);
            }
            String[] split2 = data.toString().replaceAll(" ", "").split("redirectType=");
            if (split2.length > 1) {
                try {
                    return LifeHouseJumpActivity.createDuibaIntent(this, null, Integer.parseInt(split2[1].split("&")[0]));
                } catch (Exception e) {
                    Logger2.e(e.toString());
                }
            }
        }
        return LifeHouseJumpActivity.createDuibaIntent(this, null, 0);
    }

    /**
     * getQueryParameter decodes values. The fields are filled in order, so a failure keeps
     * whatever was set before it. If redirectType is missing, parseInt(null) throws, and
     * redirectUrl and loginType survive with redirectType 0. If loginType is malformed,
     * redirectType is never read and stays 0.
     */
    private Intent buildEshopLifeHouseIntent() {
        Uri data = getIntent().getData();
        String redirectUrl = null;
        int loginTypeValue = 0;
        int redirectType = 0;
        if (data != null) {
            try {
                redirectUrl = data.getQueryParameter("redirectUrl");
                String loginType = data.getQueryParameter("loginType");
                loginTypeValue = TextUtils.isEmpty(loginType) ? 0 : Integer.parseInt(loginType);
                redirectType = Integer.parseInt(data.getQueryParameter("redirectType"));
            } catch (Exception e) {
                Logger2.e(e.toString());
            }
        }
        return LifeHouseJumpActivity.createIntent(this, true, loginTypeValue, redirectUrl, redirectType);
    }

    /**
     * Returns null on every path. For an allowed host it starts the web page itself through
     * UrlRouter. Everything after the first "webUrl=" in the raw string is taken as the URL, then
     * decoded as UTF-8 before its host is checked. A decode or parse exception is swallowed and
     * nothing opens.
     */
    private Intent buildWebUrlIntent() {
        Uri data = getIntent().getData();
        if (data == null) {
            return null;
        }
        String[] split = data.toString().trim().replaceAll(" ", "").split("webUrl=");
        if (split.length <= 1) {
            return null;
        }
        String url = split[1];
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // startsWith("http") is also true for "https" URLs, so any value beginning with http
        // passes.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            return null;
        }
        try {
            String decode = URLDecoder.decode(url, "UTF-8");
            Uri parse = Uri.parse(decode);
            String host = parse.getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            for (String allowedHost : SchemeRoutes.HOSTS) {
                if (host != null && isHostMatch(host, allowedHost)) {
                    boolean hideNaviBar = UserLoginUtils.shouldHideNaviBar(decode);
                    boolean isOpenWebNewEnabled = isOpenWebNewEnabled();
                    // A config flag picks how hideNaviBar is appended: either by NetUtils on the
                    // decoded string or by Uri.Builder. Both add "1" when the bar should be hidden
                    // and "0" otherwise.
                    if (isOpenWebNewEnabled) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("hideNaviBar", !hideNaviBar ? "0" : "1");
                        url = NetUtils.INSTANCE.appendQueryParams(decode, params);
                    } else {
                        url = parse.buildUpon().appendQueryParameter("hideNaviBar", hideNaviBar ? "1" : "0").build().toString();
                    }
                    Logger2.log(TAG, "is New Append = " + isOpenWebNewEnabled + ", url = " + url);
                    UrlRouter router = UrlRouter.with(this).url(url);
                    // When the bar is hidden, the status bar is also set up through setStatusBar
                    // and the navigation bar is turned off.
                    if (hideNaviBar) {
                        router.setStatusBar(0, true).showNavigationBar(false);
                    }
                    router.start();
                    return null;
                }
            }
            return null;
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * With a leading dot the domain matches subdomains only: ".example.com" matches
     * "a.example.com" but not "example.com". Without the dot it matches the exact host or a
     * subdomain. The added "." keeps "badexample.com" from matching "example.com". An empty domain
     * never matches.
     */
    private static boolean isHostMatch(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Reads h5_container_openweb_new from the "Platform" config item. A missing item or value
     * counts as false.
     */
    private boolean isOpenWebNewEnabled() {
        ConfigItem config = ConfigCenterManager.getInstance().getConfigItem("Platform");
        if (config != null) {
            Boolean bool = config.getValue("h5_container_openweb_new", Boolean.valueOf(false));
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        return false;
    }

    /**
     * The account load is asynchronous. A failure shows its message as a toast, and success passes
     * both account models to showDepositStatus.
     */
    private void openDepositManage() {
        AccountInfoLoader.load(this, new AccountInfoCallback() {
            @Override
            public void onFailed(int code, String msg) {
                HMUIToast.toast(UserSchemeActivity.this, msg);
            }

            @Override
            public void onSuccess(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
                UserSchemeActivity.this.showDepositStatus(userAccountInfo, walletAccountInfo);
            }
        });
    }

    /**
     * Defaults to false, so when nothing was ever recorded, showDepositStatus sends the user to
     * the bike-active screen.
     */
    private boolean isLastDepositSuccess() {
        return SharedPrefsHelper.getInstance(this, "sp_last_deposit_success").getBoolean("last_deposit_status", false);
    }

    /**
     * bizType becomes -1 when it is missing or not a number. orderStatus defaults to the
     * all-orders key, and newOrder is only added when non-empty. Without URI data nothing is
     * started.
     */
    @Deprecated
    private void jumpToRideList() {
        Uri data = getIntent().getData();
        if (data != null) {
            String queryParameter = data.getQueryParameter("bizType");
            int i = -1;
            if (!TextUtils.isEmpty(queryParameter)) {
                try {
                    i = Integer.parseInt(queryParameter);
                } catch (Exception unused) {
                }
            }
            String orderStatus = LoginUtils.getQueryParameter(data, "orderStatus", OrderStatus.ALL_ORDER.getKey());
            String newOrder = LoginUtils.getQueryParameter(data, "newOrder", "");
            DefaultUriRequest request = Router.createPathRequest(this, "/ride_list").putExtra("bizType", i).putExtra("orderStatus", orderStatus);
            if (!TextUtils.isEmpty(newOrder)) {
                request.putExtra("newOrder", newOrder);
            }
            request.start();
        }
    }

    /**
     * The Flutter page is opened here, and null is returned so the caller starts nothing more.
     */
    private Intent openMyCardPage() {
        MopedFlutterRouter.INSTANCE.skipFlutterPage(this, "moped/business/htr_my_card_page", new HashMap<>());
        return null;
    }

    // Returns the intent to start, or null when the route was handled here
    @Override
    public Intent resolveIntent(String path, String url) {
        switch (path) {
            case "/order_list":
                jumpToRideList();
                return null;
            // Inlines the same home request as jumpToMine but selects the wallet tab, and unlike
            // "/wallet_exchange" it adds no showExchange extra.
            case "/wallet": {
                Bundle bundle = new Bundle();
                bundle.putString("bottomTab", "wallet");
                Router.createPathRequest(this, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(bundle).start();
                return null;
            }
            case "/wallet_exchange":
                jumpToWallet();
                return null;
            case "/red_packet":
                return new Intent(this, RedPacketActivity.class);
            case "/certification_input":
                return new Intent(this, AutonymPersonActivity.class);
            case "/deposit_manage":
                openDepositManage();
                return null;
            case "/openWeb":
                return buildWebUrlIntent();
            // Both payment paths lead to the same recharge flow.
            case "/wallet_pay":
            case "/wallet_pay_discount":
                recharge();
                return null;
            case "/open_wechat_mini_program":
                launchMiniProgramFromIntent();
                return null;
            case "/wallet_balance":
                return new Intent(this, BalanceDetailActivity.class);
            case "/mine":
                jumpToMine();
                return null;
            case "/wallet_detail":
                return new Intent(this, WalletDetailActivity.class);
            case "/change_phone_number":
                return new Intent(this, ChangeMobileActivity.class);
            case "/suggestions":
                SelectBusinessActivity.start(this, 0, null);
                return null;
            case "/wallet_mycard":
                return openMyCardPage();
            case "/find_account":
                return createIdentityVerificationIntent();
            case "/hello_life_house":
                return buildLifeHouseIntent();
            case "/wallet_alipayWithhold":
                return new Intent(this, WithholdActivity.class);
            case "/ride_history_service":
                return new Intent(this, RideHistoryServiceActivity.class);
            case "/coupon":
                return buildCouponIntent();
            case "/deposit":
                return new Intent(this, JumpRefundDepositActivity.class);
            case "/hello_eshop_lifehouse":
                return buildEshopLifeHouseIntent();
            case "/cancellation_account":
                return new Intent(this, DeleteAccountRuleActivity.class);
            // An unknown path starts nothing here.
            default:
                return null;
        }
    }
}
