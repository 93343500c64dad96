package com.alipay.mobile.nebulamyweb.sdk_shell.service.export;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mywebview.sdk.setup.MYWebViewLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The MYWebView renderer services of the manifest, bound the way the engine's process launcher binds them. */
@RunWith(RobolectricTestRunner.class)
public class MYWebViewServiceTest {

    private final List<String> traced = new ArrayList<>();
    private final TraceLogger before = LoggerFactory.getTraceLogger();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.setTraceLogger(new TraceLogger() {
            public void verbose(String tag, String msg) { traced.add(msg); }
            public void debug(String tag, String msg) { traced.add(msg); }
            public void info(String tag, String msg) { traced.add(msg); }
            public void warn(String tag, String msg) { traced.add(msg); }
            public void warn(String tag, String msg, Throwable tr) { traced.add(msg); }
            public void error(String tag, String msg) { traced.add(msg); }
            public void error(String tag, String msg, Throwable tr) { traced.add(msg); }
        });
    }

    @After
    public void tearDown() {
        LoggerFactory.setTraceLogger(before);
        MYWebViewLog.setProxy(null);
    }

    private Intent bindIntent(Class<?> service, String libFile) {
        File dir = app.getFilesDir();
        Bundle sdk = new Bundle();
        sdk.putString("delegate_package_name", app.getPackageName());
        sdk.putString("bundle_location", dir.getAbsolutePath());
        sdk.putString("core_bundle_location", dir.getAbsolutePath());
        sdk.putString("lib_file_location", libFile);
        return new Intent(app, service).putExtra(BaseMYWebViewService.EXTRA_SDK_BUNDLE, sdk);
    }

    @Test
    public void eachManifestServiceHandsItsBindToItsRendererService() throws Exception {
        for (Class<? extends BaseMYWebViewService> service : java.util.Arrays.asList(MYWebViewSandboxedService.Lite1.class, MYWebViewPrivilegedService.Main_0.class)) {
            assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, service), 0));
            String lib = new File(app.getFilesDir(), "libmyweb.so").getAbsolutePath();
            Intent intent = bindIntent(service, lib);
            BaseMYWebViewService shell = Robolectric.buildService(service, intent).create().get();

            assertNotNull(shell.onBind(intent));
            assertTrue(traced.contains("setLibFile " + lib));
            // The renderer service's setup settings send the engine's log to the trace log.
            MYWebViewLog.i("engine", "line of " + service.getSimpleName());
            assertTrue(traced.contains("line of " + service.getSimpleName()));
            shell.onDestroy();
        }
    }

    @Test
    public void aBindWithoutItsSdkBundleOrLibraryGetsNoRenderer() {
        Intent plain = new Intent(app, MYWebViewSandboxedService.class);
        BaseMYWebViewService shell = Robolectric.buildService(MYWebViewSandboxedService.class, plain).create().get();
        assertNull(shell.onBind(plain));

        try {
            shell.onBind(bindIntent(MYWebViewSandboxedService.class, ""));
            fail("a bind without the library's location must fail");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("libFileLocation"));
        }
    }

    @Test
    public void aLibraryThatMovedIsTakenFromTheNativeLibraryDirectory() throws Exception {
        app.getApplicationInfo().nativeLibraryDir = new File(app.getCacheDir(), "lib").getAbsolutePath();
        File nativeLib = new File(app.getApplicationInfo().nativeLibraryDir, "libmyweb.so");
        nativeLib.getParentFile().mkdirs();
        nativeLib.createNewFile();
        Intent intent = bindIntent(MYWebViewSandboxedService.class, "/data/app/old/lib/libmyweb.so");
        intent.getBundleExtra(BaseMYWebViewService.EXTRA_SDK_BUNDLE).putBoolean("update_location", true);
        BaseMYWebViewService shell = Robolectric.buildService(MYWebViewSandboxedService.class, intent).create().get();

        assertNotNull(shell.onBind(intent));
        assertTrue(traced.contains("setLibFile " + nativeLib.getAbsolutePath()));
    }
}
