/*
 * Shows a floating map icon from an LBSInfo cached as JSON in the "sp_cytavel_advert" preferences,
 * chosen by the type passed in. The constructor reads the cache once. showBanner copies guid and
 * title into fields, picks an icon, updates the view and logs a flag event. The click and close
 * handlers reuse those fields for resource events, so they carry nulls if showBanner has not run.
 * A click also opens the banner URL with a per-type tag appended.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.operate.mode.LBSInfo;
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
 * function: 浮标运营位的presenter
 */
public class LbsOperatePresenter extends BasePresenter2 implements OperateBannerContract {

    private String title;
    private String guid;

    private LBSInfo lbsInfo;
    /**
     * Selects the cache key, link tag, resource id and page name. Types 1 and 2 have an entry in
     * each of these, while 5 has only a link tag.
     */
    private int type;

    private OperateBannerView view;

    public LbsOperatePresenter(Context context, int type, OperateBannerView view) {
        super(context, view);
        this.type = type;
        this.view = view;
        this.lbsInfo = readCachedLbsInfo();
    }

    /**
     * Types other than 1, 2 and 5 route the URL unchanged, without formatUrl or a tag.
     */
    private void openLink(String url) {
        switch (type) {
            case 1:
                url = UrlUtils.appendTag(AdvertPrefs.formatUrl(url), "app_dc_map_f01");
                break;
            case 2:
                url = UrlUtils.appendTag(AdvertPrefs.formatUrl(url), "app_zlc_map_f01");
                break;
            case 5:
                url = UrlUtils.appendTag(AdvertPrefs.formatUrl(url), "app_wyc_map_f01");
                break;
        }
        UrlRouter.from(context).url(url).start();
    }

    /**
     * Click and close report the same event shape and differ only in resource id; for example,
     * type 2 gives "zlc_map_f01" for a click and "zlc_map_f02" for a close.
     */
    private void trackBannerClick(boolean isClick) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contentId", guid);
        params.put("contentName", title);
        params.put("resourceId", resourceIdFor(isClick));
        params.put("resourceType", "2");
        AdTrackUtil.trackResourceEvent("营销", getPageName(), resourceIdFor(isClick), params);
    }

    private String resourceIdFor(boolean isClick) {
        switch (type) {
            case 1:
                return isClick ? "dc_map_f01" : "dc_map_f02";
            case 2:
                return isClick ? "zlc_map_f01" : "zlc_map_f02";
            default:
                return "";
        }
    }

    /**
     * Only types 1 and 2 have a cache key; any other type yields null, which makes showBanner
     * return without doing anything.
     */
    private LBSInfo readCachedLbsInfo() {
        SharedPrefsHelper sp = SharedPrefsHelper.getInstance(context, "sp_cytavel_advert");
        switch (type) {
            case 1:
                return JsonUtils2.fromJson(sp.getString("last_lbs_operation"), LBSInfo.class);
            case 2:
                return JsonUtils2.fromJson(sp.getString("last_ev_lbs_operation"), LBSInfo.class);
            default:
                return null;
        }
    }

    @Override
    public void showBanner() {
        if (lbsInfo == null) {
            return;
        }
        guid = lbsInfo.getGuid();
        title = lbsInfo.getTitle();

        view.setAdType(lbsInfo.getAdType());
        String androidIcon = lbsInfo.getIcon();

        // A non-empty generic icon wins. Otherwise the density scale picks a variant: 2 gives icon
        // 2, 3 gives icon 3, and any other scale keeps icon 1.
        if (TextUtils.isEmpty(androidIcon)) {
            androidIcon = lbsInfo.getAndroidIcon1();
            int scail = DensityUtils.getDensityScale(context);
            if (scail == 2) {
                androidIcon = lbsInfo.getAndroidIcon2();
            } else if (scail == 3) {
                androidIcon = lbsInfo.getAndroidIcon3();
            }
        }

        view.showIcon(lbsInfo.getIconDesc(), androidIcon);
        trackExposure();
    }

    private void trackExposure() {
        HashMap<String, String> params = new HashMap<>();
        params.put("flagType", guid);
        params.put("flagValue", title);
        AdTrackUtil.trackFlagEvent("营销", getPageName(), params);
    }

    private String getPageName() {
        switch (type) {
            case 1:
                return "APP_首页_单车_浮标";
            case 2:
                return "APP_首页_助力车_浮标";
            default:
                return "";
        }
    }

    @Override
    public void onBannerClick() {
        trackBannerClick(true);
        openLink(lbsInfo.getUrl());
    }

    @Override
    public void onBannerClose() {
        trackBannerClick(false);
    }
}
