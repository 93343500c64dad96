package com.cytavel.component.cache.sparrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.SparrowChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A Flutter page's cache calls on the engine's sparrow channel onto HelloCache (set up by HelloCacheTask). */
@RunWith(RobolectricTestRunner.class)
public class CacheSparrowServiceTest {

    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    private Object call(String method, Map<String, Object> params) throws Exception {
        assertTrue(SparrowChannel.call("cache", method, params, answers::add));
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object answer = answers.poll(20, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer to " + method);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storedStringIsReadBackFoundAndRemoved() throws Exception {
        Map<String, Object> set = new HashMap<>();
        set.put("key", "greeting");
        set.put("spaceName", 0);
        set.put("value", "hello");
        Map<String, Object> stored = (Map<String, Object>) call("setString", set);
        assertEquals(true, stored.get("success"));

        Map<String, Object> get = new HashMap<>();
        get.put("key", "greeting");
        get.put("spaceName", 0);
        assertEquals("hello", call("getString", get));

        assertEquals(true, call("containsValue", get));
        assertEquals(true, call("removeValue", get));
        assertEquals(false, call("containsValue", get));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unknownSpaceIsAnsweredWithAnError() throws Exception {
        Map<String, Object> set = new HashMap<>();
        set.put("key", "k");
        set.put("spaceName", 99);
        set.put("value", "v");
        Map<String, Object> answer = (Map<String, Object>) call("setString", set);
        assertEquals(false, answer.get("success"));
    }
}
