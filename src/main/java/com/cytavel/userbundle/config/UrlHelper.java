package com.cytavel.userbundle.config;

import java.util.Map;

/** Builds H5 URLs. */
public final class UrlHelper {

    private UrlHelper() {
    }

    /** The page's URL under a base URL: one "/" between them. */
    public static String appendPage(String baseUrl, String page) {
        return baseUrl.endsWith("/") ? baseUrl + page : baseUrl + "/" + page;
    }

    /**
     * Appends params as "k=v" pairs joined by "&", after "?" (or "&" when the url already has a
     * query). Null values are sent as "".
     */
    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
