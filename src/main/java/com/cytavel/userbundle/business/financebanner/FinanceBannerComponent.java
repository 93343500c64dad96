/*
 * Wraps two ad slots in one inflated layout that stays visible while at least one slot has a
 * loaded ad. loadBanners inflates the layout, configures both slots and adds the layout to the
 * container. It then registers a listener on each slot and starts its load. Each listener records
 * its slot's result in its own flag and calls updateVisibility, which decides visibility from both
 * flags together.
 */
package com.cytavel.userbundle.business.financebanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.userbundle.R;

/**
 * 金融banner广告组件
 */
public class FinanceBannerComponent {

    /**
     * One flag per slot, set by that slot's listener only; both start false, so neither slot
     * counts as loaded until its own load callback arrives.
     */
    private boolean firstAdLoaded = false;
    private boolean secondAdLoaded = false;
    private View bannerLayout = null;
    /**
     * 设置具体显隐状态
     */
    private void updateVisibility() {
        // Guards against being called before loadBanners has inflated the layout.
        if (bannerLayout == null) {
            return;
        }
        // For example, if the left load fails and the right succeeds, false || true gives VISIBLE;
        // the layout is GONE only when both flags are false.
        bannerLayout.setVisibility(firstAdLoaded || secondAdLoaded ? View.VISIBLE : View.GONE);
    }

    public void loadBanners(ViewGroup bannerLayoutContainer, String adId1, String adId2) {
        // If any argument is null, nothing is inflated or loaded, and any layout from an earlier
        // call stays as it is.
        if (adId1 == null || adId2 == null || bannerLayoutContainer == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(bannerLayoutContainer.getContext());
        // A second call inflates and adds another layout and replaces this reference, while the
        // two flags stay shared with the earlier slots.
        bannerLayout = inflater.inflate(R.layout.finance_banner_component, null);
        HBContainerAdView bannerLeft = bannerLayout.findViewById(R.id.left_banner);
        HBContainerAdView bannerRight = bannerLayout.findViewById(R.id.right_banner);
        bannerLeft.setAdUnitId(adId1);
        bannerLeft.setItemRadius(8);
        bannerRight.setAdUnitId(adId2);
        bannerRight.setItemRadius(8);

        bannerLayoutContainer.addView(bannerLayout);

        bannerLeft.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdFailedToLoad(int errorCode, String msg) {
                super.onAdFailedToLoad(errorCode, msg);
                // Clearing the flag on failure means a failed reload can hide the layout, but only
                // if the other slot is not loaded.
                firstAdLoaded = false;
                updateVisibility();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                firstAdLoaded = true;
                updateVisibility();
            }
        });
        // The listener is registered before the load starts.
        bannerLeft.loadAd();

        bannerRight.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdFailedToLoad(int errorCode, String msg) {
                super.onAdFailedToLoad(errorCode, msg);
                secondAdLoaded = false;
                updateVisibility();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                secondAdLoaded = true;
                updateVisibility();
            }
        });
        bannerRight.loadAd();

    }
}
