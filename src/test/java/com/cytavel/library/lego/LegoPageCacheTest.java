package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.engine.support.cache.LegoPageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegoPageCacheTest {

    @Test
    public void onlyModulesMarkedForCacheAreStoredPerPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LegoPageCache home = new LegoPageCache(app, "home");
        assertNull(home.loadModules());

        ModuleEntity kept = module("banner");
        kept.setNeedCache(true);
        kept.setModuleData("data");
        ModuleEntity dropped = module("feed");
        home.saveModules(Arrays.asList(kept, dropped));
        waitFor(home, true);

        List<ModuleEntity> loaded = home.loadModules();
        assertEquals(1, loaded.size());
        assertEquals("banner", loaded.get(0).getModuleKey());
        assertEquals("data", loaded.get(0).getModuleData());
        assertNull(new LegoPageCache(app, "mine").loadModules());

        // nothing left to cache clears the page's file
        home.saveModules(Arrays.asList(dropped));
        waitFor(home, false);
        assertFalse(home.hasCache());
    }

    private static void waitFor(LegoPageCache cache, boolean present) throws InterruptedException {
        for (int i = 0; i < 100 && cache.hasCache() != present; i++) {
            Thread.sleep(20);
        }
        assertTrue(cache.hasCache() == present);
    }

    private static ModuleEntity module(String key) {
        ModuleEntity entity = new ModuleEntity();
        entity.setModuleKey(key);
        return entity;
    }
}
