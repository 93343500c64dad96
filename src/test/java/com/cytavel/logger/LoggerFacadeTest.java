package com.cytavel.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

    /** LogTask sets the logger up on a start-up thread; waits until its log directory is in use. */
    private void awaitSetUp() throws Exception {
        for (int i = 0; i < 100 && LogCore.Companion.getInstance().getLogDir() == null; i++) {
            LoggerFacade.log("probe", "start");
            drain();
            Thread.sleep(50);
        }
        assertNotNull(LogCore.Companion.getInstance().getLogDir());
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
        awaitSetUp();
        LoggerFacade.log("trip", "hello log");
        drain();

        Application app = RuntimeEnvironment.getApplication();
        File[] files = new File(app.getExternalFilesDir(null), "hellolog").listFiles((d, n) -> n.startsWith("trip."));
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.trim().endsWith("-> hello log"));
    }

    @Test
    public void emptyOrOversizedLinesAreDropped() throws Exception {
        awaitSetUp();
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < LogCore.MAX_MESSAGE_SIZE; i++) {
            big.append('x');
        }
        LoggerFacade.log("big", big.toString());
        LoggerFacade.log("big", "");
        LoggerFacade.log("trip", "kept");
        drain();

        Application app = RuntimeEnvironment.getApplication();
        File[] files = new File(app.getExternalFilesDir(null), "hellolog").listFiles((d, n) -> n.startsWith("big."));
        assertEquals(0, files == null ? 0 : files.length);
    }
}
