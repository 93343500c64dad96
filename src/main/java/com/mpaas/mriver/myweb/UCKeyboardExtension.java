/*
 * Connects mini-program pages to MYWebView keyboard handling. Bridge actions set the keyboard type
 * or hide the keyboard, and four lifecycle hooks (back key, back press, window push, page pause)
 * hide it. Each method except setInputTextChanged finds the web view the same way, as the tag of
 * the page render's view. When any link in that chain is null, or the tag is not a MYWebView, the
 * method does nothing. The back key and back press hooks return hideKeyboard's result, while push
 * window always returns false.
 */
package com.mpaas.mriver.myweb;

import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.app.PushWindowPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mywebview.sdk_shell.MYWebView;

public class UCKeyboardExtension extends SimpleBridgeExtension implements BackKeyDownPoint, PushWindowPoint, BackPressedPoint, PagePausePoint {
    private static final String TAG = "UCKeyboardExtension";

    @ActionFilter
    @AutoCallback
    public BridgeResponse setKeyboardType(@BindingRequest JSONObject param,
                                          @BindingApiContext ApiContext apiContext,
                                          @BindingNode(Page.class) Page page) {
        // fastjson's getString yields null when the request has no type key, and that null is
        // logged and passed on as is.
        String type = param.getString("type");
        RVLogger.d(TAG, "set keyboard type: " + type);
        if (page != null && page.getRender() != null) {
            View view = page.getRender().getView();
            // instanceof is false for a null tag, so the cast below cannot fail.
            if (view != null && view.getTag() instanceof MYWebView) {
                MYWebView webView = (MYWebView) view.getTag();
                // The owning app is passed with the type so the web view can apply it in that
                // app's context.
                webView.setKeyboardType(type, page.getApp());
            }
        }
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    public BridgeResponse setInputTextChanged(@BindingRequest JSONObject param,
                                              @BindingApiContext ApiContext apiContext,
                                              @BindingNode(Page.class) Page page) {
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    public BridgeResponse hideAllKeyboard(@BindingRequest JSONObject param,
                                          @BindingApiContext ApiContext apiContext,
                                          @BindingNode(Page.class) Page page) {
        // type is read only for the log line; hiding does not depend on it.
        String type = param.getString("type");
        RVLogger.d(TAG, "set keyboard type: " + type);
        if (page != null && page.getRender() != null) {
            View view = page.getRender().getView();
            if (view != null && view.getTag() instanceof MYWebView) {
                MYWebView webView = (MYWebView) view.getTag();
                // Blur runs first so the focused element in the page loses focus along with the
                // keyboard closing.
                webView.sendBlurToFocusElement();
                webView.hideKeyboard();
            }
        }
        return BridgeResponse.SUCCESS;
    }

    @Override
    public Boolean intercept(App app) {
        if (app.getActivePage() != null && app.getActivePage().getRender() != null) {
            View view = app.getActivePage().getRender().getView();
            if (view != null && view.getTag() instanceof MYWebView) {
                MYWebView webView = (MYWebView) view.getTag();
                webView.sendBlurToFocusElement();
                // The caller receives hideKeyboard's result, or false below when no MYWebView is
                // found.
                return webView.hideKeyboard();
            }
        }
        return false;
    }

    @Override
    public Boolean handleBackPressed(Page page) {
        if (page != null && page.getRender() != null) {
            View view = page.getRender().getView();
            if (view != null && view.getTag() instanceof MYWebView) {
                MYWebView webView = (MYWebView) view.getTag();
                webView.sendBlurToFocusElement();
                return webView.hideKeyboard();
            }
        }
        return false;
    }

    @Override
    public boolean handlePushWindow(Page page, String url, Bundle startParams, Bundle extras) {
        if (page != null && page.getRender() != null) {
            View view = page.getRender().getView();
            if (view != null && view.getTag() instanceof MYWebView) {
                MYWebView webView = (MYWebView) view.getTag();
                webView.hideKeyboard();
            }
        }
        return false;
    }

    @Override
    public void onPagePause(Page page) {
        if (page != null && page.getRender() != null) {
            View view = page.getRender().getView();
            if (view != null && view.getTag() instanceof MYWebView) {
                MYWebView webView = (MYWebView) view.getTag();
                webView.hideKeyboard();
            }
        }
    }
}
