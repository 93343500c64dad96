/*
 * Adapts the mywebview SDK's WebSettings object to the APWebSettings interface, so callers can
 * configure a web view without touching that SDK's types. Nearly every getter and setter forwards
 * to the one settings object passed to the constructor, so all state lives in that object and not
 * in this wrapper. Enum values go out through a lookup by constant name in the getters, and come
 * in through explicit switches in the setters. Some calls depend on the Android API level: below
 * it, they report false or do nothing. The constructor also forces mixed content mode 1 before any
 * caller can change it.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell;

import android.content.Context;
import android.os.Build;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.webview.APWebSettings;
import com.alipay.mywebview.sdk.WebSettings;

final class MYWebSettings implements APWebSettings {
    /**
     * Log tag; its text matches the literal passed to H5Log in
     * setMediaPlaybackRequiresUserGesture.
     */
    public static final String TAG = "AndroidWebSettings";

    /**
     * The only state this class has. It is assigned once in the constructor, and every later read
     * and write goes to it, so two wrappers around the same SDK object see each other's changes.
     */
    private WebSettings webSettings;

    /**
     * Precondition: webSettings must be non-null, because the next statement dereferences it and
     * would throw NullPointerException during construction.
     */
    MYWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
        // Runs once per wrapper, so each wrapper starts from mode 1 whatever the SDK default is. A
        // later setMixedContentMode call replaces this value.
        this.webSettings.setMixedContentMode(1);
    }

    @Override
    public boolean getAllowContentAccess() {
        return webSettings.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return webSettings.getAllowFileAccess();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        // Below Jelly Bean (API 16) the SDK is not asked at all and false is reported. This
        // matches the setter, which ignores writes on those levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            return webSettings.getAllowFileAccessFromFileURLs();
        }
        return false;
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        // Same API 16 gate as getAllowFileAccessFromFileURLs: older devices always read false
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            return webSettings.getAllowUniversalAccessFromFileURLs();
        }
        return false;
    }

    @Override
    public boolean getBlockNetworkImage() {
        return webSettings.getBlockNetworkImage();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return webSettings.getBuiltInZoomControls();
    }

    @Override
    public int getCacheMode() {
        return webSettings.getCacheMode();
    }

    @Override
    public String getCursiveFontFamily() {
        return webSettings.getCursiveFontFamily();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return webSettings.getDatabaseEnabled();
    }

    @Override
    public String getDatabasePath() {
        return webSettings.getDatabasePath();
    }

    @Override
    public int getDefaultFixedFontSize() {
        return webSettings.getDefaultFixedFontSize();
    }

    @Override
    public int getDefaultFontSize() {
        return webSettings.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return webSettings.getDefaultTextEncodingName();
    }

    // Not supported by this shell
    @Override
    public String getDefaultUserAgent(Context context) {
        // The context argument is ignored, so callers must handle a null result. Use
        // getUserAgentString for the value the SDK actually holds.
        return null;
    }

    @Override
    public APWebSettings.ZoomDensity getDefaultZoom() {
        // Maps across the two enums by constant name, so it only works while both enums use
        // identical names. A constant that exists only in the SDK enum makes valueOf throw
        // IllegalArgumentException, and a null from the SDK throws NullPointerException.
        return APWebSettings.ZoomDensity.valueOf(webSettings.getDefaultZoom().name());
    }

    @Override
    public boolean getDisplayZoomControls() {
        return webSettings.getDisplayZoomControls();
    }

    @Override
    public boolean getDomStorageEnabled() {
        return webSettings.getDomStorageEnabled();
    }

    @Override
    public String getFantasyFontFamily() {
        return webSettings.getFantasyFontFamily();
    }

    @Override
    public String getFixedFontFamily() {
        return webSettings.getFixedFontFamily();
    }

    @Override
    public Object getInnerWebSettings(){
       // Returns null, so callers cannot reach the wrapped SDK object through this interface.
       return null;
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return webSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return webSettings.getJavaScriptEnabled();
    }

    @Override
    public APWebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        // Same name-based mapping as getDefaultZoom, with the same failure on a name that exists
        // only in the SDK enum.
        return APWebSettings.LayoutAlgorithm.valueOf(webSettings.getLayoutAlgorithm().name());
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return webSettings.getLoadWithOverviewMode();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return webSettings.getLoadsImagesAutomatically();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        // Gated at Jelly Bean MR1 (API 17); lower levels report false without asking the SDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return webSettings.getMediaPlaybackRequiresUserGesture();
        }else{
            return false;
        }
    }

    /**
     * Does nothing; the flag is discarded.
     */
    @Override
    public void setEnableFastScroller(boolean enable){
    }

    @Override
    public int getMinimumFontSize() {
        return webSettings.getMinimumFontSize();
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return webSettings.getMinimumLogicalFontSize();
    }

    @Override
    public APWebSettings.PluginState getPluginState() {
        // Name-based enum mapping, as in getDefaultZoom.
        return APWebSettings.PluginState.valueOf(webSettings.getPluginState().name());
    }

    @Override
    public String getSansSerifFontFamily() {
        return webSettings.getSansSerifFontFamily();
    }

    @Override
    public boolean getSaveFormData() {
        return webSettings.getSaveFormData();
    }

    @Override
    public boolean getSavePassword() {
        return webSettings.getSavePassword();
    }

    @Override
    public String getSerifFontFamily() {
        return webSettings.getSerifFontFamily();
    }

    @Override
    public String getStandardFontFamily() {
        return webSettings.getStandardFontFamily();
    }

    @Override
    public APWebSettings.TextSize getTextSize() {
        // Name-based enum mapping, as in getDefaultZoom.
        return APWebSettings.TextSize.valueOf(webSettings.getTextSize().name());
    }

    @Override
    public int getTextZoom() {
        return webSettings.getTextZoom();
    }

    @Override
    public boolean getUseWideViewPort() {
        return webSettings.getUseWideViewPort();
    }

    @Override
    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    @Override
    public void setAllowContentAccess(boolean aAllow) {
        webSettings.setAllowContentAccess(aAllow);
    }

    @Override
    public void setAllowFileAccess(boolean aAllow) {
        webSettings.setAllowFileAccess(aAllow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean aFlag) {
        // On API levels below 16 the write is dropped silently, and the matching getter reports
        // false there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            webSettings.setAllowFileAccessFromFileURLs(aFlag);
        }
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean aFlag) {
        // Same API 16 gate as setAllowFileAccessFromFileURLs: the write is lost on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            webSettings.setAllowUniversalAccessFromFileURLs(aFlag);
        }
    }

    @Override
    public void setAppCacheEnabled(boolean aFlag) {
        webSettings.setAppCacheEnabled(aFlag);
    }

    @Override
    public void setAppCachePath(String aAppCachePath) {
        webSettings.setAppCachePath(aAppCachePath);
    }

    @Override
    public void setBlockNetworkImage(boolean aFlag) {
        webSettings.setBlockNetworkImage(aFlag);
    }

    @Override
    public void setBuiltInZoomControls(boolean aEnabled) {
        webSettings.setBuiltInZoomControls(aEnabled);
    }

    @Override
    public void setCacheMode(int aMode) {
        webSettings.setCacheMode(aMode);
    }

    @Override
    public void setCursiveFontFamily(String aFont) {
        webSettings.setCursiveFontFamily(aFont);
    }

    @Override
    public void setDatabaseEnabled(boolean aFlag) {
        webSettings.setDatabaseEnabled(aFlag);
    }

    @Override
    public void setDatabasePath(String aDatabasePath) {
        webSettings.setDatabasePath(aDatabasePath);
    }

    @Override
    public void setDefaultFixedFontSize(int aSize) {
        webSettings.setDefaultFixedFontSize(aSize);
    }

    @Override
    public void setDefaultFontSize(int aSize) {
        webSettings.setDefaultFontSize(aSize);
    }

    @Override
    public void setDefaultTextEncodingName(String aEncoding) {
        webSettings.setDefaultTextEncodingName(aEncoding);
    }

    @Override
    public void setDisplayZoomControls(boolean aEnabled) {
        webSettings.setDisplayZoomControls(aEnabled);
    }

    @Override
    public void setDomStorageEnabled(boolean aFlag) {
        webSettings.setDomStorageEnabled(aFlag);
    }

    @Override
    public void setFantasyFontFamily(String aFont) {
        webSettings.setFantasyFontFamily(aFont);
    }

    @Override
    public void setFixedFontFamily(String aFont) {
        webSettings.setFixedFontFamily(aFont);
    }

    @Override
    public void setGeolocationDatabasePath(String aGeoLocationDatabasePath) {
        webSettings.setGeolocationDatabasePath(aGeoLocationDatabasePath);
    }

    @Override
    public void setGeolocationEnabled(boolean aFlag) {
        webSettings.setGeolocationEnabled(aFlag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean aFlag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(aFlag);
    }

    @Override
    public void setJavaScriptEnabled(boolean aFlag) {
        webSettings.setJavaScriptEnabled(aFlag);
    }

    @Override
    public void setLayoutAlgorithm(APWebSettings.LayoutAlgorithm algorithm) {

        WebSettings.LayoutAlgorithm layoutAlgorithm = null;
        // A switch on an enum throws NullPointerException when algorithm is null, so callers must
        // pass a value.
        switch (algorithm) {
            case NARROW_COLUMNS:
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
                break;
            case NORMAL:
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
                break;
            case SINGLE_COLUMN:
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
                break;
            case TEXT_AUTOSIZING:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
                }
                break;
            default:

                break;
        }

        if (layoutAlgorithm != null) {
            webSettings.setLayoutAlgorithm(layoutAlgorithm);
        }
    }

    @Override
    public void setLoadWithOverviewMode(boolean aOverview) {
        webSettings.setLoadWithOverviewMode(aOverview);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean aFlag) {
        webSettings.setLoadsImagesAutomatically(aFlag);

    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean aRequire) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // The method can be missing from the SDK at run time even on API 17 and up. The
            // NoSuchMethodError is logged and swallowed, so the setting keeps its old value and
            // the caller sees no failure.
            try{
                webSettings.setMediaPlaybackRequiresUserGesture(aRequire);
            }catch (NoSuchMethodError error){
                H5Log.e("AndroidWebSettings", "There is no method some models.",error);
            }

        }
    }

    @Override
    public void setMinimumFontSize(int aSize) {
        webSettings.setMinimumFontSize(aSize);
    }

    @Override
    public void setMinimumLogicalFontSize(int aSize) {
        webSettings.setMinimumLogicalFontSize(aSize);
    }

    @Override
    public void setMixedContentMode(int aMode) {
        // Overwrites the mode 1 the constructor applied.
        webSettings.setMixedContentMode(aMode);
    }

    @Override
    public void setNeedInitialFocus(boolean aFlag) {
        webSettings.setNeedInitialFocus(aFlag);
    }

    /**
     * Does nothing; the page count is discarded.
     */
    @Override
    public void setPageCacheCapacity(int aPageCount) {

    }

    @Override
    public void setPluginState(APWebSettings.PluginState aPluginState) {

        // Same null-sentinel pattern as setLayoutAlgorithm: only OFF, ON and ON_DEMAND map, and
        // any other constant leaves null, so no SDK call is made. A null argument throws
        // NullPointerException in the switch.
        WebSettings.PluginState pluginState = null;
        switch (aPluginState) {
            case OFF:
                pluginState = WebSettings.PluginState.OFF;
                break;
            case ON:
                pluginState = WebSettings.PluginState.ON;
                break;
            case ON_DEMAND:
                pluginState = WebSettings.PluginState.ON_DEMAND;
                break;

        }

        if (pluginState != null) {
            webSettings.setPluginState(pluginState);
        }
    }

    @Override
    public void setSansSerifFontFamily(String aFont) {
        webSettings.setSansSerifFontFamily(aFont);
    }

    @Override
    public void setSaveFormData(boolean aSave) {
        webSettings.setSaveFormData(aSave);
    }

    @Override
    public void setSavePassword(boolean aSave) {
        webSettings.setSavePassword(aSave);
    }

    @Override
    public void setSerifFontFamily(String aFont) {
        webSettings.setSerifFontFamily(aFont);
    }

    @Override
    public void setStandardFontFamily(String aFont) {
        webSettings.setStandardFontFamily(aFont);
    }

    @Override
    public void setSupportMultipleWindows(boolean aSupport) {
        webSettings.setSupportMultipleWindows(aSupport);
    }

    @Override
    public void setSupportZoom(boolean aSupportZoom) {
        webSettings.setSupportZoom(aSupportZoom);
    }

    @Override
    public void setTextSize(APWebSettings.TextSize aSize) {

        // Only the five listed sizes map; any other constant leaves null, and the SDK's current
        // text size stays. A null argument throws NullPointerException when the switch runs.
        WebSettings.TextSize textSize = null;
        switch (aSize) {
            case LARGER:
                textSize = WebSettings.TextSize.LARGER;
                break;
            case LARGEST:
                textSize = WebSettings.TextSize.LARGEST;
                break;
            case NORMAL:
                textSize = WebSettings.TextSize.NORMAL;
                break;
            case SMALLER:
                textSize = WebSettings.TextSize.SMALLER;
                break;
            case SMALLEST:
                textSize = WebSettings.TextSize.SMALLEST;
                break;

        }

        // Skipping the call when nothing mapped keeps the earlier size instead of passing null to
        // the SDK.
        if (textSize != null) {
            webSettings.setTextSize(textSize);
        }

    }

    @Override
    public void setTextZoom(int aTextZoom) {
        webSettings.setTextZoom(aTextZoom);
    }

    @Override
    public void setUseWideViewPort(boolean aUse) {
        webSettings.setUseWideViewPort(aUse);
    }

    @Override
    public void setUserAgentString(String aUserAgent) {
        // The value is stored in the SDK and read back by getUserAgentString; getDefaultUserAgent
        // does not see it.
        webSettings.setUserAgentString(aUserAgent);
    }

    @Override
    public boolean supportMultipleWindows() {
        // Reads the flag written by setSupportMultipleWindows, since both go to the same SDK
        // object.
        return webSettings.supportMultipleWindows();
    }

    @Override
    public boolean supportZoom() {
        // Reads the flag written by setSupportZoom.
        return webSettings.supportZoom();
    }


}
