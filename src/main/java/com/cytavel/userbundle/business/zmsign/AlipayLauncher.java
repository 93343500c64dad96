/*
 * Opens an Alipay link built by prefixing the given url with one of two app scheme prefixes, using
 * an ACTION_VIEW intent. When the Alipay package is not installed, the whole scheme link is
 * URI-encoded and appended to a web page address instead.
 */
package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.publicbundle.utils.AppSettingsHelper;

public class AlipayLauncher {
    private static final String ALIPAY_APP_URL = "alipays://platformapi/startapp?appId=20000067&url=";
    private static final String ALIPAY_SIGN_URL = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";
    private static final String ALIPAY_WEB_URL = "http://d.alipay.com/i/index.htm?iframeSrc=";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static void openAlipayUrl(Context context, String url) {
        launchAlipay(context, url, ALIPAY_APP_URL);
    }

    // Opens the Alipay app when installed, otherwise its web landing page.
    private static void launchAlipay(Context context, String url, String mark) {
        // The url is appended as given, so callers pass it already suited to the prefix's trailing
        // query parameter.
        String qrcodeContent = mark + url;
        Intent intent = null;
        if (AppSettingsHelper.isAppInstalled(context, ALIPAY_PACKAGE)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qrcodeContent));
        } else {
            // Encoding keeps the scheme link's own separators from merging into the web address's
            // query.
            Uri uri = Uri.parse(ALIPAY_WEB_URL + Uri.encode(qrcodeContent));
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        context.startActivity(intent);
    }

    public static void openAlipaySign(Context context, String url) {
        launchAlipay(context, url, ALIPAY_SIGN_URL);
    }
}
