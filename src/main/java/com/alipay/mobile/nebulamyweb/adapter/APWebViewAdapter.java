/*
 * Wraps a MYWebView behind the APWebView interface so the container can drive it through one API.
 * Nearly every method passes its arguments unchanged to the single final delegate and returns that
 * delegate's result. A few return null or do nothing instead of delegating, and four public
 * methods carry no @Override. No state beyond the delegate is kept, so any required call order is
 * whatever MYWebView itself demands.
 */
package com.alipay.mobile.nebulamyweb.adapter;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback;
import com.alipay.mobile.nebula.webview.APDownloadListener;
import com.alipay.mobile.nebula.webview.APHitTestResult;
import com.alipay.mobile.nebula.webview.APWebBackForwardList;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebMessage;
import com.alipay.mobile.nebula.webview.APWebMessagePort;
import com.alipay.mobile.nebula.webview.APWebSettings;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebula.webview.APWebViewListener;
import com.alipay.mobile.nebula.webview.H5ScrollChangedCallback;
import com.alipay.mobile.nebula.webview.WebViewType;
import com.alipay.mobile.nebulamyweb.sdk_shell.MYWebView;
import com.alipay.mywebview.sdk.extension.EmbedViewConfig;
import com.alipay.mywebview.sdk.extension.IEmbedView;
import com.alipay.mywebview.sdk.extension.IEmbedViewContainer;

import java.util.Map;

/**
 * APWebViewAdapter  类，用于把MYWebView的API转换成 APWebView的API
 * 这样前续处理更方便一些
 *
 */
public class APWebViewAdapter implements APWebView {

    /**
     * Fixed at construction and used by nearly every method; a null here makes those calls throw
     * NullPointerException.
     */
    private final MYWebView mWebView;

    /**
     * The reference is stored without a null check; isMYWebView is the only method here that
     * tolerates null.
     */
    public APWebViewAdapter(final MYWebView yingwuWebView) {
        mWebView = yingwuWebView;
    }

    /**
     * The object and name reach MYWebView unchanged; removeJavascriptInterface below undoes this
     * by the same name.
     */
    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {
        mWebView.addJavascriptInterface(obj, interfaceName);

    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
      return mWebView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public void onPause() {
        mWebView.onPause();

    }

    @Override
    public void onResume() {
        mWebView.onResume();

    }

    /**
     * Turns scrolling off on the delegate; nothing in this class turns it back on.
     */
    public void disableScroll() {
        mWebView.setScrollable(false);
    }


    @Override
    public boolean overlayHorizontalScrollbar() {
        return mWebView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
         return mWebView.overlayVerticalScrollbar();
    }


    /**
     * Callers get neither output nor an error from this call.
     */
    @Override
    public void printWeb() {
        // myweb暂时不打印

    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        mWebView.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void savePassword(String host, String username, String password) {
        mWebView.savePassword(host, username, password);
    }

    /**
     * The AP listener is passed straight through, so MYWebView takes the nebula listener types
     * directly and no conversion happens here.
     */
    @Override
    public void setAPWebViewListener(APWebViewListener aPWebViewListener) {
        mWebView.setAPWebViewListener(aPWebViewListener);
    }

    @Override
    public void setDownloadListener(APDownloadListener downloadListener) {
        mWebView.setDownloadListener(downloadListener);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        mWebView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mWebView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * The percentage is forwarded as is; any range check is left to MYWebView.
     */
    @Override
    public void setInitialScale(int scaleInPercent) {
       mWebView.setInitialScale(scaleInPercent);
    }


    @Override
    public void setNetworkAvailable(boolean networkUp) {
        mWebView.setNetworkAvailable(networkUp);
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback onScrollChangedCallback) {
        mWebView.setOnScrollChangedCallback(onScrollChangedCallback);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mWebView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        mWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public void setWebChromeClient(APWebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        mWebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void setWebViewClient(APWebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    @Override
    public void stopLoading() {
        mWebView.stopLoading();
    }

    @Override
    public boolean zoomIn() {
        return mWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
       return mWebView.zoomOut();
    }

    /**
     * The ports come back already typed as APWebMessagePort, so no wrapping is needed;
     * postWebMessage below likewise passes its message through unchanged.
     */
    @Override
    public APWebMessagePort[] createWebMessageChannel() {
      return mWebView.createWebMessageChannel();
    }

    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
      mWebView.postWebMessage(message,targetOrigin);
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
      mWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
     mWebView.clearFormData();
    }

    @Override
    public void clearHistory() {
      mWebView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
      mWebView.clearSslPreferences();
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
      return mWebView.copyBackForwardList();
    }

    /**
     * The adapter keeps its reference after this call, so isMYWebView still returns true and later
     * calls still reach the destroyed view.
     */
    @Override
    public void destroy() {
      mWebView.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      return mWebView.dispatchKeyEvent(event);
    }

    /**
     * The callback is handed over unchanged and receives whatever MYWebView reports for the
     * script.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> result) {
      mWebView.evaluateJavascript(script,result);
    }

    @Override
    public void execJavaScript4EmbedView(String js, IH5EmbedViewJSCallback jsCallback) {
       mWebView.execJavaScript4EmbedView(js,jsCallback);
    }

    @Override
    public void flingScroll(int vx, int vy) {
       mWebView.flingScroll(vx,vy);
    }

    @Override
    public void freeMemory() {
      mWebView.freeMemory();
    }

    @Override
    public SslCertificate getCertificate() {
        return mWebView.getCertificate();
    }

    @Override
    public int getContentHeight() {
      return mWebView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
      return mWebView.getContentWidth();
    }

    /**
     * All five arguments go through unchanged, and the boolean result is the delegate's own.
     */
    @Override
    public boolean getCurrentPageSnapshot(Rect snapshotViewRect, Rect sRect, Bitmap bitmap, boolean needHeader,
        int width) {
      return mWebView.getCurrentPageSnapshot(snapshotViewRect,sRect,bitmap,needHeader,width);
    }

    /**
     * Returns null in every case without consulting the delegate, so callers must handle a missing
     * embed view.
     */
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
      return null;
    }

    @Override
    public Bitmap getFavicon() {
     return mWebView.getFavicon();

    }

    /**
     * Both input plugin getters return null, so no native input or numeric keyboard plugin comes
     * from this adapter.
     */
    @Override
    public H5Plugin getH5NativeInput() {
      return null;
    }

    @Override
    public H5Plugin getH5NumInputKeyboard() {
      return null;
    }

    @Override
    public APHitTestResult getHitTestResult() {
        return mWebView.getHitTestResult();
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
       return mWebView.getHttpAuthUsernamePassword(host,realm);
    }

    /**
     * Unlike getUrl and getOriginalUrl, which delegate, this always returns null.
     */
    @Override
    public String getLastCommittedUrl() {
        return null;
    }

    @Override
    public String getOriginalUrl() {
        return mWebView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return mWebView.getProgress();
    }

    @Override
    public float getScale() {
      return mWebView.getScale();
    }

    @Override
    public int getScrollY() {
      return mWebView.getScrollY();
    }

    @Override
    public APWebSettings getSettings() {
       return mWebView.getSettings();
    }

    @Override
    public String getTitle() {
     return mWebView.getTitle();
    }

    /**
     * The type is reported by MYWebView rather than fixed in this class.
     */
    @Override
    public WebViewType getType() {
        return mWebView.getType();
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public String getVersion() {
        return mWebView.getVersion();
    }

    /**
     * The View placed in a layout is whatever MYWebView returns, not the adapter itself.
     */
    @Override
    public View getView() {
        return mWebView.getView();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);

    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public void invokeZoomPicker() {
       mWebView.invokeZoomPicker();
    }

    @Override
    public boolean isPaused() {
        return mWebView.isPaused();
    }


    @Override
    public void loadData(String data, String mimeType, String encoding) {
          mWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
          mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
          mWebView.loadUrl(url);
    }

    /**
     * The header map is passed as given; the one-argument loadUrl above sends no extra headers.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
          mWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public boolean pageDown(boolean bottom) {
      return mWebView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
      return mWebView.pageUp(top);
    }

    /**
     * The post body bytes are handed over without copying or encoding.
     */
    @Override
    public void postUrl(String url, byte[] postData) {
      mWebView.postUrl(url,postData);
    }

    @Override
    public void reload() {
        mWebView.reload();

    }

    /**
     * Both restoreState and saveState return the delegate's back-forward list as produced.
     */
    @Override
    public APWebBackForwardList restoreState(Bundle inState) {
        return mWebView.restoreState(inState);
    }

    @Override
    public APWebBackForwardList saveState(Bundle outState) {
      return mWebView.saveState(outState);
    }

    @Override
    public void setScale(float scale) {
      mWebView.setScale(scale);
    }


    /**
     * True whenever a non-null MYWebView was supplied; since the field is final, the answer never
     * changes for one adapter.
     */
    public boolean isMYWebView() {
        return null != mWebView;
    }

    /**
     * Forwards to a MYWebView method that the other overrides here never call.
     */
    public void disableCanGoBack() {
        mWebView.disableCanGoBack();
    }

}
