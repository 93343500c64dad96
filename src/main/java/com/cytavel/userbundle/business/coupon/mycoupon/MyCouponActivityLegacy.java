/*
 * Hosts a tabbed coupon list: a ViewPager of coupon fragments with a TabLayout of custom tab views
 * kept in step, plus an exchange-code entry and a help link. Startup runs getExtendValue, which
 * builds the views and then asks CouponTabModel for the tab list; its LiveData callback fills
 * tabItems, hands them to the adapter and rebuilds the tabs. The initial tab comes from Intent
 * extras or a URI query parameter and is re-resolved on each new Intent. Tab selection, exposure
 * and page-out changes are reported through UbtTracker and EventTracker2.
 */
package com.cytavel.userbundle.business.coupon.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.component.logger.Logger;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.router.uri.IntentUriParams;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponFragmentAdapter;
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment;
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponTabModel;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem;
import com.cytavel.userbundle.business.exchange.card.ExchangeCardPresenterImpl;
import com.cytavel.userbundle.business.exchange.card.ExchangePresenter;
import com.cytavel.userbundle.web.UrlBuilder;
import com.cytavel.userbundle.utils.EventTracker2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the fragments' store listener and as both view and success listener of the exchange
 * presenter, so it passes itself three times when creating that presenter.
 */
public class MyCouponActivityLegacy extends BaseBackActivity implements CouponFragment.CouponStoreListener, ExchangePresenter.ExchangeSuccessListener, ExchangePresenter.ExchangeView {
    public static final String PAGE_NAME = "market_wallet_couponlist";
    public static final String TAB_NAME_KEY = "tabname";
    private static final String EXTRA_BIKE_TYPE = "bikeType";
    private static final String EXTRA_TAB_TYPE = "tabType";
    private static final String EXTRA_VALID = "valid"; //优惠券列表是否全部有效

    private FrameLayout tabContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Caches the label and count views of one tab's custom layout; a new holder is built for each
     * tab view it touches.
     */
    static class TabViewHolder {
        TextView label;
        TextView countText;

        TabViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.textViewTabLabel);
            countText = (TextView) view.findViewById(R.id.textViewTabCountText);
        }
    }
    /**
     * Holds whichever tab view was styled most recently, not necessarily the selected one, since
     * buildTabs and onTabUnselected also overwrite it.
     */
    private TabViewHolder selectedTabHolder;
    private CouponFragmentAdapter adapter;
    private CouponTabModel tabModel;
    /**
     * Single list that feeds tab creation, the adapter, position-based tracking and tab-code
     * matching, so its indices must match tab and page positions.
     */
    private final ArrayList<CouponTabItem> tabItems = new ArrayList<>();
    /**
     * Set only by the fragment callback; while it is null, page changes are not tracked as
     * coupon-mall events.
     */
    private CouponStoreBean storeBean;
    /**
     * Starts an activity of the MyCouponActivity class, passing whether all listed coupons are
     * valid under EXTRA_VALID.
     */
    public static void launch(Context context, boolean isValid) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra(EXTRA_VALID,isValid);
        context.startActivity(intent);
    }

    /**
     * Created lazily on the first exchange click and released in onDestroy when present.
     */
    private ExchangePresenter exchangePresenter;

    /**
     * Must run before loadTabItems, because the LiveData callback uses the adapter, the tab layout
     * and the view pager assigned here.
     */
    private void initViews() {
        initExchangeEntry();
        findViewById(R.id.coupon_record).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                UrlRouter.from(MyCouponActivityLegacy.this).setUrl(getString(R.string.all_help_scheme))
                        .addParams(UrlBuilder.buildParams("guid=f5c488a2f4fb44ab82c20f02d54f6cb0"))
                        .navigate();
            }
        });

        tabContainer = findViewById(R.id.tabLayoutContainer);
        tabContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The container covers the tab strip's overflow area; tapping it selects the last
                // tab, and with no tab items the index is -1, so getTabAt returns null and nothing
                // happens.
                TabLayout.Tab tab = tabLayout.getTabAt(tabItems.size() - 1);
                if (tab != null) {
                    tab.select();
                }
            }
        });
        tabLayout = findViewById(R.id.tabLayout2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab and pager drive each other: this moves the pager, and onPageSelected selects
                // the tab again, which is expected to stop because a tab that is already selected
                // reports onTabReselected.
                viewPager.setCurrentItem(tab.getPosition());
                final View customView = tab.getCustomView();
                if (customView != null) {
                    selectedTabHolder = new TabViewHolder(customView);
                    selectedTabHolder.label.setTextSize(16);
                    selectedTabHolder.label.setTextColor(ContextCompat.getColor(selectedTabHolder.label.getContext(),
                            R.color.ub_text_major));
                    CharSequence name = selectedTabHolder.label.getText();
                    if (!TextUtils.isEmpty(name)) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(TAB_NAME_KEY, name.toString());
                        EventTracker2.trackPageEnter("market", PAGE_NAME, hashMap);
                        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_platformcoupon", "type_tab");
                        clickButtonEvent.putBusinessInfo("tab_name",name.toString());
                        UbtTracker.getInstance().track(clickButtonEvent);
                    }
                }
            }

            // Restores the smaller text size and secondary colour and reports a page exit for the
            // tab's name, pairing with the page enter sent on selection.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final View customView = tab.getCustomView();
                if (customView != null) {
                    selectedTabHolder = new TabViewHolder(customView);
                    selectedTabHolder.label.setTextSize(14);
                    selectedTabHolder.label.setTextColor(ContextCompat.getColor(selectedTabHolder.label.getContext(),
                            R.color.ub_font_C2));
                    CharSequence name = selectedTabHolder.label.getText();
                    if (!TextUtils.isEmpty(name)) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(TAB_NAME_KEY, name.toString());
                        EventTracker2.trackPageExit("market", PAGE_NAME, hashMap);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                final TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                if (storeBean != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Reads the name by page position, relying on tabItems having the same order
                    // and size as the adapter's pages.
                    hashMap.put(TAB_NAME_KEY, tabItems.get(position).getCouponTabName());
                    EventTracker2.track("market", PAGE_NAME, "market_wallet_couponlist_couponmall", "market_wallet_couponlist_couponmall", hashMap);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Pages stay empty until the tab list arrives and setTabItems is called on this adapter.
        adapter = new CouponFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }


    /**
     * 兑换入口
     */
    private void initExchangeEntry() {
        // Reports an exposure of the exchange entry once per view setup, before any click.
        ExposeEvent exposeEvent = new ExposeEvent("platform","APP_platformcoupon","exchange","exchange",1);
        UbtTracker.getInstance().track(exposeEvent);
        findViewById(R.id.fl_exchange).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (exchangePresenter == null) {
                    exchangePresenter = new ExchangeCardPresenterImpl(MyCouponActivityLegacy.this,
                            MyCouponActivityLegacy.this,
                            MyCouponActivityLegacy.this);
                }
                // Reuses the same presenter on later clicks, so only one instance exists for the
                // activity's lifetime.
                exchangePresenter.showInputDialog();
                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform","APP_platformcoupon","exchange");
                UbtTracker.getInstance().track(clickButtonEvent);
            }
        });
    }

    /**
     * The null check keeps the observer from being registered twice; later calls only trigger
     * another load.
     */
    private void loadTabItems() {
        if (tabModel == null) {
            tabModel = ViewModelProviders.of(this).get(CouponTabModel.class);
            tabModel.getCouponTabItems().observe(this, new Observer<ArrayList<CouponTabItem>>() {
                @Override
                public void onChanged(ArrayList<CouponTabItem> couponTabItems) {
                    // A null or empty result is ignored, leaving any tabs already shown in place.
                    if (couponTabItems != null && couponTabItems.size() > 0) {
                        tabItems.clear();
                        tabItems.addAll(couponTabItems);
                        // Reads the same key as EXTRA_VALID and treats a missing extra as true.
                        adapter.setTabItems(tabItems,getIntent().getBooleanExtra("valid",true));
                        buildTabs();
                    }
                }
            });
        }
        tabModel.loadTabItem();
    }

    private void buildTabs() {
        // Clears old tabs first so a repeated LiveData emission does not duplicate them.
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabItems.size(); i++) {
            CouponTabItem item = tabItems.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            // The tag records the item's index in tabItems.
            tab.setTag(i);
            tab.setCustomView(R.layout.ub_view_mycoupon_tab);
            View view = tab.getCustomView();
            // A tab is added only when its custom view inflated, and its exposure event is tracked
            // only then as well.
            if (view != null) {
                selectedTabHolder = new TabViewHolder(view);
                selectedTabHolder.label.setText(item.getCouponTabName());
                tabLayout.addTab(tab);
                ExposeEvent exposeEvent = new ExposeEvent("platform","APP_platformcoupon","type_tab","type_tab",1);
                exposeEvent.putBusinessInfo("tab_name",item.getCouponTabName());
                UbtTracker.getInstance().track(exposeEvent);
            }
        }

        viewPager.setOffscreenPageLimit(1);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Reserves 15dp of padding on each side of every tab; for example, with 4 tabs on
                // a density of 3 that is 45 px × 2 × 4 = 360 px before tab widths are added.
                int tabContainerWidth = DensityUtils.dp2px(tabLayout.getContext(), 15) * 2 * tabItems.size();
                for (int i = 0; i < tabItems.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    // Posted so that custom views have been measured; before layout getWidth would
                    // still be 0.
                    if (tab != null && tab.getCustomView() != null) {
                        tabContainerWidth += tab.getCustomView().getWidth();
                    }
                }
                // The overflow container is shown only when the estimated strip width reaches or
                // passes the screen width.
                tabContainer.setVisibility(tabContainerWidth < DensityUtils.getScreenWidth(MyCouponActivityLegacy.this) ?
                        View.GONE : View.VISIBLE);
            }
        });

        // Selection happens after the tabs exist, and the load-finish time pairs with
        // pageLoadStartTime in getExtendValue.
        selectCurrentTab();
        HuskyAPM.pageLoadFinishTime(this);
    }

    /**
     * Only the first item whose code matches is selected; if none match, no tab is selected and
     * currentTabName keeps its earlier value.
     */
    private void selectCurrentTab() {
        final int couponCode = resolveTabCode();
        for (int i = 0; i < tabItems.size(); i++) {
            final CouponTabItem item = tabItems.get(i);
            if (couponCode == item.getCouponTabCode()) {
                currentTabName = item.getCouponTabName();
                PageViewEvent pageViewEvent = new PageViewEvent("platform","APP_platformcoupon");
                pageViewEvent.putBusinessInfo("tab_location",currentTabName);
                UbtTracker.getInstance().track(pageViewEvent);
                final TabLayout.Tab selectedTab = tabLayout.getTabAt(i);
                // Posted so that the select happens after the current pass over the freshly added
                // tabs; selecting then moves the pager and fires tab tracking through
                // onTabSelected.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedTab != null) {
                            selectedTab.select();
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Later sources override earlier ones: bikeType extra, then tabType extra, then a bikeType
     * query parameter. For example, a tabType extra of 3 with a query of bikeType=5 yields 5,
     * while a query of "abc" is logged and keeps 3.
     */
    private int resolveTabCode() {
        // 100 is the default tab code when no extra or query parameter is given
        int couponCode = 100;
        // bikeType wins when both extras are present.
        if (getIntent().hasExtra(EXTRA_BIKE_TYPE)) {
            couponCode = getIntent().getIntExtra(EXTRA_BIKE_TYPE, 100);
        } else if (getIntent().hasExtra(EXTRA_TAB_TYPE)) {
            couponCode = getIntent().getIntExtra(EXTRA_TAB_TYPE, 100);
        }
        // Scheme launches read the query from the Intent's data URI; other launches read it
        // through IntentUriParams.
        if (getIntent().getBooleanExtra("is_from_scheme", false)) {
            if (getIntent().hasExtra("is_from_scheme")) {
                final Uri uri = getIntent().getData();
                if (uri != null) {
                    final String bikeType = uri.getQueryParameter(EXTRA_BIKE_TYPE);
                    if (bikeType != null && !bikeType.isEmpty()) {
                        try {
                            couponCode = Integer.parseInt(bikeType);
                        } catch (NumberFormatException e) {
                            Logger.e("MyCouponActivity:" + uri.toString() + ":" + e.getMessage(), "platformUser");
                        }
                    }
                }
            }
        } else {
            final String bikeType = IntentUriParams.getQueryParameter(getIntent(), EXTRA_BIKE_TYPE);
            if (bikeType != null && !bikeType.isEmpty()) {
                try {
                    couponCode = Integer.parseInt(bikeType);
                } catch (NumberFormatException e) {
                    Logger.e("MyCouponActivity:" + bikeType + ":" + e.getMessage(), "platformUser");
                }
            }
        }
        return couponCode;
    }

    /**
     * Startup order matters: the load start time is recorded, views are wired, and only then is
     * the tab list requested.
     */
    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        HuskyAPM.pageLoadStartTime(this);
        initViews();
        loadTabItems();
    }

    /**
     * Stores the latest store data so that onPageSelected knows whether to send coupon-mall
     * tracking.
     */
    @Override
    public void onCouponStoreChanged(CouponStoreBean couponStoreBean) {
        this.storeBean = couponStoreBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ub_module_activity_mycoupon;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only if the exchange entry was clicked, hence the null check.
        if (exchangePresenter != null) {
            exchangePresenter.onDestroy();
        }
    }

    @Override
    public void onExchangeSuccess() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so resolveTabCode reads the new extras; the existing tabs are
        // reused and only the selection changes.
        setIntent(intent);
        selectCurrentTab();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Tab name reported in the page-out event; it changes only when selectCurrentTab finds a
     * matching tab code.
     */
    private String currentTabName = "全部券";
    @Override
    protected void onStop() {
        super.onStop();
        // Sent on every stop with the tab located at launch or on the last new Intent, not
        // necessarily the tab the user last opened.
        PageViewOutEvent pageviewout = new PageViewOutEvent("platform","APP_platformcoupon");
        pageviewout.putBusinessInfo("tab_location",currentTabName);
        UbtTracker.getInstance().track(pageviewout);
    }
}
