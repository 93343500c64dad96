/*
 * Builds and runs the app's registered bottom tab bar inside a LinearLayout: it hosts a tab row, a
 * home-page container and a skin background. initViewUI reads the tab list from TabManager once,
 * creates one TabItemView per entry and selects the first. Clicks and the public check methods all
 * go through initCheckItemView, which notifies TabManager's listeners, refreshes the cached tabs
 * and swaps the selected and deselected styles. State is shared through currRegister and
 * currItemView, the selected entry and its view. A TabViewRefreshListener reapplies tab info and
 * the skin background whenever TabManager delivers new data.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glideMock.Glide;
import com.bumptech.glideMock.RequestBuilder;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.Target;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middleware.tablibrary.R;
import com.cytavel.middleware.tablibrary.config.TabSwitchConfig;
import com.cytavel.middleware.tablibrary.listener.HomeScrollListener;
import com.cytavel.middleware.tablibrary.listener.TabItem2;
import com.cytavel.middleware.tablibrary.listener.TabViewRefreshListener;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.manager.config.TabSelection;
import com.cytavel.middleware.tablibrary.store.LottieCacheLoaderKt;
import com.cytavel.middleware.tablibrary.store.TabInfoCache;
import com.cytavel.middleware.tablibrary.store.TabRegisterDispatcher;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.startup.launcher.HBPreViewManager;

import java.util.List;

/**
 * Description：注册View
 */

public class RegisterTabView extends LinearLayout {

    /**
     * Row holding one TabItemView per tab. setTabSkinBg recolours its background, and the public
     * background setters overwrite it.
     */
    private LinearLayout register_tab_llt;
    /**
     * Home-page container; setHomePagesEnabled switches it through its own setEnabled/setDisabled
     * methods.
     */
    private DispatchLinearLayout ll_home_page;
    //tab相关背景
    private ImageView iv_tab_img_bg;
    /**
     * Animated skin background. setTabSkinBg keeps at most one of this and iv_tab_img_bg visible,
     * depending on the skin's suffix.
     */
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    private View split_line;

    /**
     * Indexed in the same order as TabManager.getTabItems(); null until initViewUI finds a
     * non-empty list.
     */
    private TabItemView[] tagViews;
    //当前注册信息
    private TabItem2 currRegister;
    //当前视图
    private TabItemView currItemView;
    /**
     * One-shot flag: once initViewUI has run, later calls return at once, so tabs are never added
     * twice.
     */
    private boolean hasRegisterTab = false;

    public RegisterTabView(Context context) {
        this(context, null);
    }

    public RegisterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A view pre-inflated under the key "tabViewParent" is reused when available; otherwise the
     * layout is inflated without a parent and then attached.
     */
    private void init() {
        try {
            View tabViewParent = HBPreViewManager.getInstance().getView("tabViewParent");
            if (tabViewParent == null) {
                tabViewParent = LayoutInflater.from(getContext()).inflate(R.layout.register_tab_view, null);
            }

            // Inflating with a null parent does not attach the view, so it is added here
            // explicitly to fill this layout.
            this.addView(tabViewParent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            if (tabViewParent != null) {
                register_tab_llt = (LinearLayout) tabViewParent.findViewById(R.id.register_tab_llt);
                ll_home_page = (DispatchLinearLayout) tabViewParent.findViewById(R.id.ll_home_page);
                iv_tab_img_bg = (ImageView) tabViewParent.findViewById(R.id.iv_tab_img_bg);
                iv_tab_lottie_bg = (TabSafeLottieAnimationView) tabViewParent.findViewById(R.id.iv_tab_lottie_bg);
                split_line = tabViewParent.findViewById(R.id.split_line);
            }
        } catch (Exception ex) {
            // Fallback path: the layout is inflated straight into this view, but only the tab row
            // and home container are looked up, so the skin views and split line stay null here.
            LayoutInflater.from(getContext()).inflate(R.layout.register_tab_view, this);

            register_tab_llt = (LinearLayout) findViewById(R.id.register_tab_llt);
            ll_home_page = (DispatchLinearLayout) findViewById(R.id.ll_home_page);
        }
    }


    /**
     * One instance per tab, bound to that tab's view and entry when initRegisterInfo creates it.
     */
    private class OnRegisterClickListener implements View.OnClickListener {
        private TabItemView itemView;
        private TabItem2 register;

        private final DoubleTapGuard doubleTap;

        public OnRegisterClickListener(TabItemView itemView, TabItem2 register) {
            this.itemView = itemView;
            this.register = register;

            doubleTap = new DoubleTapGuard();
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before any reporting or selection happens.
            if (!doubleTap.isNotDoubleTap()) {
                return;
            }

            if (register != null && register.getTabSelection() != null
                    && register.getTabSelection().getSelectedTab() != null) {
                // Tapping a tab whose selected state shows a dot hides that dot through the shared
                // TabSwitchConfig, then reports the click.
                if (register.getTabSelection().getSelectedTab().getDotVisible()) {
                    TabSwitchConfig.INSTANCE.setDotHidden(true);
                }
                TabManager.getInstance().reportTabClick(register.getTabSelection().getSelectedTab());
            }

            initCheckItemView(itemView, register);
        }
    }

    /**
     * 初始化默认选中的项
     */
    private void initCheckItemView(TabItemView itemView, TabItem2 item) {
        // With no current tab yet, listeners receive an old index of -1 and an old label of "". A
        // null old label is also turned into "".
        int oldIndex = -1;
        String oldLabel = "";
        if (currRegister != null && currRegister.getTabSelection() != null) {
            oldIndex = currRegister.getTabSelection().getIndex();
            oldLabel = currRegister.getTabSelection().getLabel();
            if (oldLabel == null) {
                oldLabel = "";
            }
        }

        // Listeners and the cache refresh below run even when the tapped tab is already selected;
        // only the restyling is skipped after that.
        for (OnTabChangeListener listener : TabManager.getInstance().getListeners()) {
            listener.onTabChanged(oldIndex, oldLabel, item.getTabSelection().getIndex(), item.getTabSelection().getLabel());
        }

        if (currRegister != null) {
            TabRegisterDispatcher.refreshCachedTabs(getContext(), currRegister.getTabSelection(), item.getTabSelection());
        } else {
            TabRegisterDispatcher.refreshCachedTabs(getContext(), null, item.getTabSelection());
        }

        // Re-selecting the current index stops here, so the views keep their styles and
        // currRegister is unchanged.
        if (currRegister != null && currRegister.getTabSelection().getIndex() == item.getTabSelection().getIndex()) return;
        TabSelection tabSelection = item.getTabSelection();
        // The selected config is fetched for the normal item layout; when it is null, nothing
        // further happens and selection stays as it was.
        com.cytavel.middleware.tablibrary.manager.config.TabItem2 tabItem2 = item.getSelectedItem(getContext(), R.id.item_tab_normal_ll);
        if (tabItem2 != null) {
            String tabUrl = tabItem2.getUrl();
            int tabIndex = tabItem2.getTabIndex();
            // The selection moves only if the selected config has a URL or an index of -1. For
            // example, a config with no URL and index 3 only receives the selected style through
            // the else branch, and currRegister does not change.
            if (!TextUtils.isEmpty(tabUrl) || tabIndex == -1) {
                initRegisterItemData(itemView, tabItem2);
                // The previously selected view gets its unselected style back: the registered
                // deselected tab when the unselected config has no URL but a real index, and the
                // unselected config otherwise.
                if (currRegister != null) {
                    // 之前选中的切换到默认
                    TabItemView tabItemView = currItemView;
                    com.cytavel.middleware.tablibrary.manager.config.TabItem2 oldItem2 = currRegister.getUnselectedItem(getContext(), R.id.item_tab_normal_ll);
                    if (oldItem2 != null) {
                        String oldTabUrl = oldItem2.getUrl();
                        int oldTabIndex = oldItem2.getTabIndex();
                        // If the old tab's unselected item has no URL but a real index, the old
                        // view gets its registered deselected style instead.
                        if (TextUtils.isEmpty(oldTabUrl) && oldTabIndex != -1) {
                            TabSelection oldTabSelection = currRegister.getTabSelection();
                            initRegisterItemData(tabItemView, oldTabSelection.getDeselectedTab());
                        } else {
                            initRegisterItemData(tabItemView, oldItem2);
                        }
                    }
                }
                // The new selection is recorded here and in TabManager, so later clicks compare
                // against it and restore the correct old view.
                this.currRegister = item;
                this.currItemView = itemView;
                TabManager.getInstance().setCurrentTab(item);
            } else {
                // The tab is styled as selected without becoming current, so the old tab keeps its
                // own selected look.
                initRegisterItemData(itemView, tabSelection.getSelectedTab());
            }
        }
    }

    public void setHomePagesEnabled(boolean enable) {
        if (ll_home_page != null) {
            if (enable) {
                ll_home_page.setEnabled();
            } else {
                ll_home_page.setDisabled();
            }
        }

    }

    /**
     * 注册Tab
     */
    private void initRegisterInfo(TabItem2 item, int index) {
        // Each item is added with weight 1 and width MATCH_PARENT, so all tabs share the row's
        // width equally.
        tagViews[index] = new TabItemView(getContext(), null, 0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        register_tab_llt.addView(tagViews[index], params);

        setRegisterData(item, index);

        tagViews[index].setOnClickListener(new OnRegisterClickListener(tagViews[index], item));

        // Only the first tab reacts to home scroll refreshes, by toggling its inner image
        // animation.
        if (index == 0) {
            TabManager.getInstance().setScrollListener(new HomeScrollListener() {
                @Override
                public void onHomeScrollRefresh(boolean showAnim) {
                    if (tagViews != null && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(showAnim);
                    }
                }
            });
        }

    }

    private void initRegisterItemData(TabItemView itemView, com.cytavel.middleware.tablibrary.manager.config.TabItem2 tabItem2) {
        if (tabItem2 == null) return;
        // Configs with tab index -1 or 0 are ignored, so they never change a view's style. Null
        // configs are ignored as well.
        if (tabItem2.getTabIndex() == -1 || tabItem2.getTabIndex() == 0) return;
        itemView.setNewStyleData(tabItem2);
    }

    /**
     * Used on the refresh path: each tab is restyled as selected or deselected by comparing its
     * index with the current tab's index. The current selection itself is left unchanged.
     */
    private void refreshRegisterData(TabItem2 item, int index) {
        if (tagViews == null || currRegister == null || currRegister.getTabSelection() == null || item == null || item.getTabSelection() == null)
            return;

        TabSelection tab = item.getTabSelection();
        if (currRegister.getTabSelection().getIndex() == item.getTabSelection().getIndex()) {//选中，默认显示
            initRegisterItemData(tagViews[index], tab.getSelectedTab());
        } else {
            initRegisterItemData(tagViews[index], tab.getDeselectedTab());
        }
    }

    private Boolean refreshTabAB() {
        // Remote switch in the "Platform" config, key "is_tab_need_refresh". It defaults to true
        // when the key is absent.
        return ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("is_tab_need_refresh", true);
    }

    private void setRegisterData(TabItem2 item, int index) {
        TabSelection tab = item.getTabSelection();
        //设置埋点
        tab.getDeselectedTab().setClickUrl(tab.getLabel());
        tab.getSelectedTab().setClickUrl(tab.getLabel());
        // Index 0 is selected during registration. On the first pass currRegister is null, so
        // initCheckItemView completes the switch; it is then styled as selected and marked current
        // again.
        if (index == 0) {
            initCheckItemView(tagViews[index], item);
            initRegisterItemData(tagViews[index], tab.getSelectedTab());
            currRegister = item;
            currItemView = tagViews[index];
        } else {
            initRegisterItemData(tagViews[index], tab.getDeselectedTab());
        }
    }

    public int getAdvFragmentLayoutResId() {
        return R.id.adv_fragment_container;
    }

    /**
     * No skin, or a skin without a picture URL, gives a white row with the split line shown. Any
     * skin hides the line and uses tab_bg until its image loads or fails.
     */
    private void setTabSkinBg() {
        TabSkinData skinData = TabManager.getInstance().getSkinData();
        if (skinData == null || skinData.getPicUrl() == null) {
            split_line.setVisibility(VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            return;
        }

        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        split_line.setVisibility(GONE);

        // The suffix "json" (any case) marks an animation file and routes it to the animated view;
        // every other suffix goes through Glide as a picture.
        if ("json".equalsIgnoreCase(skinData.getSuffix())) {
            iv_tab_lottie_bg.setVisibility(VISIBLE);
            iv_tab_img_bg.setVisibility(GONE);
            iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Any running animation is stopped before the new one loads, so a refresh cannot leave
            // an old skin playing.
            iv_tab_lottie_bg.cancelAnimation();
            LottieCacheLoaderKt.loadUrlCache(
                    iv_tab_lottie_bg,
                    skinData.getPicUrl(),
                    () -> {
                        // Load-failure callback: it hides the animated view and restores the white
                        // row and split line.
                        iv_tab_lottie_bg.setVisibility(GONE);
                        split_line.setVisibility(VISIBLE);
                        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        return null;
                    });
        } else {
            iv_tab_lottie_bg.setVisibility(GONE);
            iv_tab_img_bg.setVisibility(VISIBLE);
            ((RequestBuilder) Glide.with(getContext())
                    .load(skinData.getPicUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                        // On failure the plain look is restored. Returning false leaves Glide's
                        // own failure handling in place.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                            iv_tab_img_bg.setVisibility(GONE);
                            split_line.setVisibility(VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {

                            // preload() has no view target, so the loaded drawable is applied here
                            // as the image view's background.
                            iv_tab_img_bg.setBackgroundDrawable(resource);
                            return false;
                        }
                    }).preload();
        }

    }


    public void initViewUI() {
        // The flag is set before the list is read, so an empty or null tab list still counts as
        // registered.
        if (hasRegisterTab) return;

        hasRegisterTab = true;
        List<TabItem2> rDatas = TabManager.getInstance().getTabItems();
        if (rDatas != null && !rDatas.isEmpty()) {
            tagViews = new TabItemView[rDatas.size()];

            // A single tab is still registered and selected so listeners and TabManager know about
            // it, but the row is hidden.
            if (rDatas.size() == 1) {
                initRegisterInfo(rDatas.get(0), 0);
                register_tab_llt.setVisibility(GONE);
            } else {
                register_tab_llt.setVisibility(VISIBLE);

                // Cached tab info is applied and the skin set before the tabs are created, so the
                // first styling already uses cached data.
                TabInfoEntity info = TabInfoCache.INSTANCE.getTabInfo(getContext());
                if (info != null) {
                    TabRegisterDispatcher.applyTabInfo(info);
                    setTabSkinBg();
                }

                int index = 0;
                for (TabItem2 item : rDatas) {
                    initRegisterInfo(item, index);
                    index++;
                }

                //监听订阅结果，刷新tab信息
                TabManager.getInstance().setViewListener(new TabViewRefreshListener() {
                    // rDatas is captured from the first read, so refreshes walk the original list
                    // and tagViews indexes stay aligned.
                    @Override
                    public void onTabViewRefresh(TabInfoEntity tabInfo) {
                        try {
                            TabRegisterDispatcher.applyTabInfo(tabInfo);
                            setTabSkinBg();
                            int index = 0;
                            for (TabItem2 item : rDatas) {
                                // With the switch on, tabs are restyled in place. With it off,
                                // setRegisterData runs again, and for index 0 it selects the first
                                // tab and makes it current.
                                if (refreshTabAB()) {//A/B逻辑
                                    refreshRegisterData(item, index);
                                } else {
                                    setRegisterData(item, index);
                                }
                                index++;
                            }

                        } catch (Exception e) {
                            // Any failure during a refresh is printed and swallowed, so a bad
                            // payload leaves the bar as it was.
                            e.printStackTrace();
                        }


                    }
                });
            }
        }
    }

    public void setRegisterTabBackgroundResource(int resId) {
        register_tab_llt.setBackgroundResource(resId);
    }

    public void setRegisterTabBackgroundColor(int color) {
        register_tab_llt.setBackgroundColor(color);
    }

    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    /**
     * 根据tab的类型来选中具体哪一个tab
     */
    public void checkRegisterTabIndex(int tabId) {
        int index = TabManager.getInstance().getTabIndexById(tabId);
        // The index is checked against tagViews, and nothing happens before initViewUI has created
        // the views.
        if (tagViews != null && index != -1 && index < tagViews.length) {
            initCheckItemView(tagViews[index], TabManager.getInstance().getTabByIndex(tabId));
        }
    }

    /**
     * 根据tab的名称来选中具体哪一个tab
     */

    public void checkRegisterTabIndex(String tabName) {
        int index = TabManager.getInstance().getTabIndexByTag(tabName);
        // An unknown tag gives -1 and is ignored, as is any call before the views exist.
        if (tagViews != null && index != -1) {
            initCheckItemView(tagViews[index], TabManager.getInstance().getTabByTag(tabName));
        }
    }


    /**
     * 根据tabId 配置对应位置tab的显示数据
     */

    public void configRegisterTabByIndex(int tabId, com.cytavel.middleware.tablibrary.manager.config.TabItem2 tabItem2) {
        int index = TabManager.getInstance().getTabIndexById(tabId);
        // Only the display data of that tab's view changes; currRegister and listeners are not
        // touched.
        if (tagViews != null && index != -1 && index < tagViews.length) {
            initRegisterItemData(tagViews[index], tabItem2);
        }
    }

    /**
     * 根据tabTag 配置对应位置tab的显示数据
     */

    public void configRegisterTabByTag(String tabTag, com.cytavel.middleware.tablibrary.manager.config.TabItem2 tabItem2) {
        int index = TabManager.getInstance().getTabIndexByTag(tabTag);
        if (tagViews != null && index != -1) {
            initRegisterItemData(tagViews[index], tabItem2);
        }
    }

    public TabSelection getCurrentRegisterData() {
        // Requires a current tab: currRegister is null until initViewUI has registered at least
        // one tab.
        return currRegister.getTabSelection();
    }

    public TabItemView getCurrentTabView() {
        return currItemView;
    }

    public void addAgreePrivacyView(View view) {
        if (view == null) return;
        FrameLayout privacy_parent_view = (FrameLayout) findViewById(R.id.privacy_parent_view);
        // Only one privacy view may be shown at a time; a second add throws until
        // removeAgreePrivacyView clears the container.
        if (privacy_parent_view.getChildCount() > 0) {
            throw new UnsupportedOperationException("不能重复添加同意隐私控件");
        }
        privacy_parent_view.addView(view);
    }

    public void removeAgreePrivacyView() {
        FrameLayout privacy_parent_view = (FrameLayout) findViewById(R.id.privacy_parent_view);
        // Clears the container so a later addAgreePrivacyView succeeds.
        privacy_parent_view.removeAllViews();
    }
}
