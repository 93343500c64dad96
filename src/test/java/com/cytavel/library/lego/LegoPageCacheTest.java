package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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
        List<ModuleEntity> loaded = null;
        for (int i = 0; i < 100 && loaded == null; i++) {
            Thread.sleep(20);
            loaded = home.loadModules();
        }
        assertEquals(1, loaded.size());
        assertEquals("banner", loaded.get(0).getModuleKey());
        assertEquals("data", loaded.get(0).getModuleData());
        assertNull(new LegoPageCache(app, "mine").loadModules());

        // nothing left to cache clears the page's file
        home.saveModules(Arrays.asList(dropped));
        for (int i = 0; i < 100 && home.hasCache(); i++) {
            Thread.sleep(20);
        }
        assertFalse(home.hasCache());
    }

    private static ModuleEntity module(String key) {
        ModuleEntity entity = new ModuleEntity();
        entity.setModuleKey(key);
        return entity;
    }
}
