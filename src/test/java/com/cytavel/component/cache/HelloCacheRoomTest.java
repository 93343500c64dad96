package com.cytavel.component.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.component.cache.contract.HelloCacheOptions;
import com.cytavel.component.cache.db.CacheDatabase;
import com.cytavel.component.cache.db.entity.CacheModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class HelloCacheRoomTest {

    private final HelloCacheDataSpace space = HelloCacheDataSpace.HelloCacheDataSpacePlatform;

    @Test
    public void diskValuesLiveInTheRoomTable() throws Exception {
        StartupTasks.await();
        // HelloCacheTask initialised HelloCache while the app started.
        HelloCacheExtInfo ext = new HelloCacheExtInfo("city", 2, Collections.singletonList("login"), HelloCacheOptions.HelloCacheDisk);
        HelloCache.INSTANCE.putValue("bikeType", space, 7, () -> ext);

        CacheModel row = CacheDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication())
                .getCacheDao().getCache("HelloCacheDataSpacePlatform/bikeType/city");
        assertEquals("Int", row.getContent().getType());
        assertEquals(7, HelloCache.INSTANCE.getInt("bikeType", space, 0, () -> ext));

        // Another version misses; clearing the strategy drops the row.
        assertEquals(0, HelloCache.INSTANCE.getInt("bikeType", space, 0,
                () -> new HelloCacheExtInfo("city", 3, Collections.emptyList(), HelloCacheOptions.HelloCacheDisk)));
        HelloCache.INSTANCE.setStrategy(space, "login");
        assertNull(HelloCache.INSTANCE.getValue("bikeType", space, () -> ext));
    }
}
