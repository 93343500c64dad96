package com.cytavel.advertbundle.ads.homepage.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavel.homepage.preload.model.HomePreloadEntity;
import com.cytavel.homepage.preload.model.HomePreloadImage;
import com.cytavel.homepage.preload.service.HomePreloadService;
import com.cytavel.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner's preload, as the card finds it: from the kept ad of the banner's unit, taken once. */
@RunWith(RobolectricTestRunner.class)
public class HomePageBannerPreloaderTest {

    private static HomePageBannerPreloader keep(String creative) {
        RuntimeEnvironment.getApplication().getSharedPreferences("hb_ads_cache", Context.MODE_PRIVATE).edit()
                .putString("11f4fe7bbbaa467ca6e4af1e8e82124f", "{\"impid\":\"11f4fe7bbbaa467ca6e4af1e8e82124f\","
                        + "\"creative\":[" + creative + "]}").commit();
        return (HomePageBannerPreloader) Router.getNamedService(HomePreloadService.class, "HomePageBannerAdCardPreload");
    }

    @Test
    public void imageAdNamesItsImageAtBannerSizeAndIsTakenOnce() {
        HomePageBannerPreloader preloader = keep("{\"templateId\":\"temp_img\",\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/b.png\"}}}");

        HomePreloadEntity entity = preloader.asyncPreloadHomeEntity(RuntimeEnvironment.getApplication());

        HomePreloadImage image = entity.getPreloadImages().get(0);
        assertEquals("http://127.0.0.1:1/b.png", image.getImageUrl());
        assertEquals((int) (image.getImageWidth() * 0.22408964f), image.getImageHeight());
        assertSame(preloader, Router.getNamedService(HomePreloadService.class, "HomePageBannerAdCardPreload"));
        assertNotNull(preloader.useData());
        assertFalse(preloader.hasCacheData());
        assertNull(preloader.useData());
    }

    @Test
    public void styleAdNamesNoImageButKeepsTheAd() {
        HomePageBannerPreloader preloader = keep("{\"templateId\":\"temp_style\",\"modeSegment\":{\"segment\":{\"styleUrl\":\"\"}}}");

        assertNull(preloader.asyncPreloadHomeEntity(RuntimeEnvironment.getApplication()));
        assertTrue(preloader.hasCacheData());
    }
}
