/*
 * Declares how bottom tabs are registered, removed and looked up, either by selection index or by
 * tag. TabManager implements it and keeps the tabs in one shared list.
 */
package com.cytavel.middleware.tablibrary.manager;

import java.util.List;

import com.cytavel.middleware.tablibrary.listener.TabItem2;
import com.cytavel.middleware.tablibrary.manager.config.TabSelection;

/**
 * 底tab注册接口
 */
public interface TabRegistry {

    List<TabItem2> getTabItems();

    void removeTabByIndex(int tabIndex);

    void addTab(TabSelection tabSelection);

    void addTab(TabItem2 tabItem2);

    void removeTabByTag(String tabTag);

    TabItem2 getTabByIndex(int tabIndex);

    TabItem2 getTabByTag(String tabTag);

    int getTabIndexById(int tabIndex);

    int getTabIndexByTag(String tabTag);

}
