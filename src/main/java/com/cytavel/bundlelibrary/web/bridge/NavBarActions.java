package com.cytavel.bundlelibrary.web.bridge;

import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

/** What a web page may do to the native bar above it. */
public interface NavBarActions {

    void onPerformLeftClick();

    void showRightAction(boolean visible);

    void setNaviBarVisible(boolean visible);

    void setNavBarTitle(String title);

    void setNavBarRightCustService();

    void setRightDealHistory();

    void setProgressVisible(boolean visible);

    /** A share button in the bar that shares the page's event. */
    void setNavBarRightShare(EventSharePro pro);

    /** A share button in the bar that shares a ride. */
    void setNavBarRightRideShare(RideSharePro pro);
}
