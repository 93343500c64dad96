/*
 * Singleton bottom-tab service returned by the router provider. It forwards tab queries and badge
 * counts to a delegate that the portal installs with setDelegate. Until a delegate is set,
 * getCurrentTab returns an empty string and badge calls do nothing.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.BottomTabService;
import com.sankuai.waimai.router.annotation.RouterProvider;

public class BottomTabServiceImpl implements BottomTabService {

    /**
     * Created eagerly, so every provideInstance call returns this same object.
     */
    public final static BottomTabServiceImpl INSTANCE = new BottomTabServiceImpl();

    private IPortalBottomDelegate delegate = null;

    @RouterProvider
    public static BottomTabServiceImpl provideInstance() {
        return INSTANCE;
    }

    @Override
    public String getCurrentTab() {
        if (INSTANCE.delegate != null) {
            return delegate.getCurrentTab();
        }
        return "";
    }


    public void setDelegate(IPortalBottomDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void showMsgNumberByTag(String tag, int num, BottomDotStyle style) {
        if (INSTANCE.delegate != null) {
            delegate.showMsgNumber(tag, num, style);
        }
    }
}
