package com.dalbelio.hybrid;

/** The web view a hybrid page runs in, as services use it. */
public interface IWebView {

    /** Whether this is the mPaaS container's web view rather than the system one. */
    boolean isAPWebView();

    String getUrl();

    void loadUrl(String url);

    void reload();

    void goBack();

    void setTitle(String title);

    void showTitleView(boolean show);

    void showTitleLoading(boolean show);

    void showLoadingView(boolean show, String text);

    void showOptionMenu(boolean show);

    /** Puts a button (menu's "title") in the page's title bar that runs onClick. */
    void setOptionMenu(com.alibaba.fastjson.JSONObject menu, Runnable onClick);

    void setStatusBar(String colorCode, boolean showStatusBar, boolean darkFont);

    long getLoadStartTimes();

    long getInWebViewTimes();

    /** The page reports it has finished loading (completeTime): the load duration is tracked. */
    void checkLoadH5Time(long completeTime);

    void whiteCheckJsCall(String callbackId, String callbackName);

    /** Runs script in the page; the callback (may be null) gets its result. */
    void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback);

    /** Starts the container's H5 app appId with start parameters. */
    void startH5App(String appId, android.os.Bundle params);

    /** Opens url in a new container page with start parameters. */
    void startH5Url(String url, android.os.Bundle params);

    /** Sets the result the page's screen returns when it closes. */
    void setResult(int resultCode, android.content.Intent data);
}
