/*
 * Appends key=value pairs to a URL string, choosing '?' or '&' by whether the URL already contains
 * '?'. appendAccessOrigin is the single-pair case using the accessOrigin key. Keys and values are
 * appended as given, without encoding.
 */
package com.cytavel.advertbundle.utils;

import android.text.TextUtils;

import com.cytavel.advertbundle.config.AdvertConfigKeys;

/**
 * <p>处理url工具类</p>
 *
 */
public class UrlUtils {
    /**
     * 组装接入方
     */
    public static String appendAccessOrigin(String url, String acccessOrign) {
        return appendQueryParams(url, AdvertConfigKeys.accessOriginKey, acccessOrign);
    }

    /**
     * 组装url参数
     *
     * @param url    并不能保证是url（只要最后拼接得到可用的带参数url即可）
     * @param params 组装参数会自动处理问号(?)以及&的情况 key,value 成对，一个参数需传两位
     * @return 返回包含参数的url
     */
    public static String appendQueryParams(String url, String... params) {
        // 跳过空的情况
        if (TextUtils.isEmpty(url)) {
            // Returns "" rather than null for empty input.
            return "";
        }

        // Only an explicit null array reaches this branch. An empty array skips the loop and also
        // returns the URL unchanged.
        if (params == null) {
            return url;
        }

        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
        }

        StringBuilder sb = new StringBuilder();
        boolean hasQuestionMark = url.contains("?");
        for (int i = 0, len = params.length; i < len; i += 2) {
            // Example: "a/b" with ("k","v","x","y") gives "a/b?k=v&x=y", while "a/b?z=1" gives
            // "a/b?z=1&k=v&x=y".
            if (!hasQuestionMark && i == 0) {
                sb.append('?');
                sb.append(params[i]).append('=').append(params[i + 1]);
            } else {
                sb.append('&');
                sb.append(params[i]).append('=').append(params[i + 1]);
            }
        }

        return url + sb.toString();
    }

}
