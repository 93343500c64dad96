/*
 * Reads and builds short links for scan codes. A link is accepted only when its host equals HOST,
 * and its code is taken from the first non-empty query parameter in the order n, m, e, x. Parse
 * failures throw QRCodeParseError.
 */
package com.cytavel.scancode.helper;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 新扫码框架短链解析类
 */
public class ShortLinkParser {

    private static final String HOST = "shortlink.example";

    @SuppressWarnings("RedundantIfStatement")
    public static String extractCodeValue(String shortLink) {
        Uri parser = Uri.parse(shortLink);
        // Any other host, including a link with no host, is rejected with QRCodeParseError.
        if (!HOST.equals(parser.getHost())) {
            throw new QRCodeParseError("请扫描正确的二维码");
        }

        String nValue = parser.getQueryParameter("n");
        String mValue = parser.getQueryParameter("m");
        String eValue = parser.getQueryParameter("e");
        String xValue = parser.getQueryParameter("x");

        // Example: with n empty and m=abc, abc is returned even when e or x is also set.
        if (!TextUtils.isEmpty(nValue))
            return nValue;
        if (!TextUtils.isEmpty(mValue))
            return mValue;
        if (!TextUtils.isEmpty(eValue))
            return eValue;
        if (!TextUtils.isEmpty(xValue))
            return xValue;
        throw new QRCodeParseError("请扫描正确的二维码");

    }

    public static boolean hasEParameter(final String shortLink) {
        Uri parser = Uri.parse(shortLink);
        if (!HOST.equals(parser.getHost())) {
            // Unlike extractCodeValue, a wrong host gives false here rather than an exception.
            return false;
        }
        String eValue = parser.getQueryParameter("e");
        return !TextUtils.isEmpty(eValue);
    }

    public static boolean hasXParameter(final String shortLink) {
        Uri parser = Uri.parse(shortLink);
        if (!HOST.equals(parser.getHost())) {
            return false;
        }
        String xValue = parser.getQueryParameter("x");
        return !TextUtils.isEmpty(xValue);
    }

    public static String buildShortLink(String code) {
        if (TextUtils.isEmpty(code)) {
            throw new QRCodeParseError("二维码不能为空");
        }

        // The result carries the code in n, so extractCodeValue reads it back first.
        return "http://shortlink.example?n=" + code;
    }
}
