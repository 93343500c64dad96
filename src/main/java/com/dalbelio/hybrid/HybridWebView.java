package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;

/**
 * {@link IWebView} over the system WebView or the mPaaS container's APWebView. Title, loading and
 * status-bar calls change the activity that shows the page; the container's own title bar
 * belongs to the container.
 */
public class HybridWebView implements IWebView {

    private final WebView webView;
    private final APWebView apWebView;
    private final H5Page h5Page;
    private final long createdAt = SystemClock.elapsedRealtime();
    private String optionMenuTitle;
    private Runnable optionMenuAction;

    public HybridWebView(WebView webView) {
        this.webView = webView;
        this.apWebView = null;
        this.h5Page = null;
    }

    public HybridWebView(APWebView apWebView, H5Page h5Page) {
        this.webView = null;
        this.apWebView = apWebView;
        this.h5Page = h5Page;
    }

    @Override
    public boolean isAPWebView() {
        return apWebView != null;
    }

    @Override
    public String getUrl() {
        return webView != null ? webView.getUrl() : apWebView.getUrl();
    }

    @Override
    public void loadUrl(final String url) {
        if (webView != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                webView.loadUrl(url);
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        } else {
            apWebView.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        } else {
            apWebView.reload();
        }
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        } else {
            apWebView.goBack();
        }
    }

    @Override
    public void setTitle(String title) {
        if (h5Page != null) {
            h5Page.setTitle(title);
            return;
        }
        Activity activity = activity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void showTitleView(boolean show) {
        Activity activity = activity();
        if (activity != null && activity.getActionBar() != null) {
            if (show) {
                activity.getActionBar().show();
            } else {
                activity.getActionBar().hide();
            }
        }
    }

    @Override
    public void showTitleLoading(boolean show) {
        Activity activity = activity();
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(show);
        }
    }

    @Override
    public void showLoadingView(boolean show, String text) {
        showTitleLoading(show);
    }

    @Override
    public void showOptionMenu(boolean show) {
        Activity activity = activity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void setOptionMenu(com.alibaba.fastjson.JSONObject menu, Runnable onClick) {
        optionMenuTitle = menu == null ? null : menu.getString("title");
        optionMenuAction = onClick;
        showOptionMenu(optionMenuTitle != null);
    }

    /** The title bar button a page set, and what it runs; null when none. */
    public String getOptionMenuTitle() {
        return optionMenuTitle;
    }

    public void performOptionMenu() {
        if (optionMenuAction != null) {
            optionMenuAction.run();
        }
    }

    @Override
    public void setStatusBar(String colorCode, boolean showStatusBar, boolean darkFont) {
        Activity activity = activity();
        if (activity != null && showStatusBar && !android.text.TextUtils.isEmpty(colorCode)) {
            activity.getWindow().setStatusBarColor(android.graphics.Color.parseColor(colorCode));
        }
    }

    @Override
    public long getLoadStartTimes() {
        return createdAt;
    }

    @Override
    public long getInWebViewTimes() {
        return SystemClock.elapsedRealtime() - createdAt;
    }

    @Override
    public void checkLoadH5Time(long completeTime) {
        if (completeTime <= 0) {
            return;
        }
        UbtCustomEvent event = new UbtCustomEvent("h5_loading_duration", "platform");
        event.put("url", getUrl());
        event.put("total_duration", getInWebViewTimes());
        UbtTracker.getInstance().track(event);
    }

    @Override
    public void whiteCheckJsCall(String callbackId, String callbackName) {
        HyCallBack callBack = new HyCallBack();
        callBack.setCode(HybridCode.OK.getCode());
        callBack.setCallbackId(callbackId);
        callBack.setMsg("");
        loadUrl("javascript:" + callbackName + "(" + JsonUtil.toJson(callBack) + ")");
    }

    @Override
    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        if (webView != null) {
            webView.evaluateJavascript(script, callback);
        } else {
            apWebView.evaluateJavascript(script, callback);
        }
    }

    @Override
    public void startH5App(String appId, android.os.Bundle params) {
        com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .startApp(null, appId, params);
    }

    @Override
    public void startH5Url(String url, android.os.Bundle params) {
        Context context = webView != null ? webView.getContext() : h5Page.getContentView().getContext();
        com.cytavel.bundlelibrary.util.UrlRouter.from(context).url(url).navigateWithExtras(0, null, params);
    }

    @Override
    public void setResult(int resultCode, android.content.Intent data) {
        Activity activity = activity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    private Activity activity() {
        if (webView == null && h5Page == null) {
            return null;
        }
        Context context = webView != null ? webView.getContext() : h5Page.getContentView().getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
