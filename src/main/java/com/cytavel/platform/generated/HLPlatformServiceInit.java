package com.cytavel.platform.generated;

import com.carykey.hybrid.annotation.HybridService;
import com.hello.skrecharge.business.common.container.hybird.SKTabbarBridgeService;
import com.hello.skrecharge.business.common.hybrid.SKAppUtilsHybridService;
import com.cytavel.ads.jsservice.MarketingExposeHybridService;
import com.cytavel.advertbundle.sparrow.OrderShareRedPacketService;
import com.cytavel.advertbundle.hybrid.service.HybridAdvertService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingService;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.bifrost.jsbridge.hybrid.HybridContextService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridLocationService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2;
import com.cytavel.bifrost.jsbridge.hybrid.HybridUIService;
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.HybridScreenShotService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridBusinessService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridNavBarService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridShareService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdPayServie;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUBTBridgeService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUserService;
import com.cytavel.cmccauth.handler.CMCCPlatform;
import com.cytavel.component.cache.sparrow.CacheSparrowService;
import com.cytavel.digital.hybrid.HybridCommonService;
import com.cytavel.digital.hybrid.HybridDigitalSecurityService;
import com.cytavel.digital.hybrid.HybridDigitalService;
import com.cytavel.driverauthmethod.hybrid.HybridDriverAuthService;
import com.cytavel.h5offline.prerequest.HybridHitchService;
import com.cytavel.h5offline.prerequest.PreRequestHybridService;
import com.cytavel.h5offline.track.H5PerformanceHybridService;
import com.cytavel.identityverify.hybrid.HybridIdentityVerifyService;
import com.cytavel.messagekit.hybrid.HLMessageHybridService;
import com.cytavel.middle.securitycenter.birdge.SecurityCenterBridge;
import com.cytavel.mobtechauth.handler.MobTechPlatform;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.payservice.HybridAllPayService;
import com.cytavel.payservice.HybridBalanceService;
import com.cytavel.payservice.HybridThirdPayService;
import com.cytavel.platform.scan.internal.hybrid.ScanHybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.rewardad.bridge.HybridRewardAdService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.thirdpartyalipay.AliPayPlatform;
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService;
import com.cytavel.userbundle.hybrid.UserHybridService;
import com.cytavel.wechatauth.hybrid.AppAuthHybridService;
import com.cytavel.abtest.sparrow.GalileoSparrowService;
import com.cytavel.advertbundle.sparrow.OpenUrlService;
import com.rentatix.sinan.service.CompassService;
import com.cytavel.rewardad.bridge.RewardAdSparrowService;

/**
 * Hands one entry per annotated class to HLPlatformServiceLoader. These cover hybrid bridges,
 * third-party pay, sparrow services and third-party auth, each grouped by its annotation type.
 */
public class HLPlatformServiceInit {
    
    /**
     * Every call passes four arguments in the same order: the annotation class, a key string, the
     * annotation's attributes as JSON text, and the class to register. Calling init() twice
     * repeats every put, and what that does is up to HLPlatformServiceLoader.put.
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
            HybridAllPayService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridBalanceService",
            "{\"name\":\"PlatformBalance\"}",
            HybridBalanceService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridThirdPayService",
            "{\"name\":\"NewAllPay\"}",
            HybridThirdPayService.class
        );

        // In Java source "business\\/user" is the text business\/user. The JSON escape \/ decodes
        // to a plain slash, so the name read back is business/user. Every name with a slash below
        // follows the same rule.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/hybrid/UserHybridService",
            "{\"name\":\"business\\/user\"}",
            UserHybridService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridBusinessService",
            "{\"name\":\"Business\"}",
            HybridBusinessService.class
        );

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
            HybridPayService.class
        );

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

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdPayServie",
            "{\"name\":\"ThirdPay\"}",
            HybridThirdPayServie.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdService",
            "{\"name\":\"Third\"}",
            HybridThirdService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUBTBridgeService",
            "{\"name\":\"UBTBridge\"}",
            HybridUBTBridgeService.class
        );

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
            MarketingExposeHybridService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/identityverify/hybrid/HybridIdentityVerifyService",
            "{\"name\":\"identityVerify\"}",
            HybridIdentityVerifyService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge",
            "{\"name\":\"safeCenter\"}",
            SecurityCenterBridge.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridLocationService",
            "{\"name\":\"location\"}",
            HybridLocationService.class
        );

        // Written fully qualified because the bundlelibrary HybridSystemService is already
        // imported under the same simple name. The two register different names, "SystemUtil" and
        // "system".
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridSystemService",
            "{\"name\":\"system\"}",
            com.cytavel.bifrost.jsbridge.hybrid.HybridSystemService.class
        );

        // This entry and the HybridThirdService entry both carry the name "Third", and only their
        // keys and classes differ. Anything that looks services up by name alone meets two
        // entries, so check both before renaming either.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridThirdServiceV2",
            "{\"name\":\"Third\"}",
            HybridThirdServiceV2.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService",
            "{\"name\":\"ui\"}",
            HybridUIService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/screenshot/HybridScreenShotService",
            "{\"name\":\"ScreenShot\"}",
            HybridScreenShotService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContextService",
            "{\"name\":\"context\"}",
            HybridContextService.class
        );

        // Fully qualified for the same reason as the bifrost system service, since bundlelibrary's
        // HybridShareService is imported. Its name "share" differs from that class's "Share" only
        // by case.
        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridShareService",
            "{\"name\":\"share\"}",
            com.cytavel.bifrost.jsbridge.hybrid.HybridShareService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/digital/hybrid/HybridDigitalSecurityService",
            "{\"name\":\"skUtils\\/security\"}",
            HybridDigitalSecurityService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/digital/hybrid/HybridCommonService",
            "{\"name\":\"business\\/finance\"}",
            HybridCommonService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/digital/hybrid/HybridDigitalService",
            "{\"name\":\"business\\/sk\"}",
            HybridDigitalService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridAdvertService",
            "{\"name\":\"MarketingUbtEvent\"}",
            HybridAdvertService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingService",
            "{\"name\":\"business\\/marketing\"}",
            HybridMarketingService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/hello/skrecharge/business/common/container/hybird/SKTabbarBridgeService",
            "{\"name\":\"business\\/finance_tabbar\"}",
            SKTabbarBridgeService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/hello/skrecharge/business/common/hybrid/SKAppUtilsHybridService",
            "{\"name\":\"SKAppUtils\"}",
            SKAppUtilsHybridService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/track/H5PerformanceHybridService",
            "{\"name\":\"platform\\/h5\"}",
            H5PerformanceHybridService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/HybridHitchService",
            "{\"name\":\"business\\/h5offline\"}",
            HybridHitchService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/PreRequestHybridService",
            "{\"name\":\"business\\/ajax\"}",
            PreRequestHybridService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/driverauthmethod/hybrid/HybridDriverAuthService",
            "{\"name\":\"business\\/hitch\"}",
            HybridDriverAuthService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/messagekit/hybrid/HLMessageHybridService",
            "{\"name\":\"business\\/message\"}",
            HLMessageHybridService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rewardad/bridge/HybridRewardAdService",
            "{\"name\":\"rewardAd\"}",
            HybridRewardAdService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/platform/scan/internal/hybrid/ScanHybridService",
            "{\"name\":\"business\\/scan\"}",
            ScanHybridService.class
        );

        HLPlatformServiceLoader.put(
            HybridService.class,
            "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/wechatauth/hybrid/AppAuthHybridService",
            "{\"name\":\"authService\\/tripartite\"}",
            AppAuthHybridService.class
        );

        // "ALIPAY" is also used below under ThirdPartyAuthService. The two entries differ in
        // annotation class and key prefix, so they must not be merged into one.
        HLPlatformServiceLoader.put(
            ThirdPartyPayService.class,
            "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/thirdpartyalipay/AliPayPlatform",
            "{\"name\":\"ALIPAY\"}",
            AliPayPlatform.class
        );

        // SparrowService attributes use the JSON key "value" rather than "name". The JSON must
        // follow each annotation's own attribute name. Here the key's class path,
        // HelloCacheSparrowService, and the registered class, CacheSparrowService, differ. The key
        // stays as written and is not rebuilt from the class.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService",
            "{\"value\":\"cache\"}",
            CacheSparrowService.class
        );

        // The key's class path, AbTestSparrowService, and the registered class,
        // GalileoSparrowService, differ, so edit the key and class independently.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/abtest/sparrow/AbTestSparrowService",
            "{\"value\":\"galileosdk\"}",
            GalileoSparrowService.class
        );

        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OpenUrlService",
            "{\"value\":\"marketing\"}",
            OpenUrlService.class
        );

        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OrderShareRedPacketService",
            "{\"value\":\"OrderShareRedPacket\"}",
            OrderShareRedPacketService.class
        );

        // The key names CompassSparrowService in com/rentatix/sinan/sparrow, while the class
        // passed is CompassService from the service package.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/rentatix/sinan/sparrow/CompassSparrowService",
            "{\"value\":\"compass\"}",
            CompassService.class
        );

        // "rewardAd" is also the name of HybridRewardAdService under HybridService. Here it sits
        // under SparrowService with a different key prefix, and the key names
        // SparrowRewardAdService while the class is RewardAdSparrowService.
        HLPlatformServiceLoader.put(
            SparrowService.class,
            "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/rewardad/bridge/SparrowRewardAdService",
            "{\"value\":\"rewardAd\"}",
            RewardAdSparrowService.class
        );

        HLPlatformServiceLoader.put(
            ThirdPartyAuthService.class,
            "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/alipayauth/handler/AliPayAuthPlatform",
            "{\"name\":\"ALIPAY\"}",
            AliPayAuthPlatform.class
        );

        HLPlatformServiceLoader.put(
            ThirdPartyAuthService.class,
            "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/cmccauth/handler/CMCCPlatform",
            "{\"name\":\"CMCC\"}",
            CMCCPlatform.class
        );

        HLPlatformServiceLoader.put(
            ThirdPartyAuthService.class,
            "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/mobtechauth/handler/MobTechPlatform",
            "{\"name\":\"MOBTECH\"}",
            MobTechPlatform.class
        );

    }
}
