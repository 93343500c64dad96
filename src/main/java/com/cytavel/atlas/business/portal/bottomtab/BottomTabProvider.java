/*
 * Exposes one shared bottom-tab service to the router library and forwards each call to a delegate
 * registered through setDelegate. Until a delegate is set, the current-tab query returns an empty
 * string and badge requests are dropped, so setDelegate must run before callers expect real
 * results.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.BottomTabService;
import com.sankuai.waimai.router.annotation.RouterProvider;

public class BottomTabProvider implements BottomTabService {

    public static final BottomTabProvider INSTANCE = new BottomTabProvider();

    /**
     * Null until setDelegate runs; setting a new delegate sends all later calls to it.
     */
    private BottomTabDelegate delegate = null;

    /**
     * The router library calls this factory, so every lookup of the service gets INSTANCE rather
     * than a new object, and all callers share its delegate.
     */
    @RouterProvider
    public static BottomTabProvider provideInstance(){
        return INSTANCE;
    }

    @Override
    public String getCurrentTab() {
        if (INSTANCE.delegate != null) {
            return delegate.getCurrentTab();
        } else {
            return "";
        }
    }


    public void setDelegate(BottomTabDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void showMsgNumberByTag(String s, int i, BottomDotStyle bottomDotStyle) {
        if(INSTANCE.delegate != null){
            delegate.showMsgNumberByTag(s,i,bottomDotStyle);
        }
    }
}
