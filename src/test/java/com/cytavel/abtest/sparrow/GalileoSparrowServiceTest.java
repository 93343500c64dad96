package com.cytavel.abtest.sparrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.SparrowChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A Flutter page's experiment lookup on the engine's sparrow channel. */
@RunWith(RobolectricTestRunner.class)
public class GalileoSparrowServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void cachedLookupAnswersWithTheDefaultVersionBeforeTheServerHas() {
        Map<String, Object> params = new HashMap<>();
        params.put("experimentId", "exp-flutter");
        params.put("defaultVersionId", "v-default");
        AtomicReference<Object> answer = new AtomicReference<>();

        boolean handled = SparrowChannel.call("galileosdk", "fetchCache", params, answer::set);
        ShadowLooper.idleMainLooper();

        assertTrue(handled);
        Map<String, Object> data = (Map<String, Object>) answer.get();
        assertEquals("v-default", data.get("versionId"));
        assertEquals(2, data.get("type"));
    }

    @Test
    public void unknownMethodIsNotHandled() {
        assertFalse(SparrowChannel.call("galileosdk", "nope", new HashMap<>(), result -> { }));
    }
}
