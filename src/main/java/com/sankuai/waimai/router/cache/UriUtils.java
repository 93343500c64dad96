package com.sankuai.waimai.router.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.Debugger;

import java.util.Map;

public class UriUtils {

    /**
     * Appends only keys that are non-empty and absent from the Uri, so existing parameters win; on
     * any exception it reports through Debugger.fatal and returns the original Uri.
     */
    public static Uri appendParams(Uri oldUri, Map<String, String> attrs) {
        if (oldUri == null || attrs == null || attrs.isEmpty()) {
            return oldUri;
        }
        Uri.Builder builder = oldUri.buildUpon();
        try {
            for (String key : attrs.keySet()) {
                if (!TextUtils.isEmpty(key) && oldUri.getQueryParameter(key) == null) {
                    builder.appendQueryParameter(key, attrs.get(key));
                }
            }
            return builder.build();
        } catch (Exception e) {
            Debugger.fatal(e);
            return oldUri;
        }
    }

    public static String uriKey(Uri uri) {
        if (uri == null) {
            return null;
        }
        return schemeHostKey(uri.getScheme(), uri.getHost());
    }

    /**
     * 统一大小写拼写
     */
    public static String normalize(String s) {
        return !TextUtils.isEmpty(s) ? s.toLowerCase() : s;
    }

    public static String schemeHostKey(String scheme, String host) {
        return nullToEmpty(normalize(scheme)) + "://" + nullToEmpty(normalize(host));
    }

    public static boolean isEmpty(Object[] objects) {
        return objects == null || objects.length == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * A null path stays null; "a/b" becomes "/a/b", and "/a" is returned unchanged.
     */
    public static String ensureLeadingSlash(String path) {
        if (path != null && !path.startsWith("/")) {
            return "/" + path;
        }
        return path;
    }
}
