package com.cytavel.platform.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2;
import com.cytavel.component.cache.sparrow.CacheSparrowService;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.thirdpartyalipay.AliPayPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the generated registrations give the bridge and sparrow lookups in the running app. */
@RunWith(RobolectricTestRunner.class)
public class HLPlatformServiceInitTest {

    @Test
    public void builtClassesAreFoundAndUnbuiltOnesLeftOut() {
        assertEquals(HybridSystemService.class, HLPlatformServiceLoader.find(HybridService.class, "name", "SystemUtil"));
        assertEquals(CacheSparrowService.class, HLPlatformServiceLoader.find(SparrowService.class, "value", "cache"));
        // "Third" is registered twice; the later one, the bifrost service that extends the bundlelibrary one, answers
        assertEquals(HybridThirdServiceV2.class, HLPlatformServiceLoader.find(HybridService.class, "name", "Third"));
        // named only by class name, and no such class is built
        assertNull(HLPlatformServiceLoader.find(HybridService.class, "name", "MarketingExpose"));
        assertEquals(AliPayPlatform.class, HLPlatformServiceLoader.find(ThirdPartyPayService.class, "name", "ALIPAY"));
    }
}
