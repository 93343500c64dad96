/*
 * Callback contract a tab host implements so the bottom-tab provider can forward tab queries and
 * badge updates to it.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;

public interface BottomTabDelegate {
    String getCurrentTab();

    void showMsgNumberByTag(String s, int i, BottomDotStyle bottomDotStyle);
}
