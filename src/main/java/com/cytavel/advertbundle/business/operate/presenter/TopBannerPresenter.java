/*
 * Shows the home-screen top banner from a TopBannerInfo cached as JSON in the "sp_cytavel_advert"
 * preferences, with keys for types 1, 2 and 5. The constructor reads the cache once. showBanner
 * stores guid and title, chooses an icon by screen density, passes the title, icon, picture URL
 * and close flag to the view, and logs a flag event. A click sends a signed-out user to login. For
 * a signed-in user it opens the tagged link and sends a resource event carrying the stored guid
 * and title.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import android.content.Context;

import com.cytavel.advertbundle.AdRouter;
import com.cytavel.advertbundle.business.operate.mode.TopBannerInfo;
import com.cytavel.advertbundle.utils.AdTrackUtil;
import com.cytavel.advertbundle.utils.AdvertPrefs;
import com.cytavel.advertbundle.utils.UrlUtils;
import com.cytavel.bundlelibrary.business.presenter.common.BasePresenter2;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.publicbundle.utils.JsonUtils2;

import java.util.HashMap;

/**
 * function: 首页顶部banner的 presenter
 */
public class TopBannerPresenter extends BasePresenter2 implements TopBannerContract {

    private String title;
    private String guid;
    // top banner
    private TopBannerInfo topBannerInfo;

    private TopBannerView2 view;

    /**
     * Type 1, 2 or 5 selects the cache key, link tag, page name and resource id; any other value
     * gets no cached info and empty strings.
     */
    private int type;

    public TopBannerPresenter(Context context, int type, TopBannerView2 view) {
        super(context, view);
        this.type = type;
        this.view = view;
        this.topBannerInfo = readCachedTopBanner();
    }

    /**
     * Other types route the URL unformatted and untagged; every link carries source "dbyyw".
     */
    private void openLink(String url) {
        switch (type) {
            case 1:
                url = UrlUtils.appendTag(AdvertPrefs.formatUrl(url), "app_dc_map_b01");
                break;
            case 2:
                url = UrlUtils.appendTag(AdvertPrefs.formatUrl(url), "app_zlc_map_b01");
                break;
            case 5:
                url = UrlUtils.appendTag(AdvertPrefs.formatUrl(url), "app_taxi_map_b01");
                break;
        }
        UrlRouter.from(context).url(url).source("dbyyw").start();
    }

    private TopBannerInfo readCachedTopBanner() {
        SharedPrefsHelper sp = SharedPrefsHelper.getInstance(context, "sp_cytavel_advert");
        switch (type) {
            case 1:
                return JsonUtils2.fromJson(sp.getString("last_top_operation"), TopBannerInfo.class);

            case 2:
                return JsonUtils2.fromJson(sp.getString("last_ev_top_operation"), TopBannerInfo.class);
            case 5:
                return JsonUtils2.fromJson(sp.getString("last_taxi_top_operation"), TopBannerInfo.class);

            default:
                return null;
        }
    }

    private void trackFlag() {
        HashMap<String, String> params = new HashMap<>();
        params.put("flagType", guid);
        params.put("flagValue", title);
        AdTrackUtil.trackFlagEvent("营销", getPageName(), params);
    }

    /**
     * Called from onBannerClick after the link opens. For example, type 5 reports resource
     * "wyc_map_b01" on page "APP_首页_网约车_banner".
     */
    private void trackExposure() {
        HashMap<String, String> top_b = new HashMap<>();
        top_b.put("contentId", guid);
        top_b.put("contentName", title);
        top_b.put("resourceId", getResourceId());
        top_b.put("resourceType", "2");

        AdTrackUtil.trackResourceEvent("营销", getPageName(), getResourceId(), top_b);
    }

    private String getPageName() {
        switch (type) {
            case 1:
                return "APP_首页_单车_banner";

            case 2:
                return "APP_首页_助力车_banner";

            case 5:
                return "APP_首页_网约车_banner";

            default:
                return "";
        }
    }

    private String getResourceId() {
        switch (type) {
            case 1:
                return "dc_map_b01";

            case 2:
                return "zlc_map_b01";

            case 5:
                return "wyc_map_b01";

            default:
                return "";
        }
    }

    @Override
    public void showBanner() {
        if (topBannerInfo == null) {
            return;
        }
        guid = topBannerInfo.getGuid();
        title = topBannerInfo.getTitle();

        // Icon 1 is the default, and scale 2 or 3 swaps in icon 2 or 3, so scale 1 or 4 keeps icon
        // 1. No generic icon field is checked here.
        String androidIcon = topBannerInfo.getAndroidIcon1();
        int scail = DensityUtils.getDensityScale(context);
        if (scail == 2) {
            androidIcon = topBannerInfo.getAndroidIcon2();
        } else if (scail == 3) {
            androidIcon = topBannerInfo.getAndroidIcon3();
        }

        view.showTopBanner(topBannerInfo.getTitle(), androidIcon, topBannerInfo.getPosPicUrl(), topBannerInfo.getCanClose());
        trackFlag();
    }

    @Override
    public void onBannerClick() {
        // Login is required before the link opens, and the signed-out path logs no event.
        if (!isLogin()) {
            AdRouter.openLogin(context);
        } else {
            openLink(topBannerInfo.getUrl());
            trackExposure();
        }

    }
}
