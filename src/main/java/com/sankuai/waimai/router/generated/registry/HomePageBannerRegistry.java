/*
 * Registers the home-page advertising classes with ServiceLoader: one Lego banner card, two dialog
 * interceptors, three BaseView adapters and one preloader. Keys are short names rather than class
 * names.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.advertbundle.ads.homepage.ActivityAppUsageSceneInterceptor;
import com.cytavel.advertbundle.ads.homepage.HomeAdPopupInterceptor;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterImp;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterV3;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerPreloader;
import com.cytavel.advertbundle.ads.homepage.giftcard.NewHomeGiftPositionImp;
import com.cytavel.homepage.preload.service.HomePreloadService;
import com.cytavel.library.lego.protocol.LegoCard;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor;
import com.sankuai.waimai.router.service.ServiceLoader;

public class HomePageBannerRegistry {
    public static void register() {
        // "homepage_banner_3" is used under LegoCard here and again under BaseView below, each
        // time with a different class.
        ServiceLoader.put(LegoCard.class, "homepage_banner_3", HomePageBannerCard.class, false);
        ServiceLoader.put(HomeDialogInterceptor.class, "activityAppUsageScene", ActivityAppUsageSceneInterceptor.class, false);
        ServiceLoader.put(HomeDialogInterceptor.class, "marketAd", HomeAdPopupInterceptor.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner_3", HomePageBannerAdapterV3.class, false);
        ServiceLoader.put(BaseView.class, "homepage_gift", NewHomeGiftPositionImp.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner", HomePageBannerAdapterImp.class, false);
        // The preloader is the only entry in this file that passes true as the final flag.
        ServiceLoader.put(HomePreloadService.class, "HomePageBannerAdCardPreload", HomePageBannerPreloader.class, true);
    }
}
