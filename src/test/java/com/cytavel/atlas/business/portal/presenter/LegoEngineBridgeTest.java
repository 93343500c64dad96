package com.cytavel.atlas.business.portal.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.amap.api.location.AMapLocation;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.library.lego.engine.LayoutEngine;
import com.cytavel.mapbundle.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class LegoEngineBridgeTest {

    @Test
    public void registeredEngineAnswersFromTheAppServices() throws Exception {
        StartupTasks.await();
        LegoEngineBridge.registerEngine();
        LayoutEngine engine = EngineHolder.getEngine();
        // The start sets the "pro" environment, which is not debug.
        assertFalse(engine.isDebugEnvironment());
        // The position comes from LocationManager; with no city service the city keys are empty.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2);
        LocationManager.getInstance().updateLocation(fix);
        Map<String, Object> params = engine.getCommonParams(RuntimeEnvironment.getApplication());
        assertEquals("31.2", params.get("lat"));
        assertEquals("", params.get("cityCode"));
        assertEquals(Boolean.TRUE, engine.getConfigValue("lego_opt_dsl_card"));
        assertNull(engine.getConfigValue("unknown_key"));
    }
}
