/*
 * Builds the redirect addresses that SignAndGrantActivity matches. Each one is a fixed path added
 * to the scheme path taken from the init config.
 */
package com.cytavel.allpay.sign;

import com.cytavel.allpay.init.InitConfig;
import com.cytavel.allpay.init.InitManager;
import com.cytavel.allpay.init.SchemePayConfig;

public class SignUrls {

    public static String getSuccessUrl() {
        return getSchemeBase() + "/paysign/success";
    }

    public static String getFailUrl() {
        return getSchemeBase() + "/paysign/fail";
    }

    public static String getWebSignUrl() {
        return getSchemeBase() + "/web_sign_ali";
    }

    public static String getSignUrl() {
        return getSchemeBase() + "/sign";
    }

    /**
     * Returns an empty string when the config or its scheme config is missing, so that
     * getFailUrl() then gives just "/paysign/fail".
     */
    private static String getSchemeBase() {
        InitConfig config = InitManager.getConfig();
        if (null != config) {
            SchemePayConfig schemePayConfig = config.getSchemePayConfig();
            if (null != schemePayConfig) {
                return schemePayConfig.getSchemePath();
            }
        }
        return "";
    }
}
