/*
 * Contract for a keyboard bound to a web view: shown for an activity and web view, hidden or
 * released, told whether text changed, and queried for its view and visibility.
 */
package com.mpaas.mriver.myweb;

import android.app.Activity;
import android.view.View;

import com.mpaas.mriver.nebula.api.webview.APWebView;

public interface OnKeyboardEventListener {
    boolean onShow(Activity activity, APWebView webView);

    boolean onHide();

    boolean onRelease();

    void setTextChanged(boolean textChanged);

    View getKeyboard();

    boolean isKeyboardShown();
}
