/*
 * Registers service bindings with HLPlatformServiceLoader by calling its static put once per
 * binding, all inside init(). Each call passes four things: the annotation type, a key, that
 * annotation's attributes as a JSON object, and the implementing class. The annotation type is
 * HybridService, ThirdPartyPayService, SparrowService or ThirdPartyAuthService. The class is given
 * either as a class literal or as a fully qualified name string. The class holds no state of its
 * own, and the registrations happen only when something calls init(), which nothing in this file
 * does.
 */
package com.cytavel.platform.generated;

import com.carykey.hybrid.annotation.HybridService;
import com.hello.skrecharge.business.common.hybrid.SKAppUtilsHybridService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridShareService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUserService;
import com.cytavel.component.cache.sparrow.CacheSparrowService;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService;
import com.cytavel.abtest.sparrow.GalileoSparrowService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridNavBarService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUBTBridgeService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridBusinessService;

/**
 * Has no fields and only the static init(), so callers use the class name and never need an
 * instance.
 */
public class HLPlatformServiceInit {
    
    /**
     * Runs top to bottom with no branches or checks, making 48 put calls: 38 for HybridService,
     * then one for ThirdPartyPayService, six for SparrowService and three for
     * ThirdPartyAuthService. A second call repeats every put with identical arguments, and how the
     * loader treats a repeat is decided there, not here.
     */
    public static void init() {
        // The key is the annotation's JVM type descriptor, then "@", then a slash-separated class
        // path. For example, "Lcom/carykey/hybrid/annotation/HybridService;" + "@" +
        // "com/cytavel/payservice/HybridAllPayService". The key is its own literal, so moving or
        // renaming a class leaves it unchanged.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridAllPayService",
            "{\"name\":\"allpay\"}",
            "com.cytavel.payservice.HybridAllPayService"
        );

        // Same four-argument shape as the first entry. Only the key's class path, the JSON name
        // and the class string change, and the key path and the string name the same class.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridBalanceService",
            "{\"name\":\"PlatformBalance\"}",
            "com.cytavel.payservice.HybridBalanceService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridThirdPayService",
            "{\"name\":\"NewAllPay\"}",
            "com.cytavel.payservice.HybridThirdPayService"
        );

        // The Java literal yields the JSON text {"name":"business\/user"}. Since JSON reads \/ as
        // a plain slash, the decoded name is business/user. Keep the doubled backslash in Java or
        // the JSON changes.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/hybrid/UserHybridService",
            "{\"name\":\"business\\/user\"}",
            "com.cytavel.userbundle.hybrid.UserHybridService"
        );

        // First entry passing a class literal, resolved through the import. Renaming or removing
        // HybridBusinessService then breaks compilation of this file, whereas the string entries
        // above are only text and compile whatever they say.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridBusinessService",
            "{\"name\":\"Business\"}",
            HybridBusinessService.class
        );

        // HybridNavBarService.class is passed again further down under the bifrost HybridUIService
        // key with name "ui". So one class is registered under two keys and two names.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridNavBarService",
            "{\"name\":\"NavBar\"}",
            HybridNavBarService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridPayService",
            "{\"name\":\"Pay\"}",
            "com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService"
        );

        // HybridShareService.class recurs below under the bifrost key with name "share". Names are
        // compared as exact strings, so "Share" and "share" are two different names.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridShareService",
            "{\"name\":\"Share\"}",
            HybridShareService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridSystemService",
            "{\"name\":\"SystemUtil\"}",
            HybridSystemService.class
        );

        // The key path and the class string both spell HybridThirdPayServie. Editing one without
        // the other would make the key and the class name different classes.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdPayServie",
            "{\"name\":\"ThirdPay\"}",
            "com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdPayServie"
        );

        // The name "Third" is used again by the HybridThirdServiceV2 entry. The two entries differ
        // in key and class but not in name.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdService",
            "{\"name\":\"Third\"}",
            HybridThirdService.class
        );

        // HybridUBTBridgeService.class is also passed for the h5offline H5PerformanceHybridService
        // key with name "platform/h5". That makes three class literals that each appear twice in
        // this method.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUBTBridgeService",
            "{\"name\":\"UBTBridge\"}",
            HybridUBTBridgeService.class
        );

        // Not the same as the UserHybridService entry above: a different class and key, and the
        // name "User" rather than "business/user".
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUserService",
            "{\"name\":\"User\"}",
            HybridUserService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/ads/jsservice/MarketingExposeHybridService",
            "{\"name\":\"MarketingExpose\"}",
            "com.cytavel.ads.jsservice.MarketingExposeHybridService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/identityverify/hybrid/HybridIdentityVerifyService",
            "{\"name\":\"identityVerify\"}",
            "com.cytavel.identityverify.hybrid.HybridIdentityVerifyService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge",
            "{\"name\":\"safeCenter\"}",
            "com.cytavel.middle.securitycenter.birdge.SecurityCenterBridge"
        );

        // The key's package is bifrost/jsbridge/hybrid, unlike the bundlelibrary entries above.
        // The names switch to lower case here ("location", "system", "context").
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridLocationService",
            "{\"name\":\"location\"}",
            "com.cytavel.bifrost.jsbridge.hybrid.HybridLocationService"
        );

        // The string names the bifrost HybridSystemService, not the imported bundlelibrary class
        // of the same simple name. A class literal here would need a fully qualified name because
        // that simple name is already taken by the import.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridSystemService",
            "{\"name\":\"system\"}",
            "com.cytavel.bifrost.jsbridge.hybrid.HybridSystemService"
        );

        // Shares the name "Third" with the HybridThirdService entry; only key and class tell the
        // two apart.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridThirdServiceV2",
            "{\"name\":\"Third\"}",
            "com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2"
        );

        // The bifrost "ui" bridge is the page-chrome bridge (title, status and navigation bar) that
        // bundlelibrary registers as "NavBar"; "system" and "Third" mirror its neighbours the same way.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService",
            "{\"name\":\"ui\"}",
            HybridNavBarService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/screenshot/HybridScreenShotService",
            "{\"name\":\"ScreenShot\"}",
            "com.cytavel.bifrost.jsbridge.hybrid.screenshot.HybridScreenShotService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContextService",
            "{\"name\":\"context\"}",
            "com.cytavel.bifrost.jsbridge.hybrid.HybridContextService"
        );

        // Its name "share" differs from bundlelibrary's "Share" only by case; the bifrost class is
        // that share bridge under the bifrost package, so both names give it.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridShareService",
            "{\"name\":\"share\"}",
            HybridShareService.class
        );

        // After JSON decoding the name is skUtils/security. Like business/finance and business/sk
        // below, it uses the same \/ escape as business/user.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/digital/hybrid/HybridDigitalSecurityService",
            "{\"name\":\"skUtils\\/security\"}",
            "com.cytavel.digital.hybrid.HybridDigitalSecurityService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/digital/hybrid/HybridCommonService",
            "{\"name\":\"business\\/finance\"}",
            "com.cytavel.digital.hybrid.HybridCommonService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/digital/hybrid/HybridDigitalService",
            "{\"name\":\"business\\/sk\"}",
            "com.cytavel.digital.hybrid.HybridDigitalService"
        );

        // The name is not derived from the class name: HybridAdvertService is registered as
        // "MarketingUbtEvent". The JSON is the only place the name comes from.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridAdvertService",
            "{\"name\":\"MarketingUbtEvent\"}",
            "com.cytavel.advertbundle.hybrid.service.HybridAdvertService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingService",
            "{\"name\":\"business\\/marketing\"}",
            "com.cytavel.advertbundle.hybrid.service.HybridMarketingService"
        );

        // Key paths are not limited to com/cytavel. This one and the next start with com/hello,
        // and the package segment "container/hybird" matches between key and string.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/hello/skrecharge/business/common/container/hybird/SKTabbarBridgeService",
            "{\"name\":\"business\\/finance_tabbar\"}",
            "com.hello.skrecharge.business.common.container.hybird.SKTabbarBridgeService"
        );

        // Class literal from the com.hello package. It relies on the SKAppUtilsHybridService
        // import at the top of the file, so that import must stay while this literal does.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/hello/skrecharge/business/common/hybrid/SKAppUtilsHybridService",
            "{\"name\":\"SKAppUtils\"}",
            SKAppUtilsHybridService.class
        );

        // The offline H5 page's performance calls (pushH5CompleteTime, getNativePerformanceTime,
        // getNativeWhiteScreenStatus) are UBTBridge's; the hitch service of the offline pages is
        // HybridDriverAuthService (its TAG is still "HybridHitchService").
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/track/H5PerformanceHybridService",
            "{\"name\":\"platform\\/h5\"}",
            HybridUBTBridgeService.class
        );

        // The key names HybridHitchService in h5offline/prerequest, yet the class string is the
        // same HybridDriverAuthService string passed at the "business/hitch" entry below. So that
        // class is registered under the names "business/h5offline" and "business/hitch".
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/HybridHitchService",
            "{\"name\":\"business\\/h5offline\"}",
            "com.cytavel.driverauthmethod.hybrid.HybridDriverAuthService"
        );

        // Decoded name business/ajax. Key path and class string both point to
        // PreRequestHybridService in h5offline/prerequest.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/PreRequestHybridService",
            "{\"name\":\"business\\/ajax\"}",
            "com.cytavel.h5offline.prerequest.PreRequestHybridService"
        );

        // Its own key, with the same class string as the HybridHitchService entry above.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/driverauthmethod/hybrid/HybridDriverAuthService",
            "{\"name\":\"business\\/hitch\"}",
            "com.cytavel.driverauthmethod.hybrid.HybridDriverAuthService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/messagekit/hybrid/HLMessageHybridService",
            "{\"name\":\"business\\/message\"}",
            "com.cytavel.messagekit.hybrid.HLMessageHybridService"
        );

        // The name "rewardAd" appears again in the SparrowService section. There it has a
        // different annotation, key and class.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rewardad/bridge/HybridRewardAdService",
            "{\"name\":\"rewardAd\"}",
            "com.cytavel.rewardad.bridge.HybridRewardAdService"
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/platform/scan/internal/hybrid/ScanHybridService",
            "{\"name\":\"business\\/scan\"}",
            "com.cytavel.platform.scan.internal.hybrid.ScanHybridService"
        );

        // Decoded name authService/tripartite, the only one here with that first segment.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/wechatauth/hybrid/AppAuthHybridService",
            "{\"name\":\"authService\\/tripartite\"}",
            "com.cytavel.wechatauth.hybrid.AppAuthHybridService"
        );

        // From here the annotation changes. The key's descriptor must match the first argument,
        // e.g. "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;" for
        // ThirdPartyPayService.class. "ALIPAY" recurs under ThirdPartyAuthService, with a
        // different annotation and key.
        HLPlatformServiceLoader.put(
            ThirdPartyPayService.class,
            "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/thirdpartyalipay/AliPayPlatform",
            "{\"name\":\"ALIPAY\"}",
            "com.cytavel.thirdpartyalipay.AliPayPlatform"
        );

        // SparrowService attributes use the key "value" instead of "name". The key names
        // HelloCacheSparrowService, while the class passed is the imported CacheSparrowService.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService",
            "{\"value\":\"cache\"}",
            CacheSparrowService.class
        );

        // The key names AbTestSparrowService, but the class literal is GalileoSparrowService from
        // the abtest.sparrow import. The value is "galileosdk".
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/abtest/sparrow/AbTestSparrowService",
            "{\"value\":\"galileosdk\"}",
            GalileoSparrowService.class
        );

        // Passed as a string like most entries. The value "marketing" is lower case, while the
        // next entry's value keeps the class-style spelling OrderShareRedPacket.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OpenUrlService",
            "{\"value\":\"marketing\"}",
            "com.cytavel.advertbundle.sparrow.OpenUrlService"
        );

        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OrderShareRedPacketService",
            "{\"value\":\"OrderShareRedPacket\"}",
            "com.cytavel.advertbundle.sparrow.OrderShareRedPacketService"
        );

        // The key names CompassSparrowService in com/rentatix/sinan/sparrow, while the class
        // passed is CompassService from the service package.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/rentatix/sinan/sparrow/CompassSparrowService",
            "{\"value\":\"compass\"}",
            "com.rentatix.sinan.service.CompassService"
        );

        // The key names SparrowRewardAdService, while the string names RewardAdSparrowService in
        // the same package. The words are swapped, so the key path and the class string name
        // different classes.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/rewardad/bridge/SparrowRewardAdService",
            "{\"value\":\"rewardAd\"}",
            "com.cytavel.rewardad.bridge.RewardAdSparrowService"
        );

        // ThirdPartyAuthService entries go back to the attribute key "name". Their values are
        // upper case, like the pay entry above.
        HLPlatformServiceLoader.put(
            ThirdPartyAuthService.class,
            "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/alipayauth/handler/AliPayAuthPlatform",
            "{\"name\":\"ALIPAY\"}",
            "com.cytavel.alipayauth.handler.AliPayAuthPlatform"
        );

        HLPlatformServiceLoader.put(
            ThirdPartyAuthService.class,
            "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/cmccauth/handler/CMCCPlatform",
            "{\"name\":\"CMCC\"}",
            "com.cytavel.cmccauth.handler.CMCCPlatform"
        );

        HLPlatformServiceLoader.put(
            ThirdPartyAuthService.class,
            "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/mobtechauth/handler/MobTechPlatform",
            "{\"name\":\"MOBTECH\"}",
            "com.cytavel.mobtechauth.handler.MobTechPlatform"
        );

    }
}
