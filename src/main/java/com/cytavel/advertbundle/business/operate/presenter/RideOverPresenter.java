/*
 * Shows the ride-end banner image from a RideOverInfo cached as JSON in the "sp_cytavel_advert"
 * preferences, under a key chosen by type 1 or 2. The cache is read once in the constructor.
 * showBanner stores guid and title, displays the picture and logs a flag event. A click logs a
 * resource event with those fields and then opens the URL. Without cached info, both showBanner
 * and clicks do nothing.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import android.content.Context;

import com.cytavel.advertbundle.business.operate.mode.RideOverInfo;
import com.cytavel.advertbundle.utils.AdTrackUtil;
import com.cytavel.advertbundle.utils.AdvertPrefs;
import com.cytavel.advertbundle.utils.UrlUtils;
import com.cytavel.bundlelibrary.business.presenter.common.BasePresenter2;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.JsonUtils2;

import java.util.HashMap;

/**
 * function: 骑行结束页 banner的presenter
 */
public class RideOverPresenter extends BasePresenter2 implements RideOverContract {

    private String guid;
    private String title;
    private RideOverInfo rideOverInfo;
    private int type;

    private RideOverView view;

    public RideOverPresenter(Context context, int type, RideOverView view) {
        super(context, view);
        this.type = type;
        this.view = view;
        this.rideOverInfo = readCachedRideOverInfo();
    }

    /**
     * Every URL goes through formatUrl, but only types 1 and 2 also get a tag. All links carry
     * source "grzx".
     */
    private void openLink(String url) {
        url = AdvertPrefs.formatUrl(url);
        switch (type) {
            case 1:
                url = UrlUtils.appendTag(url, "app_dc_end_b01");
                break;
            case 2:
                url = UrlUtils.appendTag(url, "app_zlc_end_b01");
                break;
        }
        UrlRouter.from(getContext()).url(url).source("grzx").start();
    }

    /**
     * Any type other than 1 or 2 has no key and gives null, which leaves the banner hidden and
     * clicks ignored.
     */
    private RideOverInfo readCachedRideOverInfo() {
        SharedPrefsHelper sp = SharedPrefsHelper.getInstance(context, "sp_cytavel_advert");
        switch (type) {
            case 1:
                return JsonUtils2.fromJson(sp.getString("last_end_operation"), RideOverInfo.class);

            case 2:
                return JsonUtils2.fromJson(sp.getString("last_ev_end_operation"), RideOverInfo.class);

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
     * Types other than 1 or 2 report an empty resource id, while type 1, for example, reports
     * "dc_end_b01".
     */
    private void trackClick() {
        String resourceId = "";
        switch (type) {
            case 1:
                resourceId = "dc_end_b01";
                break;
            case 2:
                resourceId = "zlc_end_b01";
                break;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("contentId", guid);
        params.put("contentName", title);
        params.put("resourceId", resourceId);
        params.put("resourceType", "2");
        AdTrackUtil.trackResourceEvent("营销", getPageName(), resourceId, params);
    }

    private String getPageName() {
        switch (type) {
            case 1:
                return "APP_骑行结束页_单车_banner";

            case 2:
                return "APP_骑行结束页_助力车_banner";

            default:
                return "";
        }
    }

    @Override
    public void showBanner() {
        if (rideOverInfo == null) {
            return;
        }
        guid = rideOverInfo.getGuid();
        title = rideOverInfo.getTitle();

        view.showPicture(rideOverInfo.getPosPicUrl());
        trackFlag();
    }

    @Override
    public void onBannerClick() {
        // Click tracking reads the guid and title set in showBanner, so they stay null if the
        // banner was never shown.
        if (rideOverInfo != null) {
            trackClick();
            openLink(rideOverInfo.getUrl());
        }
    }
}
