/*
 * Drives the person-detail screen. On construction it loads finance banners into the given
 * container and reads two A/B test results: one decides which balance list opens, the other
 * whether the bill-list button shows. It then records a page-view-in event. Each open method
 * navigates to its screen and then sends a click event labelled with that entry's text. onDestroy
 * sends the matching page-view-out event, which carries the same two test flags as the entry
 * event.
 */
package com.cytavel.userbundle.business.wallet.persondetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.router.Router;
import com.cytavel.userbundle.business.financebanner.FinanceBannerComponent;
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity;
import com.cytavel.userbundle.business.ridecard.history.RideCardHistoryActivity;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailContract.View2;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class PersonDetailPresenter extends AbstractPresenter implements PersonDetailContract {

    /**
     * Pairs the in and out page-view events, so an out event is only sent after an in event has
     * been recorded.
     */
    private boolean pageViewTracked;
    private PersonDetailContract.View2 view;
    private final String trackingPageId = "e1fc6c39556f49e2af17fd0249ef6693";
    private final String trackingClickId = "7c00aaaccacc495f90767968ad3d2066";
    /**
     * Set once from the balance-list test; openPayDetail and every page-view event read it, so it
     * must be assigned before trackPageView first runs.
     */
    private boolean useNewBalanceList;
    private boolean billListEnabled;

    public PersonDetailPresenter(Context context, View2 view, ViewGroup adParent) {
        super(context, view);
        this.view = view;

        /**
         * Loads the ads into the given container, tagged with the tracking ids.
         */
        FinanceBannerComponent dualAdController = new FinanceBannerComponent();
        dualAdController.loadBanners(adParent, trackingPageId, trackingClickId);

        /**
         * ABTest: which balance detail list is opened.
         */
        String versionIdBalanceList = AbTestManager.getInstance().getAbTestResult(context, "202311232056046345", "202311232056046417", null, null).getVersionID();
        // Only an exact match on that one version id turns the new list on; a null or any other
        // version leaves it off.
        useNewBalanceList = "202311232056046423".equals(versionIdBalanceList);

        // Must run after useNewBalanceList is set and before the page view below, because that
        // event reports billListEnabled.
        initBillListABTest();

        // pageViewTracked starts false in a fresh instance, so this branch runs once per
        // presenter.
        if (!pageViewTracked) {
            trackPageView(true, billListEnabled);
            pageViewTracked = true;
        }
    }

    private void trackClick(String text) {
        ClickButtonEvent event = new ClickButtonEvent("platform", "platform_wallet_list", "platform_wallet_list_click");
        event.putBusinessInfo("clickText", text);
        UbtTracker.getInstance().track(event);
    }

    private void trackPageView(boolean in, boolean isBillList) {
        BaseUbtEvent event = null;
        if (in) {
            event = new PageViewEvent("platform", "platform_wallet_list");
        } else {
            event = new PageViewOutEvent("platform", "platform_wallet_list");
        }
        // Both flags are sent as "1" or "0"; for example, with the bill list on and the old
        // balance list, the event carries isBillList=1 and isBalanceList=0.
        event.putBusinessInfo("isBillList", isBillList ? "1" : "0");
        event.putBusinessInfo("isBalanceList", useNewBalanceList ? "1" : "0");
        UbtTracker.getInstance().track(event);
    }

    /**
     * ABTest: whether the bill list entry is shown.
     */
    private void initBillListABTest() {
        String versionId = AbTestManager.getInstance().getAbTestResult(context, "202311061537174343", "202311061537179186", null, null).getVersionID();
        billListEnabled = "202311061537179823".equals(versionId);
        view.setBillListVisible(billListEnabled);
    }

    @Override
    public void openPayDetail() {
        // The test result picks between routing to the v2 path and starting WalletDetailActivity
        // directly.
        if (useNewBalanceList) {
            Router.openPath(context, "/balance_detail_list/v2");
        } else {
            context.startActivity(new Intent(context, WalletDetailActivity.class));
        }
        trackClick("余额明细");
    }

    @Override
    public void openHelloCardDetail() {
        RideCardHistoryActivity.start(context, 0);
        trackClick("骑行卡明细");
    }


    @Override
    public void openRedPacketDetail() {
        RedPacketDetailActivity.start(context);
        trackClick("红包明细");
    }

    @Override
    public void openBillList() {
        // Builds the route's Uri, then appends fromPage=platform_wallet_list as a query parameter
        // before opening the result as a URL string.
        Uri billUri = Router.createPathRequest(context, "/bill_detail_list/v2").getUri();
        Map<String, String> params = new HashMap<>();
        params.put("fromPage", "platform_wallet_list");
        Uri newUri = com.sankuai.waimai.router.cache.UriUtils.appendParams(billUri, params);
        Router.openUrl(context, newUri.toString());
        trackClick("账单");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only sends the out event if the in event was sent, keeping the pair balanced.
        if (pageViewTracked) {
            trackPageView(false, billListEnabled);
        }
    }
}
