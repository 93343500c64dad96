package com.cytavel.bundlelibrary.web;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.web.client.BaseWebChromeClient;
import com.cytavel.bundlelibrary.web.client.BaseWebViewClient;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;
import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * A screen that shows the web page named by the "url" argument (with the "header" map as extra
 * request headers) under the app's top bar, with a progress bar while it loads and an error view
 * with a retry when it fails. Links the page opens in other schemes go to {@link #configScheme}.
 */
public class BaseWebFragment extends BaseFragment {

    RelativeLayout webLayout;
    View progressView;
    LinearLayout errorLltView;
    TopBar topBar;
    FrameLayout rlBar;
    TextView tvErrorRefresh;
    FrameLayout loadingContainer;
    HMLoadingLayout loadingLayout;
    View labelPointView;

    protected WebView webView;
    protected BaseWebViewClient webClient;
    private WebChromeClient chromeClient;
    private BaseWebViewClient.ClientListener clientListener;

    private boolean titleFromArguments;
    private String url;
    private long loadStartTimes;
    private long inWebViewTimes;
    private long loadSuccessTimes;

    @Override
    protected int getContentViewId() {
        return 2131493064;
    }

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        setUnbinder(ButterKnife.bind(this, fragmentRootView));
        loadStartTimes = System.currentTimeMillis();
        webView = new WebView(getContext());
        webLayout.addView(webView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inWebViewTimes = System.currentTimeMillis();
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                if (!onBackPressedHandle() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        tvErrorRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLltView.setVisibility(View.GONE);
                webView.reload();
            }
        });
        clientListener = new BaseWebViewClient.ClientListener() {
            @Override
            public void onPageStarted(WebView view, String pageUrl) {
                if (loadStartTimes <= 0) {
                    loadStartTimes = System.currentTimeMillis();
                }
                errorLltView.setVisibility(View.GONE);
                onWebClientPageLoading();
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                loadSuccessTimes = System.currentTimeMillis();
            }

            @Override
            public void onReceivedError(WebView view, String pageUrl) {
                errorLltView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                return configScheme(pageUrl);
            }
        };
        initWebSetting();

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String title = args.getString("title");
        titleFromArguments = !TextUtils.isEmpty(title);
        if (titleFromArguments) {
            setTitle(title);
        }
        if (args.containsKey("showTopbar")) {
            showTopBar(args.getBoolean("showTopbar"));
        }
        url = args.getString("url");
        if (isWebUrl(url)) {
            initWebCookie(webView, url);
            Object header = args.getSerializable("header");
            if (header instanceof Map) {
                webView.loadUrl(url, castHeaders((Map<?, ?>) header));
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /** Sets up the web view: scripts and storage on, the clients of this screen. */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webClient = provideWebViewClient();
        webClient.setProgressView(progressView);
        webClient.setClientListener(clientListener);
        webView.setWebViewClient(webClient);
        chromeClient = new BaseWebChromeClient(new BaseWebChromeClient.TitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                if (!titleFromArguments && !isWebUrl(title)) {
                    setTitle(title);
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
    }

    protected BaseWebViewClient provideWebViewClient() {
        return new BaseWebViewClient();
    }

    /** Lets the page keep cookies, including those of other sites it embeds. */
    protected void initWebCookie(WebView view, String pageUrl) {
        if (view == null || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(view, true);
        cookieManager.flush();
    }

    /** Called when a page starts loading. */
    protected void onWebClientPageLoading() {
    }

    /**
     * Opens a link the page cannot load itself (another app's scheme); true when it was taken
     * over. Plain web links stay in the page.
     */
    protected boolean configScheme(String pageUrl) {
        return false;
    }

    public boolean onBackPressedHandle() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void showTopBar(boolean show) {
        if (rlBar != null) {
            rlBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public BaseWebViewClient getWebViewClient() {
        return webClient;
    }

    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public long getLoadStartTimes() {
        return loadStartTimes;
    }

    public long getInWebViewTimes() {
        return inWebViewTimes;
    }

    /**
     * The page reports when it finished drawing; the load's durations are reported once per load.
     */
    public void checkLoadH5Time(long completeTime) {
        if (loadStartTimes <= 0 || loadSuccessTimes <= loadStartTimes || completeTime <= 0) {
            return;
        }
        UbtCustomEvent event = new UbtCustomEvent("h5_loading_duration", "platform");
        event.put("url", url);
        event.put("total_duration", completeTime - loadStartTimes);
        event.put("duration", loadSuccessTimes - loadStartTimes);
        event.put("init_duration", inWebViewTimes - loadStartTimes);
        UbtTracker.getInstance().track(event);
        loadStartTimes = 0;
    }

    /** Answers the page's white-screen check: whether the page has loaded, and which page. */
    public void jsCallNative(String callbackId, String callbackName) {
        if (webView == null || TextUtils.isEmpty(callbackId) || TextUtils.isEmpty(callbackName)) {
            return;
        }
        HyCallBack callBack = new HyCallBack();
        callBack.setCode(HybridCode.OK.getCode());
        Map<String, Object> data = new HashMap<>();
        data.put("status", loadSuccessTimes > 0 ? 1 : 0);
        data.put("URL", webView.getUrl());
        callBack.setData(data);
        callBack.setMsg("");
        callBack.setCallbackId(callbackId);
        webView.loadUrl("javascript:" + callbackName + "(" + JsonUtil.toJson(callBack).replace("%", "\\u0025") + ")");
    }

    private static boolean isWebUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }

    private static Map<String, String> castHeaders(Map<?, ?> header) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<?, ?> entry : header.entrySet()) {
            headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return headers;
    }
}
