/*
 * Keeps one process-wide registry of bottom tabs, the selected tab, tab-change listeners and skin
 * data, all reached through the lazily created getInstance. Tabs enter through addTab, which
 * rejects any tab whose selection index or label matches an existing one. Lookups and removals
 * match by index, or by label through isSameTab. refreshTabs stores server tab data in
 * TabInfoCache, hands it to the registered view listener and sends one exposure event per tab,
 * while reportTabClick sends the matching click event.
 */
package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.constants.TabTags;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.middleware.tablibrary.listener.HomeScrollListener;
import com.cytavel.middleware.tablibrary.listener.TabItem2;
import com.cytavel.middleware.tablibrary.listener.TabItemWrapper;
import com.cytavel.middleware.tablibrary.listener.TabViewRefreshListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabInfo;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.manager.config.TabSelection;
import com.cytavel.middleware.tablibrary.store.TabInfoApplier;
import com.cytavel.middleware.tablibrary.store.TabInfoCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 底部tab 状态管理器
 */
public class TabManager implements TabRegistry {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static TabManager instance;

    /**
     * Copy-on-write list, so callers iterating getListeners are not disturbed by a concurrent add
     * or remove.
     */
    private List<OnTabChangeListener> listeners = new CopyOnWriteArrayList<>();
    private HomeScrollListener scrollListener;
    private TabViewRefreshListener viewListener;
    private TabItem2 currentTab;
    private TabSkinData skinData = new TabSkinData();

    /**
     * Kept in insertion order until getTabItems sorts it in place by selection index.
     */
    private final List<TabItem2> tabItems = new ArrayList<>();

    public static TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    private TabManager() {
    }

    /**
     * Rejects a null selection and any selection whose index or label (per isSameTab) is already
     * used, which keeps indices and labels unique in tabItems.
     */
    private synchronized boolean canAddTab(TabSelection tabSelection) {
        if (tabSelection == null) {
            return false;
        }
        int index = tabSelection.getIndex();
        String label = tabSelection.getLabel();
        for (TabItem2 sit : tabItems) {
            TabSelection otSelection = sit.getTabSelection();
            if (index == otSelection.getIndex()) {
                return false;
            }
            String otLabel = otSelection.getLabel();
            if (isSameTab(label, otLabel)) {
                return false;
            }
        }
        return true;
    }

    private boolean isSameTab(String label, String otLabel) {
        // Null or empty labels never match. Otherwise labels match ignoring case, or when one
        // equals the tab type name that TabInfoApplier gives for the other, so a tag and its type
        // name count as the same tab.
        return !TextUtils.isEmpty(label) && !TextUtils.isEmpty(otLabel) &&
                (label.equalsIgnoreCase(otLabel) || otLabel.equalsIgnoreCase(TabInfoApplier.INSTANCE.getTabTypeName(label))
                        || label.equalsIgnoreCase(TabInfoApplier.INSTANCE.getTabTypeName(otLabel)));
    }

    @Override
    public List<TabItem2> getTabItems() {
        // Sorts the shared list itself, so the positions later returned by getTabIndexById and
        // getTabIndexByTag change too. A comparison that throws treats the two items as equal.
        Collections.sort(tabItems, new Comparator<TabItem2>() {
            @Override
            public int compare(TabItem2 o1, TabItem2 o2) {
                try {
                    int i1 = o1.getTabSelection().getIndex();
                    int i2 = o2.getTabSelection().getIndex();
                    return i1 - i2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        // Returns the live list, not a copy.
        return tabItems;
    }

    @Override
    public void removeTabByIndex(int tabIndex) {
        for (TabItem2 it : tabItems) {
            if (tabIndex == it.getTabSelection().getIndex()) {
                tabItems.remove(it);
                // Breaking right after the removal stops the loop from advancing its iterator over
                // the modified ArrayList, which would otherwise throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * 刷新tab展示数据
     */
    public void refreshTabs(Context context, TabInfoEntity tabInfo) {
        if (tabInfo == null || context == null) {
            return;
        }
        // The data is cached before the view listener sees it. Each exposure event uses the tab's
        // position in the server list as tab_name.
        TabInfoCache.INSTANCE.saveTabInfo(context, tabInfo);
        if (viewListener != null) {
            viewListener.onTabViewRefresh(tabInfo);
        }
        for (int i = 0; i < tabInfo.getTabInfoList().size(); i++) {
            reportTabExpose(tabInfo.getTabInfoList().get(i), i);
        }
    }

    @Override
    public void addTab(TabSelection tabSelection) {
        if (canAddTab(tabSelection)) {
            // Wraps the selection into a TabItem2; the overload checks canAddTab again under the
            // lock before adding.
            TabItemWrapper item = new TabItemWrapper(tabSelection);
            addTab(item);
        }
    }

    public void reportTabClick(com.cytavel.middleware.tablibrary.manager.config.TabItem2 tabItem) {
        // Only tabs with an icon are reported, and the icon is sent as tabmarketing_id. This
        // method takes the config TabItem2, a different type from the listener TabItem2 stored in
        // tabItems.
        if (tabItem != null && tabItem.getIcon() != null) {
            ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform",
                    "app_home_new",
                    "tab_marketing");
            String tabType;
            // PICTURE maps to "3" for json files and to "2" otherwise; RED_POINT maps to "0" and
            // BUBBLE to "1". Any other show type sends no event.
            if (ShowTypeEnum.PICTURE.name().equals(tabItem.getShowType())) {
                tabType = "json".equalsIgnoreCase(tabItem.getFileType()) ? "3" : "2";
            } else if (ShowTypeEnum.RED_POINT.name().equals(tabItem.getShowType())) {
                tabType = "0";
            } else if (ShowTypeEnum.BUBBLE.name().equals(tabItem.getShowType())) {
                tabType = "1";
            } else {
                return;
            }
            clickButtonEvent.putBusinessInfo("tabmarketing_type", tabType);
            // Set to the position of the tab tag the click URL names, matched through isSameTab
            // against the five tab tags; it stays "0" when none matches.
            String tabName = "0";
            if (isSameTab(tabItem.getClickUrl(), TabTags.FIRST_TAB_TAG)) {
                tabName = "0";
            } else if (isSameTab(tabItem.getClickUrl(), TabTags.SECOND_TAB_TAG)) {
                tabName = "1";
            } else if (isSameTab(tabItem.getClickUrl(), TabTags.THIRD_TAB_TAG)) {
                tabName = "2";
            } else if (isSameTab(tabItem.getClickUrl(), TabTags.FOURTH_TAB_TAG)) {
                tabName = "3";
            } else if (isSameTab(tabItem.getClickUrl(), TabTags.FIFTH_TAB_TAG)) {
                tabName = "4";
            }
            clickButtonEvent.putBusinessInfo("tab_name", tabName);
            clickButtonEvent.putBusinessInfo("tabmarketing_name", tabItem.getUrl());
            clickButtonEvent.putBusinessInfo("tabmarketing_id", tabItem.getIcon());
            UbtTracker.getInstance().track(clickButtonEvent);
        }
    }

    /**
     * 上报曝光事件
     *
     * @param tabInfo tab数据
     * @param index   position
     */
    private void reportTabExpose(TabInfo tabInfo, int index) {
        // Tabs without a guid are not reported, because the guid is sent as tabmarketing_id.
        if (tabInfo == null || tabInfo.getGuid() == null) {
            return;
        }
        ExposeEvent event = new ExposeEvent("platform",
                "app_home_new", "tab_marketing", "tab_marketing", 1);

        String type;
        if (ShowTypeEnum.PICTURE.name().equals(tabInfo.getShowType())) {
            // A json suffix on either the checked or the unchecked image gives "3", otherwise "2";
            // the other type codes match reportTabClick.
            type = "json".equalsIgnoreCase(tabInfo.getUncheckedSuffix()) || "json".equalsIgnoreCase(tabInfo.getCheckedSuffix()) ? "3" : "2";
        } else if (ShowTypeEnum.RED_POINT.name().equals(tabInfo.getShowType())) {
            type = "0";
        } else if (ShowTypeEnum.BUBBLE.name().equals(tabInfo.getShowType())) {
            type = "1";
        } else {
            return;
        }
        event.putBusinessInfo("tabmarketing_type", type);
        event.putBusinessInfo("tab_name", index + "");
        event.putBusinessInfo("tabmarketing_name", tabInfo.getTabName());
        event.putBusinessInfo("tabmarketing_id", tabInfo.getGuid());
        UbtTracker.getInstance().track(event);
    }

    @Override
    public synchronized void addTab(TabItem2 tabItem) {
        if (tabItem == null) {
            return;
        }
        if (canAddTab(tabItem.getTabSelection())) {
            tabItems.add(tabItem);
        }
    }

    public void setScrollListener(HomeScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 添加tab状态监听
     *
     * @param listener listener
     */
    public void addListener(OnTabChangeListener listener) {
        // Ignores a listener that is already present, so the same listener is never registered
        // twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void setViewListener(TabViewRefreshListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void removeTabByTag(String tabTag) {
        for (TabItem2 it : tabItems) {
            if (isSameTab(tabTag, it.getTabSelection().getLabel())) {
                tabItems.remove(it);
                break;
            }
        }
    }

    public void notifyHomeScroll(boolean isTop) {
        if (scrollListener != null) {
            scrollListener.onHomeScrollRefresh(isTop);
        }
    }

    @Override
    public TabItem2 getTabByIndex(int tabIndex) {
        for (TabItem2 it : tabItems) {
            if (tabIndex == it.getTabSelection().getIndex()) {
                return it;
            }
        }
        return null;
    }

    @Override
    public TabItem2 getTabByTag(String tabTag) {
        for (TabItem2 it : tabItems) {
            if (isSameTab(tabTag, it.getTabSelection().getLabel())) {
                return it;
            }
        }
        return null;
    }

    /**
     * Not checked against tabItems; isCurrentTabId and isCurrentTabTag compare against whatever is
     * set here.
     */
    public void setCurrentTab(TabItem2 currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * 移除tab状态监听
     *
     * @param listener listener
     */
    public void removeListener(OnTabChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getTabIndexById(int tabIndex) {
        // Counts the position in tabItems' current order, not the selection index. If tabs with
        // indices 4 and then 1 are added in that order, getTabIndexById(1) gives 1 before
        // getTabItems sorts the list and 0 after.
        int count = 0;
        for (TabItem2 it : tabItems) {
            if (tabIndex == it.getTabSelection().getIndex()) {
                return count;
            }
            count++;
        }
        return -1;
    }

    @Override
    public int getTabIndexByTag(String tabTag) {
        int count = 0;
        for (TabItem2 it : tabItems) {
            if (isSameTab(tabTag, it.getTabSelection().getLabel())) {
                return count;
            }
            count++;
        }
        return -1;
    }

    public TabItem2 getCurrentTab() {
        return currentTab;
    }

    public Boolean isCurrentTabId(int tabIndex) {
        // False when no current tab, or no selection on it, has been set.
        return getCurrentTab() != null && getCurrentTab().getTabSelection() != null && tabIndex == getCurrentTab().getTabSelection().getIndex();
    }

    public Boolean isCurrentTabTag(String tabTag) {
        if (getCurrentTab() == null || getCurrentTab().getTabSelection() == null) {
            return false;
        }
        if (TextUtils.isEmpty(tabTag)) {
            return false;
        }
        if (TextUtils.isEmpty(getCurrentTab().getTabSelection().getLabel())) {
            return false;
        }
        return isSameTab(tabTag, getCurrentTab().getTabSelection().getLabel());
    }

    public List<OnTabChangeListener> getListeners() {
        return listeners;
    }

    public TabSkinData getSkinData() {
        return skinData;
    }
}
