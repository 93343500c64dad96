/*
 * Contract the portal's bottom bar implements so BottomTabServiceImpl can read the selected tab
 * and set a tab's badge number and style.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;

public interface IPortalBottomDelegate {
    String getCurrentTab();

    void showMsgNumber(String tag, int num, BottomDotStyle style);
}
