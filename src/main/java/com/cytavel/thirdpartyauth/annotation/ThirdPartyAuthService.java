package com.cytavel.thirdpartyauth.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a third-party auth platform; name is the platform key ("ALIPAY", "CMCC", "MOBTECH"). HLPlatformServiceInit registers each marked class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ThirdPartyAuthService {
    String name();
}
