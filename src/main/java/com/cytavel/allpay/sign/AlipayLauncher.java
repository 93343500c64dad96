/*
 * Builds an Alipay link by putting a fixed prefix in front of the caller's string, then starts a
 * VIEW intent for it. If the Alipay app is not installed, the whole link is percent-encoded and
 * wrapped in a web page address instead. openAppUrl, openSignParams and openRaw differ only in the
 * prefix they hand to launchIntent.
 */
package com.cytavel.allpay.sign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.allpay.utils.AlipayInstallChecker;

public class AlipayLauncher {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String ALIPAY_URL_PREFIX = "alipays://platformapi/startapp?appId=60000157&url=";
    private static final String WEB_URL_PREFIX = "http://d.alipay.com/i/index.htm?iframeSrc=";
    private static final String ALIPAY_SIGN_PREFIX = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";

    public static void openAppUrl(Context context, String url) {
       launchIntent(context,url,ALIPAY_URL_PREFIX);
    }

    /**
     * The url is joined to the prefix as given, with no encoding, so callers must pass it already
     * in the form that prefix expects.
     */
    private static void launchIntent(Context context, String url, String prefix ){
        String realUrl = prefix + url;
        // install check
        Intent intent;
        if (AlipayInstallChecker.isAlipayInstalled(context)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl));
        } else {
            // Encoding the full link keeps its own '?', '&' and '=' inside the single iframeSrc
            // value, rather than letting them split into separate parameters of the web address.
            Uri uri = Uri.parse(WEB_URL_PREFIX + Uri.encode(realUrl));
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        context.startActivity(intent);
    }

    public static void openRaw(Context context, String url) {
        // An empty prefix means the caller's url is used as the complete link.
        launchIntent(context, url,"");
    }

    public static void openSignParams(Context context, String signParams) {
        launchIntent(context, signParams,ALIPAY_SIGN_PREFIX);
    }

}
