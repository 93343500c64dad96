package com.cytavel.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.cytavel.logger.facade.LogCore;
import com.cytavel.logger.facade.LoggerFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The file log that LogTask sets up at start: lines written through LoggerFacade land in its files. */
@RunWith(RobolectricTestRunner.class)
public class LoggerFacadeTest {

    /** The log directory, set through LogCore's own setting (its singleton outlives each test's app). */
    private File logDir() {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "hellolog");
        dir.mkdirs();
        LogCore.Companion.getInstance().setLogDir(dir.getPath());
        return dir;
    }

    private void drain() throws Exception {
        Handler handler = LogCore.Companion.getInstance().getHandler();
        assertNotNull(handler);
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void loggedLinesAreWrittenToTheTagsFile() throws Exception {
        File dir = logDir();
        LoggerFacade.log("trip", "hello log");
        drain();

        File[] files = dir.listFiles((d, n) -> n.startsWith("trip."));
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.trim().endsWith("-> hello log"));
    }

    @Test
    public void emptyOrOversizedLinesAreDropped() throws Exception {
        File dir = logDir();
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < LogCore.MAX_MESSAGE_SIZE; i++) {
            big.append('x');
        }
        LoggerFacade.log("big", big.toString());
        LoggerFacade.log("big", "");
        LoggerFacade.log("trip", "kept");
        drain();

        File[] files = dir.listFiles((d, n) -> n.startsWith("big."));
        assertEquals(0, files == null ? 0 : files.length);
    }
}
