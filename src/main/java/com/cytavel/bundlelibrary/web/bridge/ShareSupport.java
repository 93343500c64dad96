package com.cytavel.bundlelibrary.web.bridge;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.callback.ShareCallback;

/** The shares a web page may start: at once, to one platform, or from a button in the bar. */
public interface ShareSupport {

    void directShare(DirectSharePro pro);

    void directItemShare(DirectSharePro pro);

    void directItemShare(DirectSharePro pro, ShareCallback callback);

    void setNavBarRightShare(EventSharePro pro);

    void setNavBarRightRideShare(RideSharePro pro);
}
