package com.cytavel.bundlelibrary.web.bridge;

/** What a web page may do to the native bar above it. */
public interface NavBarActions {

    void onPerformLeftClick();

    void showRightAction(boolean visible);

    void setNaviBarVisible(boolean visible);

    void setNavBarTitle(String title);

    void setNavBarRightCustService();

    void setRightDealHistory();

    void setProgressVisible(boolean visible);
}
