package com.cytavel.logger.buffer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Lines logged before the mPaaS trace logger is ready wait in the buffer, as tag and message pairs. */
@RunWith(RobolectricTestRunner.class)
public class LogBufferTest {

    @Test
    public void linesLoggedFromSeveralThreadsAreAllKeptInPairs() throws Exception {
        LogBuffer buffer = new LogBuffer();
        int threads = 8;
        int perThread = 5000;
        List<Thread> started = new ArrayList<>();
        for (int t = 0; t < threads; t++) {
            int id = t;
            Thread thread = new Thread(() -> {
                for (int i = 0; i < perThread; i++) {
                    buffer.log("tag" + id, "msg" + id);
                }
            });
            started.add(thread);
            thread.start();
        }
        for (Thread thread : started) {
            thread.join();
        }

        assertEquals(threads * perThread, buffer.getTags().size());
        assertEquals(threads * perThread, buffer.getMessages().size());
        assertEquals(threads * perThread * "msg0".length(), buffer.getByteCount());
        while (!buffer.getTags().isEmpty()) {
            assertEquals(buffer.getTags().poll().replace("tag", "msg"), buffer.getMessages().poll());
        }
    }
}
