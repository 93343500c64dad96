/*
 * Shows the user's coupons as tabs, with a TabLayout and a ViewPager kept on the same page, plus
 * an optional bottom bar of two link buttons, and sends analytics for every tab change, exposure
 * and click. getExtendValue starts the load timer and calls initViews and then initViewModels. The
 * CouponTabModel LiveData then drives updateTabItems, which calls addTabs and then
 * selectInitialTab, and also drives updateBottomButtons. The code that picks the starting tab
 * reads a tab code from the intent, and onNewIntent runs that step again. The tab listener and
 * selectTabByName share the initialSelection and programmaticSelect flags to decide which tracking
 * group and events to send.
 */
package com.cytavel.userbundle.business.coupon.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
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
import com.cytavel.router.uri.IntentUriParams;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponFragmentAdapter;
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment;
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponTabModel;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem;
import com.cytavel.userbundle.business.coupon.mycoupon.track.PlatformCouponTracker;
import com.cytavel.userbundle.business.exchange.card.ExchangeCardPresenterImpl;
import com.cytavel.userbundle.business.exchange.card.ExchangePresenter;
import com.cytavel.userbundle.web.UrlBuilder;
import com.cytavel.userbundle.utils.EventTracker2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * 我的优惠券页面v2
 */
public class MyCouponActivityV2 extends BaseBackActivity implements CouponFragment.CouponStoreListener, ExchangePresenter.ExchangeSuccessListener, ExchangePresenter.ExchangeView {
    
    /**
     * Page id passed to every EventTracker2 page enter, exit and track call on this screen;
     * TAB_NAME_KEY is the key under which those calls carry the tab name.
     */
    public static final String PAGE_ID = "market_wallet_couponlist";
    public static final String TAB_NAME_KEY = "tabname";
    private static final String BIKE_TYPE_KEY = "bikeType";
    private static final String TAB_TYPE_KEY = "tabType";
    private static final String VALID_KEY = "valid";
    
    /**
     * Opens MyCouponActivity with the valid flag as an extra; the valid extra is read by
     * updateTabItems through getBooleanExtra with a default of true, so callers that omit it get
     * true.
     */
    public static void start(Context context, boolean valid) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra(VALID_KEY, valid);
        context.startActivity(intent);
    }
    
    private ImageView backIcon;
    /**
     * Built on the first tap of the exchange entry and reused after that; it stays null if the
     * user never taps, which is why onDestroy checks it.
     */
    private ExchangePresenter exchangePresenter;
    private ImageView helpIcon;
    private TextView exchangeEntry;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewGroup bottomContainer;
    private ViewGroup leftButtonContainer;
    private ViewGroup rightButtonContainer;
    private ImageView leftButtonIcon;
    private ImageView rightButtonIcon;
    private TextView leftButtonText;
    private TextView rightButtonText;

    /**
     * Holds the label and badge views found in one tab's custom view. A new holder is built on
     * each use and stored in tabViewHolder, so that field only refers to the last tab touched.
     */
    static class TabViewHolder {
        TextView tabText;
        TextView tabBadge;
        
        TabViewHolder(View tabView) {
            tabText = tabView.findViewById(R.id.circle_tv_nav);
            tabBadge = tabView.findViewById(R.id.circle_tv_badge);
        }
    }
    
    private TabViewHolder tabViewHolder;

    private CouponFragmentAdapter fragmentAdapter;
    private CouponTabModel couponTabModel;
    
    // 券商城数据
    private CouponStoreBean couponStoreBean;
    /**
     * Final list filled by updateTabItems. Positions in this list match the ViewPager pages and
     * the tabs that addTabs creates.
     */
    private final ArrayList<CouponTabItem> tabItems = new ArrayList<>();
    /**
     * Reported by onStop as the page-out tab; only selectInitialTab assigns it, so a tab the user
     * switches to later is not reflected here.
     */
    private String currentTabName = "全部券";
    /**
     * True until the first selection that has a non-empty label has been tracked, so that first
     * selection reports group 0.
     */
    private Boolean initialSelection = true;
    /**
     * Set by selectTabByName just before it selects a tab, and cleared by onTabSelected, so that
     * listener skips its own click event for a selection the code itself made.
     */
    private Boolean programmaticSelect = false;  // 标记是否是程序触发的选择

    /**
     * Must run before initViewModels, because the LiveData observers use fragmentAdapter,
     * tabLayout and the bottom views that are bound here.
     */
    private void initViews() {
        reportExchangeExpose();
        backIcon = findViewById(R.id.iv_back);
        helpIcon = findViewById(R.id.iv_help);
        exchangeEntry = findViewById(R.id.tv_exchange_entry);
        // NoDoubleClickListener is used on every clickable view here to filter repeated taps
        // before the handler runs.
        backIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        
        helpIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Routes to a help URL built by UrlBuilder, titled with the help string.
                UrlRouter.with(MyCouponActivityV2.this).setTitle(getString(R.string.help))
                    .setUrl(UrlBuilder.buildUrl("guid=f5c488a2f4fb44ab82c20f02d54f6cb0")).start();
            }
        });
        exchangeEntry.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The activity passes itself three times: as the context, as the success listener
                // and as the exchange view.
                if (exchangePresenter == null) {
                    exchangePresenter = new ExchangeCardPresenterImpl(MyCouponActivityV2.this, MyCouponActivityV2.this, MyCouponActivityV2.this);
                }
                exchangePresenter.showInputDialog();
                ClickButtonEvent clickEvent = new ClickButtonEvent("platform", "APP_platformcoupon", "exchange");
                UbtTracker.getInstance().track(clickEvent);
            }
        });
        
        tabLayout = findViewById(R.id.tl_coupon);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to match the tab. When the pager started the change,
                // setCurrentItem gets the current page, so the two listeners do not keep calling
                // each other.
                viewPager.setCurrentItem(tab.getPosition());
                // 切换到选中 tab 下的样式
                View customView = tab.getCustomView();
                if (customView != null) {
                    tabViewHolder = new TabViewHolder(customView);
                    int selectedTextColor = ContextCompat.getColor(tabViewHolder.tabText.getContext(), R.color.pj_main_text_color);
                    tabViewHolder.tabText.setTextColor(selectedTextColor);
                    tabViewHolder.tabText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

                    // Tracking runs only when the label is non-empty; an empty label also leaves
                    // initialSelection unchanged.
                    String tabName = tabViewHolder.tabText.getText().toString();
                    if (!TextUtils.isEmpty(tabName)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(TAB_NAME_KEY, tabName);
                        EventTracker2.trackPageEnter("market", PAGE_ID, map);
                        ClickButtonEvent clickEvent = new ClickButtonEvent("platform", "APP_platformcoupon", "type_tab");
                        clickEvent.putBusinessInfo("tab_name", tabName);
                        UbtTracker.getInstance().track(clickEvent);

                        // Both branches apply the same group rule and differ only in which tracker
                        // methods they call. The first tracked selection gets group 0; every later
                        // one gets group 1. A later selection by the user also sends a click
                        // event, but one made by selectTabByName does not, because that method
                        // already sent its own click.
                        if (PlatformCouponTracker.INSTANCE.isAbTestVersion(MyCouponActivityV2.this)) {
                            int abGroup;
                            if (initialSelection) {
                                abGroup = 0;
                            } else {
                                if (programmaticSelect) {
                                    // The flag is cleared here so that only the one selection made
                                    // by selectTabByName is treated as programmatic.
                                    programmaticSelect = false;
                                    abGroup = 1;
                                } else {
                                    abGroup = 1;
                                    PlatformCouponTracker.INSTANCE.trackTabEnterClick(tabName,1);
                                }
                            }
                            PlatformCouponTracker.INSTANCE.trackTabEnterExpose(tabName,abGroup);
                        } else {
                            int abGroup;
                            if (initialSelection) {
                                abGroup = 0;
                            } else {
                                if (programmaticSelect) {
                                    programmaticSelect = false; 
                                    abGroup = 1;
                                } else {
                                    abGroup = 1;
                                    PlatformCouponTracker.INSTANCE.trackTabEnterOldClick(tabName,1);
                                }
                            }
                            PlatformCouponTracker.INSTANCE.trackTabEnterOldExpose(tabName,abGroup);
                        }

                        initialSelection = false;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 切换到非选中 tab 下的样式
                View customView = tab.getCustomView();
                if (customView != null) {
                    // Restores the unselected colour and normal weight, and ends the page-view
                    // span for the tab being left, matching the trackPageEnter in onTabSelected.
                    tabViewHolder = new TabViewHolder(customView);
                    int unSelectedTextColor = ContextCompat.getColor(tabViewHolder.tabText.getContext(), R.color.pj_hint_text_color_80);
                    tabViewHolder.tabText.setTextColor(unSelectedTextColor);
                    tabViewHolder.tabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    CharSequence text = tabViewHolder.tabText.getText();
                    if (!TextUtils.isEmpty(text)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(TAB_NAME_KEY, text.toString());
                        EventTracker2.trackPageExit("market", PAGE_ID, map);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. Calling select on a tab that is already
                // selected goes to onTabReselected, which does nothing, so no loop occurs.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                // The couponmall event is sent only after a fragment has reported store data
                // through onCouponStoreChanged.
                if (couponStoreBean != null) {
                        HashMap<String, String> map = new HashMap<>();
                    map.put(TAB_NAME_KEY, tabItems.get(position).getCouponTabName());
                    EventTracker2.track("market", PAGE_ID, "market_wallet_couponlist_couponmall", "market_wallet_couponlist_couponmall", map);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        
        // Tab clicks from inside the pages are routed back through selectTabByName.
        fragmentAdapter = new CouponFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setTabClickListener(this::selectTabByName);
        viewPager.setAdapter(fragmentAdapter);

        // 获取底部按钮容器
        bottomContainer = findViewById(R.id.bottom_container);
        leftButtonContainer = findViewById(R.id.left_button_container);
        rightButtonContainer = findViewById(R.id.right_button_container);
        leftButtonIcon = findViewById(R.id.left_button_icon);
        rightButtonIcon = findViewById(R.id.right_button_icon);
        leftButtonText = findViewById(R.id.left_button_text);
        rightButtonText = findViewById(R.id.right_button_text);
    }
    
    
    
    /**
     * 根据tab title选中对应的tab
     */
    private void selectTabByName(String title) {
        try {
            for (int i = 0; i < tabItems.size(); i++) {
                String tabName = tabItems.get(i).getCouponTabName();
                if (Objects.equals(tabName, title)) {
                    // Set before tab.select so that onTabSelected sees the flag when it runs.
                    programmaticSelect = true;
                    trackTabEnter(tabName);
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.select();
                    }
                    viewPager.setCurrentItem(i);
                    if (PlatformCouponTracker.INSTANCE.isAbTestVersion(MyCouponActivityV2.this)) {
                        PlatformCouponTracker.INSTANCE.trackTabEnterExpose(tabName,0);
                    } else {
                        PlatformCouponTracker.INSTANCE.trackTabEnterOldExpose(tabName,0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the group-0 tab click through the AB-test or the old tracker method, using the same
     * test as onTabSelected.
     */
    private void trackTabEnter(String tabName){
        if(PlatformCouponTracker.INSTANCE.isAbTestVersion(MyCouponActivityV2.this)){
            PlatformCouponTracker.INSTANCE.trackTabEnterClick(tabName,0);
        }else{
            PlatformCouponTracker.INSTANCE.trackTabEnterOldClick(tabName,0);
        }
    }
    private void reportExchangeExpose() {
        ExposeEvent exposeEvent = new ExposeEvent("platform", "APP_platformcoupon", "exchange", "exchange", 1);
        UbtTracker.getInstance().track(exposeEvent);
    }

    @Override
    public void onExchangeSuccess() {
        
    }

    /**
     * The null check registers the observers only once. The two load calls run on every invocation
     * and refresh both the tabs and the bottom buttons.
     */
    private void initViewModels() {
        if (couponTabModel == null) {
            couponTabModel = ViewModelProviders.of(this).get(CouponTabModel.class);
            couponTabModel.getCouponTabItems().observe(this, new Observer<ArrayList<CouponTabItem>>() {
                @Override
                public void onChanged(ArrayList<CouponTabItem> items) {
                    updateTabItems(items);
                }
            });
            couponTabModel.getCouponBottomButton().observe(this, new Observer<CouponBottomButton>() {
                @Override
                public void onChanged(CouponBottomButton couponBottomButton) {
                    updateBottomButtons(couponBottomButton);
                }
            });
        }
        couponTabModel.loadTabItem();
        couponTabModel.loadCouponBottomButton();
    }

    private void updateTabItems(ArrayList<CouponTabItem> tabCodes) {
        // A null or empty list leaves the current tabs and pages as they are.
        if (tabCodes != null && tabCodes.size() > 0) {
            tabItems.clear();
            tabItems.addAll(tabCodes);
            // 更新ViewPager adapter
            fragmentAdapter.setTabItems(tabItems, getIntent().getBooleanExtra(VALID_KEY, true));

            // 添加tab
            addTabs();
        }
    }

    private void updateBottomButtons(CouponBottomButton couponBottomButton) {
        // The bar is shown only when both buttons are present; if either is missing, the whole
        // container is hidden.
        if (couponBottomButton == null || couponBottomButton.getLeftButton() == null || couponBottomButton.getRightButton() == null) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        
        // 确保容器可见
        bottomContainer.setVisibility(View.VISIBLE);
        
        // 设置左侧按钮
        final String leftText = couponBottomButton.getLeftButton().getText();
        // Button data is re-bound, and both exposures are sent again, each time the LiveData
        // emits.
        Glide.with(this)
                .load(couponBottomButton.getLeftButton().getIcon())
                .into(leftButtonIcon);
        leftButtonText.setText(leftText);
        leftButtonContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A left click is tracked only when it actually navigates, that is, when the jump
                // URL is non-empty.
                if (!TextUtils.isEmpty(couponBottomButton.getLeftButton().getJumpUrl())) {
                    UrlRouter.with(MyCouponActivityV2.this).setUrl(couponBottomButton.getLeftButton().getJumpUrl()).start();
                    ClickButtonEvent clickButtonEvent =  new ClickButtonEvent("platform", "APP_platformcoupon", "coupon_grid_one");
                    clickButtonEvent.putBusinessInfo("iconName", leftText);
                    UbtTracker.getInstance().track(clickButtonEvent);
                }
            }
        });

        ExposeEvent exposeEvent = new ExposeEvent("platform", "APP_platformcoupon", "coupon_grid_one", "coupon_grid_one", 1);
        exposeEvent.putBusinessInfo("iconName", leftText);
        UbtTracker.getInstance().track(exposeEvent);

        // 设置右侧按钮
        final String rightText = couponBottomButton.getRightButton().getText();
        Glide.with(this)
                .load(couponBottomButton.getRightButton().getIcon())
                .into(rightButtonIcon);
        rightButtonText.setText(rightText);
        rightButtonContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!TextUtils.isEmpty(couponBottomButton.getRightButton().getJumpUrl())) {
                    UrlRouter.with(MyCouponActivityV2.this).setUrl(couponBottomButton.getRightButton().getJumpUrl()).start();
                }
                // Unlike the left button, a right click is tracked even when the jump URL is empty
                // and no navigation happens.
                ClickButtonEvent clickButtonEvent =  new ClickButtonEvent("platform", "APP_platformcoupon", "coupon_grid_two");
                clickButtonEvent.putBusinessInfo("iconName", rightText);
                UbtTracker.getInstance().track(clickButtonEvent);
            }
        });

        ExposeEvent exposeEvent2 = new ExposeEvent("platform", "APP_platformcoupon", "coupon_grid_two", "coupon_grid_two", 1);
        exposeEvent2.putBusinessInfo("iconName", rightText);
        UbtTracker.getInstance().track(exposeEvent2);
    }

    /**
     * Adds one custom-view tab per item, tags it with its index and sends a type_tab exposure for
     * it. Tabs are only appended here, so the tab count grows with each call. The load-finish time
     * is recorded once the initial selection has been scheduled.
     */
    private void addTabs() {
        for (int index = 0; index < tabItems.size(); index++) {
            final CouponTabItem item = tabItems.get(index);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(index);
            tab.setCustomView(R.layout.mall_item_tab_custom_view);
            View customView = tab.getCustomView();
            if (customView != null) {
                // 设置当前tab的内容
                tabViewHolder = new TabViewHolder(customView);
                tabViewHolder.tabText.setText(item.getCouponTabName());

                // 将当前tab添加到tab容器中
                tabLayout.addTab(tab);
                ExposeEvent exposeEvent = new ExposeEvent("platform", "APP_platformcoupon", "type_tab", "type_tab", 1);
                exposeEvent.putBusinessInfo("tab_name", item.getCouponTabName());
                UbtTracker.getInstance().track(exposeEvent);
            }
        }
        
        // 默认缓存1个fragment
        viewPager.setOffscreenPageLimit(1);
        // 根据intent中的类型选中对应tab
        selectInitialTab();

        HuskyAPM.pageLoadFinishTime(this);
    }

    /**
     * Looks for the first item whose code equals the intent's tab code. It records that item's
     * name, sends a page view and selects its tab. If no item matches, nothing is selected here
     * and the TabLayout keeps its current selection.
     */
    private void selectInitialTab() {
        int tagId = readTabCodeFromIntent();
        
        for (int i = 0; i < tabItems.size(); i++) {
            if (tagId == tabItems.get(i).getCouponTabCode()) {
                currentTabName = tabItems.get(i).getCouponTabName();
                PageViewEvent pageViewEvent = new PageViewEvent("platform", "APP_platformcoupon");
                pageViewEvent.putBusinessInfo("tab_location", currentTabName);
                UbtTracker.getInstance().track(pageViewEvent);
                final TabLayout.Tab initialTab = tabLayout.getTabAt(i);
                // Selection is posted, so it runs after the current message, once addTabs has
                // finished and the APM finish time has been recorded.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (initialTab != null) {
                            initialTab.select();
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * 从Intent中读取 bikeType（或tabType），返回其整型值，默认100。
     */
    private int readTabCodeFromIntent() {
        int typeCode = 100;
        if (getIntent().hasExtra(BIKE_TYPE_KEY)) {
            typeCode = getIntent().getIntExtra(BIKE_TYPE_KEY, 100);
        } else if (getIntent().hasExtra(TAB_TYPE_KEY)) {
            typeCode = getIntent().getIntExtra(TAB_TYPE_KEY, 100);
        }
        // The scheme path takes the parameter straight from the intent's Uri; a missing Uri, or a
        // blank value, falls back to the extra-derived code.
        if (getIntent().getBooleanExtra("is_from_scheme", false)) {
            if (!getIntent().hasExtra("is_from_scheme")) {
                return typeCode;
            }
            Uri uri = getIntent().getData();
            if (uri == null) {
                return typeCode;
            }
            String value = uri.getQueryParameter(BIKE_TYPE_KEY);
            if (value == null || value.isEmpty()) {
                return typeCode;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException appVersionB) {
                Logger.e("MyCouponActivity:" + uri.toString() + ":" + appVersionB.getMessage(), "platformUser");
                return typeCode;
            }
        }

        String value = IntentUriParams.getQueryParameter(getIntent(), BIKE_TYPE_KEY);
        if (value == null || value.isEmpty()) {
            return typeCode;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException appVersionB) {
            Logger.e("MyCouponActivity:" + value + ":" + appVersionB.getMessage(), "platformUser");
            return typeCode;
        }
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_activity_my_coupon_v2;
    }

    /**
     * Lifecycle hook from BaseBackActivity. The load timer starts here and is stopped in addTabs;
     * views are bound before the model observers are attached.
     */
    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        HuskyAPM.pageLoadStartTime(this);
        initViews();
        initViewModels();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only if the exchange entry was tapped.
        if (exchangePresenter != null) {
            exchangePresenter.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that readTabCodeFromIntent reads the new extras. If tabs have not
        // loaded yet, tabItems is empty and the selection loop does nothing.
        setIntent(intent);
        // 重新根据intent中的bikeType选中对应的tab
        selectInitialTab();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCouponStoreChanged(CouponStoreBean couponStoreBean) {
        this.couponStoreBean = couponStoreBean;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends a page-out event with currentTabName each time the activity stops, pairing with
        // the page view sent in selectInitialTab.
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("platform", "APP_platformcoupon");
        pageViewOutEvent.putBusinessInfo("tab_location", currentTabName);
        UbtTracker.getInstance().track(pageViewOutEvent);
    }
}
