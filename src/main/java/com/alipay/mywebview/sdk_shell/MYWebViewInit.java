/*
 * Initializes the native web engine once per process and builds web views on it. createWebView
 * waits on a one-shot latch for the init that initInternal runs under the class lock. That init
 * locates the engine library, builds setup settings from remote and developer config, loads the
 * library through MYWebViewSdkLoader and records success or failure in MYWebViewUtils. A
 * shared-preferences counter of consecutive failures and a force-unzip flag (set by trace event 0)
 * carry state into the next start. Helpers resolve library files, link the JS engine libraries,
 * pre-unzip the bundle and route ANR, native-crash and trace callbacks into logging.
 */
package com.alipay.mywebview.sdk_shell;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.common.exception.Compositor;
import com.alipay.common.exception.breakpad.MinidumpFile;
import com.alipay.common.exception.collector.HeaderInfo;
import com.alipay.common.exception.collector.MYWebViewInfo;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.common.logging.CrashBridge;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.logging.render.ExceptionRender;
import com.alipay.mobile.common.logging.util.ExtSchemeJudge;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebulax.engine.api.H5ConfigUtil;
import com.alipay.mobile.nebulax.engine.api.mywebview.MYWebViewPreSetup;
import com.alipay.mobile.nebulax.engine.webview.mywebview.MYWebViewUtils;
import com.alipay.mobile.nebulax.integration.mpaas.myweb.MYWebStatesHandler;
import com.alipay.mobile.nebulax.integration.mpaas.myweb.MYWebViewSwitch;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mywebview.adapter.H5FlashTinyUtils;
import com.alipay.mywebview.adapter.H5LogData;
import com.alipay.mywebview.adapter.H5LogUtil;
import com.alipay.mywebview.adapter.H5Utils;
import com.alipay.mywebview.adapter.LiteProcessApi;
import com.alipay.mywebview.adapter.UcService;
import com.alipay.mywebview.adapter.Util;
import com.alipay.mywebview.sdk.extension.ConfigService;
import com.alipay.mywebview.sdk.extension.ICrashHandler;
import com.alipay.mywebview.sdk.extension.LifecycleProvider;
import com.alipay.mywebview.sdk.extension.OnNoRespondingListener;
import com.alipay.mywebview.sdk.extension.OnTraceEventListener;
import com.alipay.mywebview.sdk.setup.ClassLoaderPatcher;
import com.alipay.mywebview.sdk.setup.MYWebViewInitException;
import com.alipay.mywebview.sdk.setup.MYWebViewLog;
import com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader;
import com.alipay.mywebview.sdk.setup.MYWebViewSetupSettings;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;
import com.alipay.mywebview.sdk_shell.multiprocess.MYWebMultiProcess;
import com.alipay.mywebview.sdk_shell.multiprocess.WebViewManager;
import com.alipay.mywebview.sdk_shell.util.DumpFilesManager;
import com.alipay.mywebview.sdk_shell.util.LogHelper;
import com.alipay.mywebview.sdk_shell.util.MYWebBundleUtil;
import com.alipay.mywebview.sdk_shell.util.MYWebConfigUtil;
import com.alipay.mywebview.sdk_shell.util.MYWebEvent;
import com.alipay.mywebview.sdk_shell.util.MYWebPreUnzipUtil;
import com.alipay.mywebview.sdk_shell.util.MYWebSevenZipUtil;
import com.alipay.mywebview.sdk_shell.util.MapParser;
import com.alipay.mywebview.sdk_shell.util.NativeCrashLogParser;
import com.mpaas.mriver.myweb.H5DevConfig;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.myweb.api.MYWebInitConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class MYWebViewInit {

    private static final String LOGTAG = "MYWebViewInit";

    /**
     * Preferences file holding CONTINUOUS_INIT_FAIL_COUNT and FORCE_UNZIP_INIT; initInternal reads
     * and writes both only in the main process, while markForceUnzipInit writes the flag from
     * whichever process calls it.
     */
    private static final String MYWEB_SP_NAME = "myweb_sp_name";
    /**
     * Number of back-to-back failed inits in the main process. It is incremented and saved on each
     * failure when the app uid matches the process uid, and written back to 0 on the first success
     * that follows failures. Example: stored 2, next init fails, so 3 is saved and passed to
     * handleInitException.
     */
    private static final String CONTINUOUS_INIT_FAIL_COUNT = "continuous_init_fail_count";
    /**
     * One-shot flag: markForceUnzipInit sets it, and the next main-process init reads it and
     * clears it at once. That init then passes forceUnzip=true into the settings and skips the
     * pre-unzipped files.
     */
    private static final String FORCE_UNZIP_INIT = "force_unzip_init";

    /**
     * File names shared by the debug copy in getLibFile and the link-name matching in
     * findAndCreateJsiSymlink, so renaming one side breaks the local-library override.
     */
    public static final String LIB_ALIPAY_WEBVIEW = "libalipaywebview.so";
    public static final String LIB_JSI = "libjsi.so";
    public static final String LIB_WEBVIEWUC = "libwebviewuc.so";

    /**
     * Refreshed from config "myweb_pre_unzip_bundle" by createSetupSettings and
     * preUnzipMYWebBundle. initInternal tries pre-unzipped files only when this is true and no
     * forced unzip is pending.
     */
    public static boolean sPreUnzipEnalbed;

    /**
     * External-storage folder that getLibFile checks on debuggable builds for a pushed
     * libmyweb_sdk.so and copy_flag. It is built during class initialization, so
     * LauncherApplicationAgent must already report a package name when this class first loads.
     */
    public static final String LOCAL_LIB_PATH = "/sdcard/Android/data/" + LauncherApplicationAgent.getInstance()
            .getPackageName() + "/myweb/";

    /**
     * Recomputed from FLAG_DEBUGGABLE on every getLibFile call; findAndCreateJsiSymlink honours
     * sLocalSoDir only while this is true.
     */
    private static boolean sIsDebugger = false;
    /**
     * Private folder holding the copied debug libraries. It is set only after copyLibrary and
     * useLocalSo both return without throwing, and stays null otherwise, which turns off the debug
     * override in findAndCreateJsiSymlink.
     */
    private static String sLocalSoDir = null;
    /**
     * Milliseconds from the start of init to the loader's onUnzipDone callback, so it includes
     * library lookup and settings building; it stays 0 when the loader reports no unzip.
     */
    private static long sUnzipCost;

    // 用来等待init结束.
    private static CountDownLatch sCountDownLatch = new CountDownLatch(1);
    /**
     * Cached value of config "myweb_init_wait_ui"; null means not read yet, so the config is
     * consulted at most once per process.
     */
    private static Boolean sInitWaitUIStatus;
    /**
     * Cached value of config "myweb_dump_create_webview" (default true); null means not read yet.
     */
    private static Boolean sDumpCreateWebViewStatus;

    /**
     * Built in onLoadDone with an in-memory output stream. onTraceNativeCrash decodes a minidump
     * only when this is non-null, so a crash reported before a successful load produces an empty
     * log body.
     */
    private static Compositor mCompositor = null;

    /**
     * Set by the loader's onException or by initInternal's catch block; the finally block reads it
     * to derive the error code, message and stack of the failure report.
     */
    private static MYWebViewInitException sInitException = null;

    private MYWebViewInit() {
    }

    /**
     * True only in the main process while sProcessMode is not NONE; every other process gets false
     * whatever the mode value.
     */
    public static boolean isMultiProcess() {
        return H5Utils.isMainProcess() && sProcessMode != 0;
    }

    /**
     * Activation keys read from the manifest by readKernelAuthKey. The set itself is handed to the
     * settings, so readKernelAuthKey must run before createSetupSettings; being a set, repeated
     * reads add no duplicates.
     */
    private static HashSet<String> ACTIVATION_CODES = new HashSet<>();

    /**
     * Values of sProcessMode; isMultiProcess and setupMWRenderProcess treat NONE as single-process
     * and any other value as multi-process.
     */
    public static final int WEBVIEW_MULTI_PROCESS_NONE = 0;
    public static final int WEBVIEW_MULTI_PROCESS_NORMAL = 1;
    public static final int WEBVIEW_MULTI_PROCESS_ISOLATE = 2;

    /* Wether to use multiprocess webview. (none / normal / isolate ) */
    public static int sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;

    /**
     * Reason codes stored in sProcessModeWhy and written into the crash headers as decimal
     * strings. The numbers are what the reports carry, so keep existing values fixed (note
     * MULTI_PROCESS_NORMAL is 5 and BUNDLE_LOCATION_NULL is 6).
     */
    public static final int DEGRADE_UC_MAIN_RENDER = 0;
    public static final int DEGRADE_SCENE_SCHEME_LAUNCH = 1;
    public static final int DEGRADE_DEV_RENDER_CONFIG_0 = 2;
    public static final int DEGRADE_FOR_SYSTEM_TOO_LOW = 3;
    public static final int ISOLATE_DEV_RENDER_CONFIG_2 = 4;
    public static final int DEGRADE_BUNDLE_LOCATION_NULL = 6;
    public static final int MULTI_PROCESS_NORMAL = 5;

    /**
     * Why the webview runs in its current process mode.
     * -1: init run NONE
     * 0: UC main render
     * 1: scheme launch
     * 2: dev render config = 0
     * 3: not the main process, or multiprocess not enabled below Android O
     * 4: dev render config = 2 (isolate)
     * 5: multi-process normal mode
     * 6: bundleLocation null
     * This value is added to the crash header info.
     */
    public static int sProcessModeWhy = -1;

    /**
     * Record the scenario / source of an uc launch, possibile values:
     * 0 : from launcher
     * 1 : from open a scheme: app_id && source
     */
    public static int sLaunchScene = 0;


    /**
     * Guards the lazy computation of sJsiEngineSoPath. getJsiEngineSoPath may call init while
     * holding it, so the lock order is this lock first and then the class lock; code holding the
     * class lock should not wait on this one.
     */
    private static final Object JSI_ENGINE_SO_PATH_LOCK = new Object();
    /**
     * Cached engine library path. It stays null after a failed attempt, so every later
     * getJsiEngineSoPath call retries the whole lookup.
     */
    private static String sJsiEngineSoPath;

    /**
     * Set to true by setupMWRenderProcess once the MW render switches are added to the command
     * line; nothing in this class resets it.
     */
    public static boolean sConfigMYRenderMode;

    /**
     * Convenience overload that passes no extras.
     */
    @Nullable
    public static APWebView createWebView(Context context, App app, Page page) {
        return createWebView(context, app, page, null);
    }

    /**
     * Create a MYWebView, initializing MYWebView first if that has not been done yet.
     *
     * @param context the activity
     * @param app     app
     * @param page    page
     * @return the MYWebView, or null if it could not be created
     */
    @Nullable
    public static APWebView createWebView(Context context, App app, Page page, Bundle extras) {
        // 默认埋一个dump日志，排查initAfter的时序问题.
        if (sDumpCreateWebViewStatus == null) {
            // Read once and cached; the default true means creation is wrapped in the before/after
            // stub report unless config turns it off.
            sDumpCreateWebViewStatus = MYWebConfigUtil.getConfigBoolean("myweb_dump_create_webview", true);
        }
        // With the dump disabled, creation runs without any reporter stubs.
        if (Boolean.FALSE.equals(sDumpCreateWebViewStatus)) {
            return createWebViewInternal(context, app, page, extras);
        }
        // Stubs bracket the whole creation, including any wait for init. A RuntimeException is
        // attached only when hasWaitForInit says creation blocked on init, so such reports carry
        // the caller's stack.
        MYWebEvent.Reporter stub = new MYWebEvent.Reporter().stub("MYWEBVIEW_CREATE_BEFORE");
        APWebView APWebView = createWebViewInternal(context, app, page, extras);
        stub.stub("MYWEBVIEW_CREATE_AFTER");
        // The page is preferred as the report node and the app is used when no page is given.
        Node node = page != null ? page : app;
        boolean hasWaitForInit = stub.hasWaitForInit();
        stub.postReport(node, hasWaitForInit ? new RuntimeException("Just Print") : null);
        return APWebView;
    }

    /**
     * Two paths. If init has already been started, it waits up to 5 s for it to finish and builds
     * the view only when the recorded result is true. Otherwise it runs init on this thread and
     * recurses once; by then markInited has been set and the latch counted down, so the recursion
     * takes the first branch without waiting and cannot loop.
     */
    private static APWebView createWebViewInternal(Context context, App app, Page page, Bundle extras) {
        APWebView webView = null;
        if (MYWebViewUtils.isInited()) {
            // A non-zero count means another thread is inside initInternal, which marks inited
            // before loading. Example: thread A starts init, thread B creates a view and blocks
            // here until A's finally counts down or 5 s pass; after a timeout B goes on with
            // whatever result is recorded at that moment.
            long countDown = sCountDownLatch.getCount();
            if (countDown > 0) {
                long start = SystemClock.elapsedRealtime();
                try {
                    // The boolean from await is ignored and an interrupt is only logged, so the
                    // timeout case is handled by the result check below.
                    sCountDownLatch.await(5, TimeUnit.SECONDS);
                } catch (Throwable t) {
                    RVLogger.w(LOGTAG, "MYWebView init await sCountDownLatch error!", t);
                }
                RVLogger.d(LOGTAG, "wait init cost: " + (SystemClock.elapsedRealtime() - start) + "ms");
            }
            if (MYWebViewUtils.getInitResult()) {
                try {
                    if (app != null) {
                        // Adds the engine bundle version and the lite process id to the app's
                        // start params for feedback reports.
                        HashMap<String, String> bvParams = new HashMap<>();
                        bvParams.put("engine_mywebview", MYWebViewSwitch.getBundleVersion());
                        bvParams.put("process", String.valueOf(LiteProcessApi.getLpid()));
                        H5Utils.setValueToFeedbackParams(app.getStartParams(), bvParams);
                    }
                    webView = new MYWebView(context, app, page, extras, false);
                } catch (Throwable t) {
                    RVLogger.w("MYWebView", "createWebView error!", t);
                    // A failed construction returns null and marks degrade, the same as a failed
                    // init.
                    MYWebViewSwitch.markDegrade();
                }
            } else {
                RVLogger.d(LOGTAG, "createWebView error (init failed)");
            }
        } else {
            // Runs init on the caller's thread; the call blocks while another thread holds the
            // class lock for init.
            init(context);
            webView = createWebViewInternal(context, app, page, extras);
        }
        return webView;
    }

    public static boolean isInited() {
        return MYWebViewUtils.isInited();
    }

    public static boolean getInitResult() {
        return MYWebViewUtils.getInitResult();
    }

    /**
     * <p>
     * Call this method to prepare for MYWebView. It runs the initialization only once; later calls
     * return the result of the first one.
     * </p>
     * <p>
     * Init is a costly method, call it only when needed.
     * </p>
     */
    public static boolean init(Context context) {
        // The stubs wrap the early-return path too, so a repeated call still records a
        // before/after pair.
        MYWebEvent.MYWEBVIEW_INIT_BEFORE.stub();
        boolean result = initInternal(context);
        MYWebEvent.MYWEBVIEW_INIT_AFTER.stub();
        return result;
    }

    private static boolean initInternal(final Context context) {
        // The whole init runs under the class lock, which preUnzipMYWebBundle also takes, so
        // pre-unzipping and loading never overlap in one process.
        synchronized (MYWebViewInit.class) {
            // Only the first caller does the work; later callers get the recorded result,
            // including a recorded failure, which is never retried in this process.
            if (MYWebViewUtils.isInited()) {
                LoggerFactory.getTraceLogger()
                        .debug(LOGTAG, "init but already inited, result: " + MYWebViewUtils.getInitResult());
                return MYWebViewUtils.getInitResult();
            }

            SharedPreferences sp = context.getSharedPreferences(MYWEB_SP_NAME, Context.MODE_PRIVATE);
            final boolean mainProcess = H5Utils.isMainProcess();
            int initFailCount = 0;
            boolean forceUnzip = false;

            // Only the main process reads the failure counter and consumes the force-unzip flag;
            // other processes keep 0 and false.
            if (mainProcess) {
                initFailCount = sp.getInt(CONTINUOUS_INIT_FAIL_COUNT, 0);
                forceUnzip = sp.getBoolean(FORCE_UNZIP_INIT, false);
                // The flag is cleared before loading starts, so if this forced-unzip init crashes,
                // the next start does not force again unless markForceUnzipInit runs again.
                if (forceUnzip) {
                    sp.edit().putBoolean(FORCE_UNZIP_INIT, false).apply();
                }
            }

            // 设置已初始化
            MYWebViewUtils.markInited();
            // markInited has already run at this point, before any loading, so concurrent
            // createWebView callers wait on the latch instead of starting a second init. The
            // RuntimeException is logged only to capture the stack that triggered init.
            LoggerFactory.getTraceLogger().warn(LOGTAG, "init triggered", new RuntimeException("Just Print!!!"));
            long start = SystemClock.elapsedRealtime();

            MYWebViewSdkLoader loader = new MYWebViewSdkLoader(context.getApplicationContext());

            boolean usePreUnzipFile = false;
            boolean libFileExists = true;
            try {
                // getLibFile may return a path that does not exist; the existence check decides
                // between loading and recording a "File Not Exist" failure.
                File libFile = getLibFile(context);
                if (libFile.exists()) {
                    RVLogger.d(LOGTAG, "init mywebview with libFile:" + libFile);
                    // The manifest key must be collected before the settings are built, because
                    // createSetupSettings hands ACTIVATION_CODES to the SDK.
                    readKernelAuthKey(context);
                    // createSetupSettings also refreshes sPreUnzipEnalbed, so the check on the
                    // next line sees the current config value.
                    final MYWebViewSetupSettings settings = createSetupSettings(true, forceUnzip, libFile);
                    if (sPreUnzipEnalbed && !forceUnzip) {
                        usePreUnzipFile = MYWebPreUnzipUtil.tryUsePreUnzipFile(context);
                    }
                    RVLogger.d(LOGTAG, "forceUnzip " + forceUnzip + ", sPreUnzipEnalbed " + sPreUnzipEnalbed
                            + ", usePreUnzipFile " + usePreUnzipFile);
                    // Installed before load so config lookups made by the SDK during loading
                    // already go through MYWebConfigUtil.
                    ConfigService
                            .setProxy(new ConfigService.Proxy() {
                                @Override
                                public String getConfig(String key, String defValue) {
                                    return MYWebConfigUtil.getConfig(key, defValue);
                                }

                                @Override
                                public boolean getConfigBoolean(String key, boolean defValue) {
                                    return MYWebConfigUtil.getConfigBoolean(key, defValue);
                                }
                            });
                    // The callbacks record the outcome. onException marks failure and degrade,
                    // onUnzipDone measures unzip time, and onLoadDone marks success; the finally
                    // block reads that result afterwards.
                    loader.load(libFile, settings, new MYWebViewSdkLoader.LoadCallback() {

                        @Override
                        public void onException(MYWebViewInitException e) {
                            RVLogger.w(LOGTAG, "init error with MYWebViewInitException!", e);
                            sInitException = e;
                            MYWebViewUtils.setInitResult(false);
                            MYWebViewSwitch.markDegrade();
                        }

                        @Override
                        public void onUnzipDone(File unzipDir, File versionedSoPath) {
                            RVLogger.w(LOGTAG, "onUnzipDone unzipDir: " + unzipDir);
                            sUnzipCost = SystemClock.elapsedRealtime() - start;
                        }

                        @Override
                        public void onLoadDone() {
                            // Built here so native-crash reports can be decoded from now on; see
                            // onTraceNativeCrash.
                            mCompositor = new Compositor(new ByteArrayOutputStream(), context);
                            // When "myweb_init_wait_ui" is on, the user agent is fetched inside
                            // the wait-UI stubs so the cost of that call appears in the events;
                            // the value is only logged.
                            if (sInitWaitUIStatus == null) {
                                sInitWaitUIStatus = MYWebConfigUtil.getConfigBoolean("myweb_init_wait_ui", false);
                            }
                            if (Boolean.TRUE.equals(sInitWaitUIStatus)) {
                                MYWebEvent.MYWEBVIEW_WAIT_UI_BEFORE.stub();
                                String userAgent = MYWebConfigUtil.getMYWebUserAgent(context, true);
                                MYWebEvent.MYWEBVIEW_WAIT_UI_AFTER.stub();
                                RVLogger.d(LOGTAG, "userAgent: " + userAgent);
                            }

                            // Success is recorded only after the compositor and the optional
                            // user-agent fetch, so callers released by the latch see the final
                            // state.
                            MYWebViewUtils.setInitResult(true);
                            RVLogger.w(LOGTAG, "onLoadDone!");
                        }
                    });
                    // Header and crash-header entries are added whenever the library file exists,
                    // whether load succeeded or not. The process mode and its reason are copied as
                    // they stand at this point, so later changes to them are not reflected.
                    HeaderInfo.getInstance().addHeaderInfo("mywebview_version",
                            SdkVersionConstants.PRODUCT_VERSION);
                    HeaderInfo.getInstance().addHeaderInfo("mywebview_revision",
                            "292f1643e93d807d4e6a8508935fbfffedc3b2ab");
                    HeaderInfo.getInstance().addHeaderInfo("myweb_bundle_version", MYWebViewSwitch.getBundleVersion());
                    HeaderInfo.getInstance().addHeaderCallback(new MYWebViewInfo());
                    CrashBridge.addCrashHeadInfo("mywebview_version", SdkVersionConstants.PRODUCT_VERSION);
                    CrashBridge.addCrashHeadInfo("mywebview_revision", "292f1643e93d807d4e6a8508935fbfffedc3b2ab");
                    CrashBridge.addCrashHeadInfo("mywebview_process_mode", String.valueOf(sProcessMode));
                    CrashBridge.addCrashHeadInfo("mywebview_process_mode_why", String.valueOf(sProcessModeWhy));
                } else {
                    RVLogger.d(LOGTAG, "libFile not exist!" + libFile);
                    MYWebViewUtils.setInitResult(false);
                    libFileExists = false;
                    MYWebViewSwitch.markDegrade();
                }
            } catch (Throwable e) {
                // Any other throwable, including one raised while building settings, becomes an
                // init exception with code -1 and marks degrade.
                RVLogger.w(LOGTAG, "init error with other Exception!", e);
                sInitException = new MYWebViewInitException(-1, e.getMessage(), e);
                MYWebViewUtils.setInitResult(false);
                MYWebViewSwitch.markDegrade();
            } finally {
                // unlock 因为可能有多个线成在 createWebView 中等待.
                sCountDownLatch.countDown();
                // The latch has just been released for waiting threads, while this thread still
                // holds the class lock for the reporting below.
                long end = SystemClock.elapsedRealtime();
                // Whether the loader unpacked the library during this run; it is logged and sent
                // in the result report.
                boolean unzipDir = loader.isUnzipDir();
                if (unzipDir) {
                    setInitScenarioUnzip();
                }
                long cost = end - start;
                RVLogger.d(LOGTAG, "MYWebView init cost: " + cost + "ms");

                // One report per init attempt, with timing, pre-unzip use, bundle versions and a
                // "1"/"0" success flag; failure details are added below.
                H5LogData logData = H5LogData.seedId("MYWEBVIEW_INIT_RESULT").param1()
                        .add("sdk_version", SdkVersionConstants.PRODUCT_VERSION).add("cost", cost)
                        .add("unzipDir", unzipDir).add("usePreUnzipFile", usePreUnzipFile)
                        .add("preUnzipCost", MYWebPreUnzipUtil.sTryUsePreUnzipCost)
                        .add("mainProcess", mainProcess).add("unzipCost", sUnzipCost)
                        .add("diffBundle", MYWebBundleUtil.checkIfDiffBundle())
                        .add("mainProcess", mainProcess)
                        .add("localVersion", MYWebViewUtils.getBundleVersion())
                        .add("configVersion", MYWebViewPreSetup.getMYWebConfigBundleVersion())
                        .add("success", MYWebViewUtils.getInitResult() ? "1" : "0");

                // Failure details: the error code is 0 when no exception was recorded, and the
                // message comes from getRealErrorMessage, or is "File Not Exist" when the library
                // was missing, or empty otherwise.
                if (!MYWebViewUtils.getInitResult()) {
                    String stack = "";
                    if (sInitException != null) {
                        stack = Log.getStackTraceString(sInitException);
                    }
                    int errc = sInitException != null ? sInitException.getCode() : 0;
                    String msg = "";
                    if (sInitException != null) {
                        msg = sInitException.getMessage();
                        msg = getRealErrorMessage(msg, stack);
                    } else if (!libFileExists) {
                        msg = "File Not Exist";
                    }
                    // The failure counter and bundle failure handling run only in the main process
                    // and only when the app's uid equals this process's uid.
                    boolean isPrimaryUser = context.getApplicationInfo().uid == android.os.Process.myUid();
                    if (mainProcess && isPrimaryUser) {
                        initFailCount++;
                        sp.edit().putInt(CONTINUOUS_INIT_FAIL_COUNT, initFailCount).apply();
                        MYWebBundleUtil.handleInitException(msg, usePreUnzipFile, initFailCount);
                    }
                    logData.param3().add("initFailCount", initFailCount)
                            .add("isPrimaryUser", isPrimaryUser).add("errc", errc)
                            .add("message", msg);
                    logData.param4().add("stack", stack);
                } else {
                    // Resets the counter only when it was non-zero, so a normal successful start
                    // does not write to preferences.
                    if (mainProcess && initFailCount != 0) {
                        sp.edit().putInt(CONTINUOUS_INIT_FAIL_COUNT, 0).apply();
                    }
                }
                // Old extracted files are deleted only after a successful main-process init. On
                // the main thread the work goes to the IO executor; on any other thread it runs
                // inline.
                if (MYWebViewUtils.getInitResult() && mainProcess) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                            @Override
                            public void run() {
                                MYWebSevenZipUtil.deleteOldFiles(context);
                            }
                        });
                    } else {
                        MYWebSevenZipUtil.deleteOldFiles(context);
                    }
                }
                // Pre-creation runs only after success, in multi-process mode, with the
                // single-kernel switch on.
                if (MYWebViewUtils.getInitResult() && isMultiProcess() && MYWebViewSwitch.useSingleKernel()) {
                    MYWebView.preCreateForMultiProcess(5000);
                }
                H5LogUtil.logNebulaTech(logData);
                LoggerFactory.getTraceLogger()
                        .debug(LOGTAG, "init done, result: " + MYWebViewUtils.getInitResult() + ", unzip " + unzipDir);
                // Dump files are cleaned up on every init attempt, successful or not.
                DumpFilesManager.cleanUpDumpFiles(context);
            }
            return MYWebViewUtils.getInitResult();
        }
    }

    /**
     * For messages containing "=" it returns the text after the last "Caused by:" in the stack.
     * Example: stack "...\nCaused by: java.io.IOException: x" gives " java.io.IOException: x",
     * since the marker is 10 characters long. A marker at index 0, no marker, or an empty stack
     * leaves the message unchanged.
     */
    private static String getRealErrorMessage(String msg, String stack) {
        // coded messages ("code=...") carry the real reason in the last "Caused by:" of the stack
        if (msg.contains("=") && !TextUtils.isEmpty(stack)) {
            int i = stack.lastIndexOf("Caused by:");
            if (i > 0) {
                msg = stack.substring(i + 10);
                return msg;
            }
        }
        return msg;
    }

    private static void setInitScenarioUnzip() {
    }

    /**
     * Reads meta-data key "MPKernelAuthKey" from the manifest and adds its text to
     * ACTIVATION_CODES. An app without any meta-data makes metaData null; the resulting exception
     * is caught and logged, leaving the set unchanged. Only the key's length is logged.
     */
    private static void readKernelAuthKey(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            Object mpKernelAuthKey = metaData.get("MPKernelAuthKey");
            String activationCode = mpKernelAuthKey != null ? mpKernelAuthKey.toString() : "";
            LoggerFactory.getTraceLogger().debug(LOGTAG, "[MPKernelAuthKey] MPKernelAuthKey length = " + activationCode.length());
            if (!TextUtils.isEmpty(activationCode)) {
                ACTIVATION_CODES.add(activationCode);
            } else {
                LoggerFactory.getTraceLogger().warn(LOGTAG, "[MPKernelAuthKey] MPKernelAuthKey empty");
            }
        } catch (Throwable t) {
            RVLogger.w("MpaasPropertiesUtil", "MPKernelAuthKey get fail", t);
        }
    }


    /**
     * Forwards the memory-saving signal to MYWebView.
     */
    public static void onSavedMemory() {
        MYWebView.onSavedMemory();
    }

    /**
     * Builds the SDK setup settings. With useXRiver false only the log proxy is set. Otherwise it
     * collects crash/ANR handlers, activation keys, a map of command-line switches and
     * enabled/disabled feature sets from remote config, developer config and device checks, and
     * then lets MYWebInitConfig's adapter adjust the switches. It also refreshes sPreUnzipEnalbed.
     */
    public static MYWebViewSetupSettings createSetupSettings(boolean useXRiver, boolean forceUnzip, File libFile) {
        MYWebViewSetupSettings params = new MYWebViewSetupSettings();

        // Log Proxy
        MYWebViewLog.Proxy logProxy = new MYWebViewLog.Proxy() {
            @Override
            public void d(String tag, String msg, Throwable t) {
                LoggerFactory.getTraceLogger().debug(tag, msg);
            }

            @Override
            public boolean isLoggable(String tag, int i) {
                return Log.isLoggable(tag, i);
            }

            @Override
            public void e(String tag, String msg, Throwable t) {
                if (t == null) {
                    LoggerFactory.getTraceLogger().error(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, msg, t);
                }
            }

            @Override
            public void i(String tag, String msg, Throwable t) {
                LoggerFactory.getTraceLogger().info(tag, msg);
            }

            @Override
            public void v(String tag, String msg, Throwable t) {
                LoggerFactory.getTraceLogger().verbose(tag, msg);
            }

            @Override
            public void w(String tag, String msg, Throwable t) {
                if (t == null) {
                    LoggerFactory.getTraceLogger().warn(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().warn(tag, msg, t);
                }
            }

            @Override
            public void wtf(String tag, String msg, Throwable t) {
                if (t == null) {
                    LoggerFactory.getTraceLogger().error(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, msg, t);
                }
            }
        };
        // The proxy maps SDK log levels onto the trace logger; d, i and v drop the throwable,
        // while e, w and wtf forward it when present.
        params.LOG_PROXY = logProxy;
        params.LOG_VERBOSE = true;

        if (useXRiver) {
            Set<String> disableFeatrueList = new HashSet<>();
            Set<String> enableFeatrueList = new HashSet<>();
            params.XRIVER_SUPPORT = true;

            // One object serves as both crash handler and no-responding listener.
            // updateConfiguration loads the ANR settings and registers a foreground/background
            // callback each time it is called.
            MYCrashHandler mywebCrashHandler = new MYCrashHandler();
            mywebCrashHandler.updateConfiguration();
            params.CRASH_HANDLER = mywebCrashHandler;
            params.ON_NO_RESPONDING_LISTENER = mywebCrashHandler;
            // SDK states are cleared before the new trace listener is attached, so states from
            // earlier sessions are not mixed with new events.
            MYWebStatesHandler.clearMYWebStates();
            params.TRACE_EVENT_LISTENER = new MYTraceEvenHandler();
            // The set itself is passed, not a copy, so later additions to ACTIVATION_CODES are
            // visible through the settings.
            params.ACTIVATION_CODE = ACTIVATION_CODES;
            params.APPLICATION = LauncherApplicationAgent.getInstance().getApplicationContext();
            params.FORCE_UNZIP_SO = forceUnzip;
            if (StringUtil.equals(SdkVersionConstants.PRODUCT_VERSION, "9.9.9.9")) {
                if (ProcessUtils.isMainProcess()) {
                    params.FORCE_UNZIP_SO = true;
                    LoggerFactory.getTraceLogger().debug(LOGTAG, "FORCE_UNZIP because local package version");
                }
            }
            // Data storage prefix, prevent data folder conflicts.
            params.DATA_DIRECTORY_PREFIX = "mywebview_" + Util.getLpid();
            // Switch map sent to the engine: an empty value means the switch is present with no
            // argument, and a non-empty value is passed as its argument.
            Map<String, String> cmd = new HashMap<>();
            cmd.put("disable-break-pad", "");
            cmd.put("xriver-reuse-render-process-support", "");
            cmd.put("fallback-to-single-process", "");

            // Cookie store is "cookie_system" unless a debug build selects the other store in
            // developer config.
            cmd.put("cookie-store-type", getCookieType());
            cmd.put("http-only-cookie-block-list", getHttpOnlyCookieBlockList());

            // Some keys below are read through RVConfigService and others through MYWebConfigUtil;
            // keep each key on the same source when changing it.
            RVConfigService rvc = RVProxy.get(RVConfigService.class);
            if (MYWebConfigUtil.getConfigBoolean("myweb_switch_java_bridge", true)) {
                cmd.put("call-java-bridge-at-sub-thread", "");
            }

            String scriptFocusShowKeyboard = "myweb_script_focus_show_keyboard";
            if (rvc.getConfigBoolean(scriptFocusShowKeyboard, true)) {
                cmd.put("script-focus-show-keyboard", "");
            }

            String topEmbedTypeConfig = "myweb_switch_top_embed_type";
            String defaultTopEmbedTypes = "newembedbase,input";
            String topEmbedTypes = rvc.getConfig(topEmbedTypeConfig, defaultTopEmbedTypes);
            cmd.put("embed-surface-top-types", topEmbedTypes);

            // 设置使用系统内核的同层渲染对应标签
            String ucEmbedSurfaceEnableListKey = "h5_ucEmbedSurfaceEnableList";
            String myEmbedSurfaceListKey = "myweb_embed_surface_list";
            // Looks up the myweb key first, falls back to the older key, and finally to an empty
            // list.
            String surfaceSettingList = rvc.getConfig(myEmbedSurfaceListKey, rvc.getConfig(ucEmbedSurfaceEnableListKey, ""));
            cmd.put("embed-surface-types", surfaceSettingList);

            // 设置map标签是否使用mapview
            String mapUseMapViewConfig = "ta_map_use_map_view";
            // With a config object, its JSON text is passed per app id. Without one, the empty
            // object "{}" is passed below Android O, and on O and above the switch is left out.
            JSONObject mapConfig = rvc.getConfigJSONObject(mapUseMapViewConfig);
            if (mapConfig != null) {
                cmd.put("embed-map-use-map-view-appid", mapConfig.toJSONString());
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //默认配置
                    cmd.put("embed-map-use-map-view-appid", "{}");
                }
            }

            String myWebEnableWarmupRenderKey = "myweb_enable_warmup_render_process_host";
            if (rvc.getConfigBoolean(myWebEnableWarmupRenderKey, true)) {
                cmd.put("enable-warmup-render-process-host", "");
            }

            // Unlike the other flag switches, this one carries the value "1".
            if (MYWebConfigUtil.getConfigBoolean("myweb_disable_activation_v2", false)) {
                cmd.put("disable-myweb-sdk-activation", "1");
            }

            String anrDumpStack = "myweb_anr_enable_dump";
            // Defaults to "native". The value "none", in any letter case, leaves the switch out;
            // any other value is passed through as is.
            String dumpStack = rvc.getConfig(anrDumpStack, "native");
            if (!"none".equalsIgnoreCase(dumpStack)) {
                cmd.put("anr-enable-dump-stack", dumpStack);
            }

            String enableMemoryOptimization = "myweb_enable_memory_optimization";
            if (MYWebConfigUtil.getConfigBoolean(enableMemoryOptimization, true)) {
                cmd.put("enable-memory-optimization", "");
            }

            String darkModel = "myweb_enable_darkmode";
            if (MYWebConfigUtil.getConfigBoolean(darkModel, false)) {
                cmd.put("enable-dark-mode", "");
            }

            // Reads sProcessMode as it stands now, so the MW render switches follow the process
            // mode at the moment settings are built.
            setupMWRenderProcess(rvc, cmd);

            sPreUnzipEnalbed = MYWebConfigUtil.getConfigBoolean("myweb_pre_unzip_bundle", false);

            String MIN_SUPPORT_FOR_CLOSE_SURFACE = "0.11.0.231011223830";
            if (RVResourceUtils.compareVersion(MYWebViewSwitch.getBundleVersion(), MIN_SUPPORT_FOR_CLOSE_SURFACE) > 0
                    && cmd.containsKey("enable-gpu-process")
                    && rvc.getConfigBoolean("myweb_surface_destroy_async", true)) {
                disableFeatrueList.add("SyncWindowDestruction");
            }

            // Copies three timeouts from the config object; a missing key puts a null value into
            // the map. The foreground provider is registered only when this config exists.
            JSONObject multiProcessCfg = MYWebConfigUtil.getConfigJSONObject("myweb_multiprocess_cfg");
            if (multiProcessCfg != null) {
                cmd.put("bind-service-timeout-fg", multiProcessCfg.getString("timeout_bind_fg"));
                cmd.put("bind-service-timeout-bg", multiProcessCfg.getString("timeout_bind_bg"));
                cmd.put("setup-connection-timeout", multiProcessCfg.getString("timeout_setup_conn"));

                LifecycleProvider.setProvider(new LifecycleProvider.Provider() {
                    @Override
                    public boolean isForeground() {
                        return ProcessFgBgWatcher.getInstance()
                                .isProcessForeground(ContextHolder.getContext());
                    }
                });
            }

            cmd.put("disable-kill-after-bad-ipc-inprocess", "");

            // Debug-only mock of child-process fallback; "0" or a missing value leaves both
            // switches out, and the reason is sent only alongside a fallback setting.
            if (RVKernelUtils.isDebug()) {
                String fallbackSetting = H5DevConfig.getStringConfig("mywebview_dev_multiprocess_fallback_setting", "0");
                if (fallbackSetting != null && !"0".equals(fallbackSetting)) {
                    cmd.put("child-process-fallback-for-mock", fallbackSetting);
                    String customizedFallbackReason = H5DevConfig.getStringConfig("mywebview_dev_multiprocess_fallback_reason_setting", "0");
                    if (customizedFallbackReason != null && !"0".equals(customizedFallbackReason)) {
                        cmd.put("child-process-fallback-reason-for-mock", customizedFallbackReason);
                    }
                }
            }

            // The adapter runs before the map is attached, so switches it adds or changes are part
            // of CMD_LINE_SWITCH.
            if (MYWebInitConfig.sConfigAdapter != null) {
                MYWebInitConfig.sConfigAdapter.configCommandLineSwitch(params, cmd);
            }
            params.CMD_LINE_SWITCH = cmd;

            // A single config flag turns on the whole WebXR feature group.
            String mywebEnableWebXRFeatures = "myweb_enable_webxr_features";
            if (MYWebConfigUtil.getConfigBoolean(mywebEnableWebXRFeatures, false)) {
                enableFeatrueList.add("WebXR");
                enableFeatrueList.add("WebXRARModule");
                enableFeatrueList.add("WebXRCameraAccess");
                enableFeatrueList.add("WebXRDepth");
                enableFeatrueList.add("WebXRAnchors");
                enableFeatrueList.add("WebXRHitTest");
                enableFeatrueList.add("WebXRPlaneDetection");
                enableFeatrueList.add("WebXRIncubations");
                enableFeatrueList.add("WebXRHandInput");
                enableFeatrueList.add("WebXRHitTestEntityTypes");
                enableFeatrueList.add("WebXRImageTracking");
                enableFeatrueList.add("WebXRLightEstimation");
            }

            // Names from config are added one by one, empty names are skipped, and any parse
            // failure is logged without stopping the rest of the settings.
            try {
                JSONArray disableFeatures = MYWebConfigUtil.getConfigJSONArray("myweb_disable_features");
                if (disableFeatures != null && !disableFeatures.isEmpty()) {
                    for (int i = 0; i < disableFeatures.size(); i++) {
                        String featureName = disableFeatures.getString(i);
                        if (!TextUtils.isEmpty(featureName)) {
                            disableFeatrueList.add(featureName);
                        }
                    }
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOGTAG, "createSetupSettings myweb_disable_features failed: ", e);
            }

            // On Android 15 and later, a device whose model contains any entry of
            // sDisableFeatureModels gets both Vulkan features disabled; the first match ends the
            // loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                String curDeviceType = Build.MODEL;
                if (!TextUtils.isEmpty(curDeviceType)) {
                    for (String disableFeatureModel : MYWebInitConfig.sDisableFeatureModels) {
                        if (curDeviceType.contains(disableFeatureModel)) {
                            disableFeatrueList.add("Vulkan");
                            disableFeatrueList.add("WebViewVulkan");
                            LoggerFactory.getTraceLogger().debug(LOGTAG, "add disableFeature");
                            break;
                        }
                    }
                }
            }
            try {
                JSONArray enableFeatures = MYWebConfigUtil.getConfigJSONArray("myweb_enable_features");
                if (enableFeatures != null && !enableFeatures.isEmpty()) {
                    for (int i = 0; i < enableFeatures.size(); i++) {
                        String featureName = enableFeatures.getString(i);
                        if (!TextUtils.isEmpty(featureName)) {
                            enableFeatrueList.add(featureName);
                        }
                    }
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOGTAG, "createSetupSettings myweb_enable_features failed: ", e);
            }

            // Feature lists are attached only when non-empty, so the settings keep their own
            // defaults otherwise.
            if (!enableFeatrueList.isEmpty()) {
                params.ENABLED_FEATURE_LIST = enableFeatrueList;
            }

            if (!disableFeatrueList.isEmpty()) {
                params.DISABLE_FEATURE_LIST = disableFeatrueList;
            }
        }
        LoggerFactory.getTraceLogger().debug(LOGTAG, "createSetupSettings result: " + params);
        return params;
    }

    /**
     * Returns "cookie_my" only on a debug build whose developer setting is "2"; every other case
     * gets "cookie_system".
     */
    private static String getCookieType() {
        if (RVKernelUtils.isDebug() && "2".equals(H5DevConfig.getStringConfig(
                "mywebview_dev_mw_cookie_setting"
                , "0"))) {
            return "cookie_my";
        }

        return "cookie_system";
    }

    /**
     * Passes the config array as JSON text, or an empty string when the config is absent.
     */
    private static String getHttpOnlyCookieBlockList() {
        JSONArray jsonArray = H5ConfigUtil.getConfigJSONArray("h5_httpOnlyCookieBlockList");
        if (jsonArray != null) {
            return jsonArray.toJSONString();
        }
        return "";
    }

    private static void setupRenderProcess(MYWebViewSetupSettings params, File libFilePath) {
        if (ExtSchemeJudge.getInstance().isUcMainRender()) {
            sProcessModeWhy = DEGRADE_UC_MAIN_RENDER;
            if (MYWebConfigUtil.shouldRunWithSingleProcess()) {
                params.PROCESS_TYPE = 0;
                sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
                LoggerFactory.getTraceLogger().warn(LOGTAG, "degrade to PROCESS_TYPE_BROWSER because"
                        + " ExtSchemeJudge.getInstance().isUcMainRender()");
                return;
            }
        }
        if (H5FlashTinyUtils.isFeatureOn("ucMain", true) &&
                (sLaunchScene == 1 || UcService.sOriginJumpFromExternal)) {
            sProcessModeWhy = DEGRADE_SCENE_SCHEME_LAUNCH;
            if (MYWebConfigUtil.shouldRunWithSingleProcess()) {
                params.PROCESS_TYPE = 0;
                sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
                LoggerFactory.getTraceLogger()
                        .warn(LOGTAG, "degrade to PROCESS_TYPE_BROWSER because SCENE_SCHEME_LAUNCH");
                return;
            }
        }

        if (ProcessUtils.isMainProcess() &&
                (MYWebConfigUtil.getConfigBoolean("myweb_multiprocess_version", false)
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            Bundle bundle = new Bundle();
            String bundleLocation = MYWebBundleUtil.getMYWebBundleLocation();
            String coreBundleLocation = MYWebBundleUtil.getCoreBundleLocation();
            params.SANDBOXED_PRIVILEGED_SERVICES_NAME =
                    "com.alipay.mywebview.sdk_shell.service.export.MYWebViewPrivilegedService$Main_";
            params.SANDBOXED_SERVICES_NAME = "com.alipay.mywebview.sdk_shell.service.export.MYWebViewSandboxedService$Main_";
            params.BIND_SERVICE_BUNDLE = bundle;
            if (TextUtils.isEmpty(bundleLocation) || TextUtils.isEmpty(coreBundleLocation)) {
                params.PROCESS_TYPE = 0;
                sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
                sProcessModeWhy = DEGRADE_BUNDLE_LOCATION_NULL;
                LoggerFactory.getTraceLogger()
                        .warn(LOGTAG, "degrade to PROCESS_TYPE_BROWSER because bundleLocation null!!!");
            } else {
                if (!TextUtils.isEmpty(bundleLocation)) {
                    bundle.putString("bundle_location", bundleLocation);
                }
                if (!TextUtils.isEmpty(coreBundleLocation)) {
                    bundle.putString("core_bundle_location", coreBundleLocation);
                }
                if (libFilePath != null && libFilePath.exists()) {
                    bundle.putString("lib_file_location", libFilePath.getAbsolutePath());
                }

                if (RVKernelUtils.isDebug()) {
                    String devRenderSetting = H5DevConfig.getStringConfig("mywebview_dev_render_setting",
                            "1");
                    if ("0".equals(devRenderSetting)) {
                        params.PROCESS_TYPE = 0;
                        sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
                        sProcessModeWhy = DEGRADE_DEV_RENDER_CONFIG_0;
                        return;
                    } else if ("2".equals(devRenderSetting)) {
                        params.PROCESS_TYPE = 2;
                        sProcessMode = WEBVIEW_MULTI_PROCESS_ISOLATE;
                        sProcessModeWhy = ISOLATE_DEV_RENDER_CONFIG_2;
                        return;
                    }
                }

                params.PROCESS_TYPE = 1;
                sProcessMode = WEBVIEW_MULTI_PROCESS_NORMAL;
                if (sProcessModeWhy == -1) {
                    sProcessModeWhy = MULTI_PROCESS_NORMAL;
                }
            }
        } else {
            params.PROCESS_TYPE = 0;
            sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
            sProcessModeWhy = DEGRADE_FOR_SYSTEM_TOO_LOW;
        }
    }

    /**
     * Adds MW render switches only in the main process when the process mode is not NONE. Remote
     * config "ta_myrender_cfg" enables it through "enable" or "enable_all" and may override the
     * default count of 5 with "num". On debug builds the developer setting wins: "-1" keeps the
     * config result, "-2" skips entirely, "0" forces it on with the configured count, and any
     * other number forces it on with that count. Example: setting "3" gives mw-render-process-num
     * "3".
     */
    private static void setupMWRenderProcess(RVConfigService rvc, Map<String, String> cmd) {
        if (!ProcessUtils.isMainProcess() || sProcessMode == WEBVIEW_MULTI_PROCESS_NONE) {
            RVLogger.d(LOGTAG, "skip setupMWRenderProcess");
            return;
        }

        boolean enableMWRender = false;
        int defRenderProcessNum = 5;

        JSONObject mwRenderCfg = rvc.getConfigJSONObject("ta_myrender_cfg");
        if (mwRenderCfg != null) {
            enableMWRender = mwRenderCfg.getBooleanValue("enable") || mwRenderCfg.getBooleanValue("enable_all");
            if (mwRenderCfg.containsKey("num")) {
                defRenderProcessNum = mwRenderCfg.getIntValue("num");
            }
        }

        if (RVKernelUtils.isDebug()) {
            String devRenderSetting = H5DevConfig.getStringConfig("mywebview_dev_mw_render_setting", "-1");
            if (!"-1".equals(devRenderSetting)) {
                if ("-2".equals(devRenderSetting)) {
                    return;
                }

                enableMWRender = true;
                if (!"0".equals(devRenderSetting)) {
                    // HINT: force myrender
                    defRenderProcessNum = Integer.parseInt(devRenderSetting);
                }
            }

            if (enableMWRender) {
                LoggerFactory.getTraceLogger()
                        .debug(LOGTAG, "use MWRender by devconfig num=" + defRenderProcessNum);
            }
        }

        // Without MW render, nothing is added and sConfigMYRenderMode stays as it was.
        if (!enableMWRender) {
            return;
        }

        sConfigMYRenderMode = true;

        cmd.put("enable-mw-render", "");
        cmd.put("mw-render-process-num", String.valueOf(defRenderProcessNum));

        cmd.put("process-per-site", "");
    }

    private static void setupGpuProcess(RVConfigService rvc, Map<String, String> cmd) {
        if (!ProcessUtils.isMainProcess() || sProcessMode == WEBVIEW_MULTI_PROCESS_NONE) {
            RVLogger.d(LOGTAG, "skip setupGpuProcess");
            return;
        }

        boolean enableGpuProcess = true;
        boolean useSurfaceView = false;
        boolean useTextureView = false;

        JSONObject enableGpuSetting = rvc.getConfigJSONObject("myweb_enable_gpu");

        if (enableGpuSetting != null) {
            enableGpuProcess = enableGpuSetting.getBooleanValue("enable");
        }

        if (RVKernelUtils.isDebug()) {
            String devRenderSetting = H5DevConfig.getStringConfig("mywebview_dev_gpu_setting", "1");
            if ("0".equals(devRenderSetting)) {
                return;
            } else if ("1".equals(devRenderSetting)) {
                enableGpuProcess = true;
                useTextureView = true;
                LoggerFactory.getTraceLogger().debug(LOGTAG, "use GPU TextureView by devconfig");
            } else if ("2".equals(devRenderSetting)) {
                enableGpuProcess = true;
                useSurfaceView = true;
            }
        }

        if (!enableGpuProcess) {
            return;
        }

        cmd.put("enable-gpu-process", "");

        if (enableGpuSetting != null && enableGpuSetting.getBooleanValue("warmup_gpu")) {
            cmd.put("enable-gpu-process-warmup", "");
        }

        if (useSurfaceView) {
            LoggerFactory.getTraceLogger().debug(LOGTAG, "force GPU SurfaceView by devconfig");
        } else if (useTextureView || JSONUtils.getBoolean(enableGpuSetting, "use_texture_view", true)) {
            cmd.put("enable-gpu-texture-view", "");
        }
    }

    /**
     * Copies each source to the target at the same index, so both lists must be the same length
     * and in matching order. The copy happens only when copy_flag exists in LOCAL_LIB_PATH, and
     * the flag is then deleted, so later starts reuse the private copies until a new flag is
     * pushed.
     */
    private static void copyLibrary(List<File> sourceLibPathList,
                                    List<File> targetLibPathList) throws IOException {
        final File localSoCopyFlag = new File(LOCAL_LIB_PATH, "copy_flag");
        if (FileUtils.exists(localSoCopyFlag)) {
            for (int i = 0; i < sourceLibPathList.size(); i++) {
                File sourceLibPath = sourceLibPathList.get(i);
                File targetLibPath = targetLibPathList.get(i);
                if (FileUtils.exists(targetLibPath)) {
                    FileUtils.delete(targetLibPath);
                    RVLogger.d(LOGTAG, "Done delete old file " + targetLibPath.toString());
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    Files.copy(sourceLibPath.toPath(), targetLibPath.toPath());
                    RVLogger.d(LOGTAG,
                            "Done copy " + sourceLibPath.toString() + " to " + targetLibPath.toString());
                }
            }
            FileUtils.delete(localSoCopyFlag);
        } else {
            RVLogger.d(LOGTAG, "No need to copy " + sourceLibPathList.toString() + " to "
                    + targetLibPathList.toString());
        }
    }

    /**
     * Creates targetLink pointing at sourceLink only when the link is missing, and returns true
     * when it already exists. File.exists follows links, so a dangling link counts as missing; the
     * delete clears it so the new symlink is not blocked by the old entry. Parent folders are
     * created unless the parent exists as a regular file.
     */
    public static boolean createJsiSymlink(final File sourceLink, final File targetLink) {
        boolean result = true;
        if (!targetLink.exists()) {
            File targetFolder = targetLink.getParentFile();
            if (targetFolder == null) {
                return false;
            }
            if (!targetFolder.isDirectory() && targetFolder.exists()) {
                // parent exists as a regular file: leave it as it is
            } else {
                boolean mkdirResult = FileUtils.mkdirs(targetFolder.getAbsolutePath(), false);
                LoggerFactory.getTraceLogger()
                        .debug(LOGTAG, "createJsiSymlink targetFolder " + targetFolder.getAbsolutePath() + ", mkdirResult: " + mkdirResult);
            }
            targetLink.delete();
            result = createSymLink(targetLink.getAbsolutePath(),
                    sourceLink.getAbsolutePath());
        }
        LoggerFactory.getTraceLogger()
                .debug(LOGTAG, "link " + sourceLink + " -> " + targetLink + ", " + targetLink + " mock result " + result + ", exists: " +
                        targetLink.exists());
        return result;
    }

    /**
     * Finds the MYWeb sdk library, preferring a local copy from the sdcard on debuggable builds.
     */
    public static File getLibFile(Context context) {
        // On a debuggable build, a pushed libmyweb_sdk.so wins over the packaged library. If write
        // permission is missing, only a toast is shown and the packaged library is used.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        sIsDebugger = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (sIsDebugger) {
            final String localSoDir = LOCAL_LIB_PATH;
            File localSoLibFile = new File(localSoDir, "libmyweb_sdk.so");
            if (localSoLibFile.exists() && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "please grant read and write right if use local"
                                + " so", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (localSoLibFile.exists()) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "load MYWeb so from sdcard", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                // The webview and jsi libraries are copied to the private folder only if
                // libalipaywebview.so was pushed; libjsi.so is optional and is added as a second
                // pair.
                File copyLibFile = new File(localSoDir, LIB_ALIPAY_WEBVIEW);
                File copyJsiLibFile = new File(localSoDir, LIB_JSI);
                if (copyLibFile.exists()) {
                    List<File> sourceLibPathList = new ArrayList<>();
                    List<File> targetLibPathList = new ArrayList<>();
                    sourceLibPathList.add(copyLibFile);
                    // 保存阿里的 MYWeb sdk 到私有目录.

                    File myWebPrivateTargetFolder = new File(context.getFilesDir(), "alipay_webview");
                    if (!myWebPrivateTargetFolder.exists()) {
                        FileUtils.mkdirs(myWebPrivateTargetFolder.getAbsolutePath(), false);
                    }
                    File myWebPrivateTargetLibFile = new File(myWebPrivateTargetFolder, LIB_ALIPAY_WEBVIEW);
                    targetLibPathList.add(myWebPrivateTargetLibFile);

                    if (copyJsiLibFile.exists()) {
                        sourceLibPathList.add(copyJsiLibFile);
                        // 拷贝到私有路径
                        File jsiPath = new File(myWebPrivateTargetFolder, LIB_JSI);
                        targetLibPathList.add(jsiPath);

                    }
                    try {
                        // useLocalSo must run before the SDK is loaded, which is why it sits
                        // inside getLibFile. A failed copy is only logged, and sLocalSoDir then
                        // stays null.
                        copyLibrary(sourceLibPathList, targetLibPathList);
                        // 本地 so 需要在 load 之前 use 一下.
                        ClassLoaderPatcher.useLocalSo(myWebPrivateTargetLibFile.getAbsolutePath());

                        // 拷贝了jsilib
                        sLocalSoDir = myWebPrivateTargetFolder.getAbsolutePath();
                    } catch (Throwable t) {
                        LoggerFactory.getTraceLogger().error(LOGTAG, "catch exception", t);
                    }
                }
                RVLogger.d(LOGTAG, "load MYWeb so from " + localSoDir);
                // The sdcard library is returned even if the private copy failed.
                return localSoLibFile;
            }
        }
        // The packaged library name carries the SDK product version. If it is not in the native
        // library folder, the app_plugins_lib folder next to files is used, and that path is
        // returned even when it does not exist either.
        final String libSoName = "libmyweb_sdk_" + SdkVersionConstants.PRODUCT_VERSION + ".so";
        File libSoFile = new File(applicationInfo.nativeLibraryDir, libSoName);
        if (!libSoFile.exists()) {
            File pluginLibDir = new File(context.getFilesDir().getParent(), "app_plugins_lib");
            libSoFile = new File(pluginLibDir, libSoName);
        }
        return libSoFile;
    }

    /**
     * Links {@code libpath} to the library {@code libName}, found through the class loader or in
     * {@code applicationNativeLibraryDir}.
     *
     * @param libSoPath fallback path used when the class loader lookup fails
     * @param libpath   the link to create
     * @return the path of the link, or null if the library or the link is missing
     */
    public static String findAndCreateJsiSymlink(String applicationNativeLibraryDir, String libName, String libSoPath, File libpath) {
        // Resolution order: the class loader's findLibrary through reflection, then the given
        // native folder, then a debug copy. A reflective lookup that finds nothing sets libSoPath
        // to null, so the libSoPath argument is kept only when reflection itself throws.
        ClassLoader classLoader = MYWebViewInit.class.getClassLoader();
        try {
            Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            findLibraryMethod.setAccessible(true);
            libSoPath = (String) findLibraryMethod.invoke(classLoader, libName);
            LoggerFactory.getTraceLogger().debug(LOGTAG, "getZipPathFromLibDir from reflect " + libSoPath);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "catch exception", t);
        }

        if (TextUtils.isEmpty(libSoPath)) {
            // mapLibraryName adds the platform prefix and suffix, for example "jsi" becomes
            // "libjsi.so".
            File nativeLibFile = new File(applicationNativeLibraryDir, System.mapLibraryName(libName));
            if (nativeLibFile.exists()) {
                LoggerFactory.getTraceLogger().debug(LOGTAG, "getZipPathFromLibDir from android api " + libSoPath);
                libSoPath = nativeLibFile.getAbsolutePath();
            }
        }

        // On debug builds with copied libraries, the link name picks the private copy: a libjsi.so
        // link uses the copied libjsi.so, and a libwebviewuc.so link uses the copied
        // libalipaywebview.so.
        if (sIsDebugger && sLocalSoDir != null) {
            final String localSoDir = sLocalSoDir;
            File copyLibFile = null;
            if (libpath.toString().contains("libjsi.so")) {
                copyLibFile = new File(localSoDir, "libjsi.so");
            } else if (libpath.toString().contains("libwebviewuc.so")) {
                copyLibFile = new File(localSoDir, "libalipaywebview.so");
            }
            if (copyLibFile != null && copyLibFile.exists()) {
                libSoPath = copyLibFile.getAbsolutePath();
            }
            LoggerFactory.getTraceLogger().debug(LOGTAG, "debugger use so at " + libSoPath);
        }

        // Returns null when no library path was found or the file is gone, and otherwise the link
        // path when createJsiSymlink succeeds.
        if (libSoPath == null) {
            return null;
        }
        File libSoFile = new File(libSoPath);
        if (!libSoFile.exists()) {
            LoggerFactory.getTraceLogger().warn(LOGTAG, "link " + libSoPath + " but not exist!");
            return null;
        }
        return createJsiSymlink(libSoFile, libpath) ? libpath.getAbsolutePath() : null;
    }

    /**
     * Takes the link first and the target second, while Os.symlink takes them the other way round.
     * Below Lollipop the same call is reached through libcore by reflection. It returns false only
     * when an exception is thrown, and the reason is logged.
     */
    public static boolean createSymLink(String link, String target) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Os.symlink(target, link);
            } else {
                Class<?> libcore = Class.forName("libcore.io.Libcore");
                Field localField = libcore.getDeclaredField("os");
                localField.setAccessible(true);
                Object os = localField.get(null);
                Method method = os.getClass().getMethod("symlink", String.class, String.class);
                method.invoke(os, target, link);
            }
            result = true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger()
                    .warn(LOGTAG, "createSymLink for " + link + " failed. " + e.getMessage());
        }
        return result;
    }

    public static String getJsiEngineSoPath() {
        // Computed once per process under its own lock; only a non-null result is cached.
        synchronized (JSI_ENGINE_SO_PATH_LOCK) {
            if (sJsiEngineSoPath == null) {
                Context context = ContextHolder.getContext();
                // The ICU data file shows the engine assets are present. If it is missing, init
                // runs (a no-op after the first init) and the check is repeated; a second miss
                // returns null without caching.
                if (!isIcuFileExist()) {
                    init(context);
                    // after init still not exist, return null
                    if (!isIcuFileExist()) {
                        return sJsiEngineSoPath;
                    }
                }
                File soParentDir = new File(context.getFilesDir(), "myweb_jsi_link");
                // Links are kept under a folder per SDK version and ABI, so a switch of version or
                // ABI never reuses links pointing at another build.
                String abiName = ClassLoaderPatcher.is64Bit() ? "arm64-v8a" : "armeabi-v7a";
                // 通过version 和abi 存储,保证开关切换的时候全程的干净
                File soDir = new File(soParentDir, SdkVersionConstants.PRODUCT_VERSION + "/" + abiName);
                File libJsiLinkPath = new File(soDir, "libjsi.so");
                File libWebViewUCPath = new File(soDir, "libwebviewuc.so");
                LoggerFactory.getTraceLogger()
                        .warn(LOGTAG, "getJsiEngineSoPath libJsiLinkPath: " + libJsiLinkPath + " libWebViewUCPath: " + libWebViewUCPath);
                // Both links present means an earlier run set them up, so the webviewuc link is
                // reused without checking its target.
                if (libJsiLinkPath.exists() && libWebViewUCPath.exists()) {
                    try {
                        LoggerFactory.getTraceLogger()
                                .info(LOGTAG, "getJsiEngineSoPath exist, linked target: " + libWebViewUCPath.getCanonicalPath());
                    } catch (Throwable t) {
                        // ignore
                    }
                    sJsiEngineSoPath = libWebViewUCPath.getAbsolutePath();
                } else {
                    LoggerFactory.getTraceLogger().warn(LOGTAG, "getJsiEngineSoPath not exist, need create. " + "delete jsi soParentDir: " + soParentDir);
                    // Deletes the whole link root, including links of other versions, before
                    // rebuilding the two links.
                    FileUtils.delete(soParentDir);

                    String jsiNativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                    String jsiPluginLibDir = new File(context.getFilesDir().getParent(), "app_plugins_lib").getAbsolutePath();
                    // The jsi link is tried from the native library folder first and then from
                    // app_plugins_lib; its result is not part of the returned path.
                    String libJsiZipPath = findAndCreateJsiSymlink(jsiNativeLibraryDir, SdkVersionConstants.VERSIONED_JSI_SO_NAME, null, libJsiLinkPath);
                    if (TextUtils.isEmpty(libJsiZipPath)) {
                        findAndCreateJsiSymlink(jsiPluginLibDir, SdkVersionConstants.VERSIONED_JSI_SO_NAME, null, libJsiLinkPath);
                    }

                    // Component builds link "mybase"; all others link the versioned webview
                    // library name.
                    String nativeSoName = isMYWebComponentBuild() ? "mybase" : SdkVersionConstants.VERSIONED_ALIPAY_WEBVIEW_SO_NAME;

                    // 优先尝试作为普通SO库查找
                    File directSoFile = new File(jsiNativeLibraryDir, System.mapLibraryName(nativeSoName));
                    LoggerFactory.getTraceLogger()
                            .debug(LOGTAG, "Trying to find SO directly: " + directSoFile.getAbsolutePath() + ", exists: " + directSoFile.exists());

                    // If the library is in the native folder it is linked directly; otherwise it
                    // is extracted from the 7z archive, linked, and used only if the link then
                    // exists.
                    if (directSoFile.exists()) {
                        String webViewUCZipPath = findAndCreateJsiSymlink(jsiNativeLibraryDir, nativeSoName, null, libWebViewUCPath);
                        sJsiEngineSoPath = webViewUCZipPath;
                        LoggerFactory.getTraceLogger().debug(LOGTAG, "Created symlink from direct SO: " + sJsiEngineSoPath);
                    } else {


                        File sevenZLibraryFile = MYWebSevenZipUtil.decompressSevenZLibrary(context, System.mapLibraryName(SdkVersionConstants.VERSIONED_ALIPAY_WEBVIEW_SO_NAME), SdkVersionConstants.PRODUCT_VERSION);
                        if (sevenZLibraryFile != null && sevenZLibraryFile.exists()) {
                            LoggerFactory.getTraceLogger()
                                    .debug(LOGTAG, "create symLink for 7z extracted file: " + sevenZLibraryFile.getAbsolutePath());
                            boolean result = createSymLink(libWebViewUCPath.getAbsolutePath(), sevenZLibraryFile.getAbsolutePath());
                            if (result && libWebViewUCPath.exists()) {
                                sJsiEngineSoPath = libWebViewUCPath.getAbsolutePath();
                                LoggerFactory.getTraceLogger().debug(LOGTAG, "Success created symlink: " + sJsiEngineSoPath);
                            } else {
                                LoggerFactory.getTraceLogger().warn(LOGTAG, "Failed to create symlink, createResult =" + result);
                            }
                        }
                    }

                }
            }
            LoggerFactory.getTraceLogger().warn(LOGTAG, "getJsiEngineSoPath done " + " jsEngineSoPath: " + sJsiEngineSoPath);
            return sJsiEngineSoPath;
        }
    }

    /**
     * The ICU file is looked up under MYWebViewUtils.getAssetDir() at assets/mw_cr/icudtl.dat.
     */
    private static boolean isIcuFileExist() {
        String assetDir = MYWebViewUtils.getAssetDir();
        File icuDatFile = new File(assetDir, "assets/mw_cr/icudtl.dat");
        LoggerFactory.getTraceLogger()
                .warn(LOGTAG, "getJsiEngineSoPath icu file: " + icuDatFile + " exists: " + icuDatFile.exists());
        return icuDatFile.exists();
    }

    /**
     * Reads the static MYWEB_COMPONENT_BUILD flag by reflection; if the class or field is absent,
     * this is not a component build.
     */
    private static boolean isMYWebComponentBuild() {
        try {
            Class<?> buildFlagclazz = Class.forName("com.alipay.mywebview.sdk.BuildFlags");
            Field field = buildFlagclazz.getField("MYWEB_COMPONENT_BUILD");
            return (boolean) field.get(null);
        } catch (Throwable t) {
            // flag class missing: not a component build
        }
        return false;
    }

    /**
     * Records that the next main-process init must unzip again; initInternal consumes the flag.
     */
    public static void markForceUnzipInit() {
        Context context = H5Utils.getContext();
        SharedPreferences sp = context.getSharedPreferences(MYWEB_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(FORCE_UNZIP_INIT, true).apply();
    }

    /**
     * Receives SDK trace events; each event with a message is logged as MYWEBVIEW_TRACE_EVENT with
     * bundle and SDK versions.
     */
    private static class MYTraceEvenHandler implements OnTraceEventListener {

        /**
         * Events with a map payload are only logged locally, with their code.
         */
        @Override
        public void onTraceEvent(int eventCode, Map<String, String> message) {
            RVLogger.d(LOGTAG, "MYTraceEvenHandler code " + eventCode);
        }

        @Override
        public void onTraceEvent(int eventCode, String message) {
            RVLogger.w(LOGTAG, "MYTraceEvenHandler code " + eventCode + ", message " + message);

            // Code 0 sets the force-unzip flag for the next start and marks degrade; codes 1 to 3
            // go to MYWebStatesHandler; any other code is only logged.
            switch (eventCode) {
                case 0:
                    // android webview 主要资源包错误.
                    RVLogger.d(LOGTAG, "Android webview main pak load failed, mark MYWeb degrade");
                    markForceUnzipInit();
                    MYWebViewSwitch.markDegrade();
                    break;
                case 1:
                    MYWebStatesHandler.onErrorEventHandler(eventCode, message);
                    break;
                case 2:
                    MYWebStatesHandler.onErrorEventHandler(eventCode, message);
                    break;
                case 3:
                    MYWebStatesHandler.onErrorEventHandler(eventCode, message);
                    break;
                default:
                    break;
            }
            H5LogUtil.logNebulaTech(H5LogData.seedId("MYWEBVIEW_TRACE_EVENT").param3()
                    .add("eventCode", eventCode).add("message", message).add("configBundleVersion",
                            MYWebViewPreSetup.getMYWebConfigBundleVersion()).add("webViewVersion",
                            SdkVersionConstants.PRODUCT_VERSION));
        }

        @Override
        public void OnWebviewMessageChannel(int errorCode,
                                            long navigationEntryId,
                                            String channelMessage) {
            // 目前为空处理
        }
    }

    /**
     * Extracts the configured bundle ahead of init, in the main process only, when
     * "myweb_pre_unzip_bundle" is on and a config bundle version is known. An existing unzip flag
     * file for that version means the work is already done. The extraction runs under the class
     * lock, so it never overlaps initInternal.
     */
    public static void preUnzipMYWebBundle(Context context) {
        sPreUnzipEnalbed = MYWebConfigUtil.getConfigBoolean("myweb_pre_unzip_bundle", false);
        if (!sPreUnzipEnalbed) {
            return;
        }
        if (!H5Utils.isMainProcess()) {
            return;
        }

        MYWebPreUnzipUtil.ensureInitBundleVersion();

        if (MYWebPreUnzipUtil.sConfigBundleVersion == null) {
            RVLogger.d(LOGTAG, "sConfigBundleVersion is null");
            return;
        }

        final File unzipRootDir = new File(context.getFilesDir(), "mywebview_sdk_tmp");

        // The flag file lives in a folder per bundle version under mywebview_sdk_tmp, so a new
        // version is extracted again.
        final File unzipFlagFile = MYWebViewSdkLoader.getUnzipFlagFile(new File(unzipRootDir, MYWebPreUnzipUtil.sConfigBundleVersion));
        if (unzipFlagFile.exists()) {
            RVLogger.d(LOGTAG, "pre unzip file already exist");
            return;
        }

        synchronized (MYWebViewInit.class) {
            MYWebPreUnzipUtil.preUnzipMYWebBundle(context);

            RVLogger.d(LOGTAG, "preUnzipMYWebBundle result " + MYWebPreUnzipUtil.sPreUnzipState
                    + ", preUnzipCost " + MYWebPreUnzipUtil.sPreUnzipCost);

            H5LogData logData = H5LogData.seedId("MYWEBVIEW_PRE_UNZIP").param3()
                    .add("preUnzipResult", MYWebPreUnzipUtil.sPreUnzipState)
                    .add("preUnzipCost", MYWebPreUnzipUtil.sPreUnzipCost)
                    .add("bundleVersion", MYWebViewPreSetup.getMYWebConfigBundleVersion());
            H5LogUtil.logNebulaTech(logData);
        }
    }

    /**
     * Handles native crash, ANR and render-ANR callbacks from the SDK. Its static fields hold the
     * ANR settings that updateConfiguration loads, and keep their defaults when no config exists.
     */
    private static class MYCrashHandler implements ICrashHandler, OnNoRespondingListener {

        private static final String TAG = "MYCrashHandler";
        /**
         * When true, a render-thread ANR in the foreground schedules a render process kill check
         * after sForceRenderResetTime.
         */
        private static boolean sEnableForceRenderReset = false;
        /**
         * Keeps only one pending render-reset check at a time; the scheduled task clears it.
         */
        private static boolean sWaitingForRenderReset = false;
        /**
         * Delay in milliseconds before the scheduled check.
         */
        private static long sForceRenderResetTime = 15000; // 15 seconds.
        private static String sRecordAnrType = "javascript";
        private static String sMonitorAnrType = "javascript";
        private static String sMonitorAnrState = "anr";
        /**
         * Sampling percentage for ANR records: a random number in [0,100) must fall below it, so
         * 100 records every ANR, 0 none, and 30 about three in ten.
         */
        private static int sRecordAnrRandom = 100;

        /**
         * Forwards app foreground and background changes to MYWebMultiProcess, which the ANR
         * handling reads through sAppForeground and the background time.
         */
        private static void registerAppFgAndBgListener() {
            ProcessFgBgWatcher.getInstance().registerCallback(new ProcessFgBgWatcher.FgBgCallback() {
                @Override
                public void onMoveToBackground(String oldTopActivity) {
                    RVLogger.d(TAG, "application move to background");
                    MYWebMultiProcess.updateMoveToBackground();
                }

                @Override
                public void onMoveToForeground(String newTopActivity) {
                    RVLogger.d(TAG, "application move to foreground");
                    MYWebMultiProcess.updateMoveToForeground();
                }
            });
        }


        /**
         * Builds one log line and a details map from the watchdog data. It handles the "resume"
         * state, may schedule a forced render reset, records a sampled ANR and passes
         * render-thread events on to MYWebMultiProcess. Any exception is only logged.
         */
        @Override
        public void onNoResponding(Map<String, Object> thresholdInfo) {
            if (thresholdInfo != null) {
                try {

                    MapParser mapParser = new MapParser(thresholdInfo);
                    int mainPid = mapParser.getInt("pid", -1);
                    String javaStack = mapParser.getString("threadName");
                    String anrState = mapParser.getString("state");
                    String anrUrl = mapParser.getString("url");
                    int anrTid = mapParser.getInt("tid", -1);
                    String anrType = mapParser.getString("type");
                    String anrInfo = mapParser.getString("taskInfo");
                    String anrCost = mapParser.getString("elapseInMs");
                    String anrStack = mapParser.getString("stack");
                    StringBuilder sb = new StringBuilder();
                    sb.append("ThreadWatchdog ANR detected");
                    sb.append(". ");
                    sb.append("pid: ");
                    sb.append(mainPid);
                    sb.append(", ");
                    sb.append("tid: ");
                    sb.append(anrTid);
                    sb.append(", ");
                    sb.append("threadName: ");
                    sb.append(javaStack);
                    sb.append(", ");
                    sb.append("type: ");
                    sb.append(anrType);
                    sb.append(", ");
                    sb.append("url: ");
                    sb.append(anrUrl);
                    sb.append(", ");
                    sb.append("taskInfo: ");
                    sb.append(anrInfo);
                    sb.append(", ");
                    sb.append("elapseInMs: ");
                    sb.append(anrCost);
                    sb.append(", ");
                    sb.append("state: ");
                    sb.append(anrState);
                    sb.append(", ");
                    sb.append("stack: ");
                    sb.append(anrStack);
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("ext0", anrStack);
                    Map<String, Object> details = new HashMap<>();
                    // "pid" records whether the ANR belongs to this process, not the pid itself.
                    details.put("pid", mainPid == android.os.Process.myPid());
                    details.put("state", anrState);
                    // An empty URL is replaced with the last committed URL from WebViewManager.
                    details.put("url", TextUtils.isEmpty(anrUrl) ? WebViewManager.getInstance().getLastCommittedUrl() : anrUrl);
                    details.put("type", anrType);
                    details.put("elapseInMs", anrCost);
                    details.put("tid", javaStack);
                    details.put("stillCount", 0);
                    double sampleRandom = Math.random() * 100;
                    // On resume, elapsed time comes from the SDK's "resumeInMs", or, when that is
                    // missing, from the time stamped when the reset check was scheduled; the
                    // background time is then added and the ANR is marked as resumed.
                    if ("resume".equalsIgnoreCase(anrState)) {
                        String resumeTime = mapParser.getString("resumeInMs");
                        if (TextUtils.isEmpty(resumeTime)) {
                            long renderAnrResumeElapse = System.currentTimeMillis() - MYWebMultiProcess.sRenderAnrStamp;
                            sb.append(", ");
                            sb.append("renderAnrResumeElapse: ");
                            sb.append(renderAnrResumeElapse);
                            details.put("renderAnrResumeElapse", renderAnrResumeElapse);
                        } else {
                            sb.append(", ");
                            sb.append("renderResumeInMs: ");
                            sb.append(resumeTime);
                            details.put("renderResumeInMs", resumeTime);
                        }
                        long anrBgTime = MYWebMultiProcess.getAnrBackgroundTime();
                        sb.append(", ");
                        sb.append("renderAnrBgTime: ");
                        sb.append(anrBgTime);
                        details.put("renderAnrBgTime", anrBgTime);

                        MYWebMultiProcess.updateAnrResumed();
                    }
                    boolean renderAnr = "CrRendererMain".equalsIgnoreCase(javaStack);
                    // A reset is scheduled only for an "anr" state on CrRendererMain, with the
                    // feature on, the app in the foreground and no reset already pending.
                    if ("anr".equalsIgnoreCase(anrState) && renderAnr && !sWaitingForRenderReset
                            && sEnableForceRenderReset && MYWebMultiProcess.sAppForeground) {
                        // need stop renderanr
                        RVLogger.d(TAG, "ThreadWatchdog ANR detected, check if render resumed after " + sForceRenderResetTime);

                        sWaitingForRenderReset = true;
                        MYWebMultiProcess.sRenderAnrStamp = System.currentTimeMillis();
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                sWaitingForRenderReset = false;
                                // After the delay, a background time of zero counts as resumed,
                                // and that is passed as 1 or 0 to the kill call.
                                boolean resumed = MYWebMultiProcess.getAnrBackgroundTime() == 0;
                                MYWebMultiProcess.killAnrRenderProcess(resumed ? 1 : 0);
                            }
                        }, sForceRenderResetTime);
                    }

                    RVLogger.e(TAG, sb.toString());
                    // The sampling decision was made earlier, so the ANR record is written or
                    // skipped regardless of the reset branch.
                    if (sampleRandom < sRecordAnrRandom) {
                        LogHelper.logANR(details, ext);
                    }
                    // Both the in-process and the separate-process renderer main threads update
                    // the render state in MYWebMultiProcess.
                    if (javaStack.equalsIgnoreCase("Chrome_InProcRendererThread") || javaStack.equalsIgnoreCase("CrRendererMain")) {
                        MYWebMultiProcess.changeRenderState(mainPid, anrTid, anrState, anrUrl);
                        RVLogger.d(TAG, "kill render process id : " + mainPid + " main processId : " + android.os.Process.myPid());
                    }
                } catch (Throwable throwable) {
                    RVLogger.e(TAG, "get MYWeb thread anr error: " + throwable.getMessage());
                }

            }

        }

        /**
         * Only logs the alarm as "key=value," pairs; for example {a=1} gives "a=1,".
         */
        @Override
        public void onRenderAnrAlarm(Map<String, Object> message) {
            StringBuilder sb = new StringBuilder();
            if (message != null) {
                for (String item : message.keySet()) {
                    sb.append(item);
                    sb.append("=");
                    sb.append(message.get(item));
                    sb.append(",");
                }
            }
            RVLogger.d(TAG, "MYWeb onRenderAnrAlarm: " + sb.toString());
        }


        /**
         * Turns the minidump into text with the compositor, then parses thread ids. If any thread
         * is reported as crashed by ANR, it logs and stops; otherwise it logs the text, sends it
         * to the error reflector and appends a rendered "crash" event under a short process name.
         */
        @Override
        public void onTraceNativeCrash(String processName, String dumpFilePath) {
            final LogContext logContext = LoggerFactory.getLogContext();
            String taskToLog = "handleNativeCrashByAppendDirectly";
            String threadName = Thread.currentThread().getName();
            String logSup = "";
            if (mCompositor != null) {
                MinidumpFile minidumpFile = new MinidumpFile(dumpFilePath);
                mCompositor.registerContent(minidumpFile);
                logSup = mCompositor.compose().getOutputStream().toString();
            }
            for (NativeCrashLogParser nativeCrashLogParser : NativeCrashLogParser.parse(logSup)) {
                int threadTid = nativeCrashLogParser.getTid();
                if (MYWebMultiProcess.isCrashedByANR(threadTid)) {
                    RVLogger.e(TAG, "CreatedByANR: " + logSup);
                    return;
                }
            }
            String errorLog = taskToLog + ": " + logSup;
            LoggerFactory.getTraceLogger().error(TAG, errorLog);
            LoggingUtil.reflectErrorLog(errorLog, false);

            // A missing process name defaults to the package name with ":sandboxed_process0".
            String processNameTmp = processName;
            if (TextUtils.isEmpty(processNameTmp)) {
                processNameTmp = LauncherApplicationAgent.getInstance().getPackageName()
                        + ":sandboxed_process0";
            }
            // The part after the first colon becomes the short name: "pkg:sandboxed_process0"
            // gives "sandboxed_process0", and a name with no colon is kept whole.
            String[] split = processNameTmp.split(":");
            String shortProcessName = "" + processNameTmp;
            if (split.length >= 2 && !TextUtils.isEmpty(split[1])) {
                shortProcessName = split[1];
            }
            Map<String, String> extraInfoTmp = new ConcurrentHashMap<>();
            threadName = new ExceptionRender(logContext).render(ExceptionID.MONITORPOINT_IGNORE_CRASH, logSup,
                    null, false, shortProcessName, threadName,
                    true, null, null, extraInfoTmp);

            LogEvent ec = new LogEvent("crash", null, LogEvent.Level.ERROR, threadName);
            logContext.syncAppendLogEvent(ec);
        }

        /**
         * Registers the foreground/background callback and then loads "myweb_renderer_anr_config";
         * only "yes", in any letter case, turns on forced reset, and missing keys fall back to the
         * same defaults as the fields.
         */
        public void updateConfiguration() {
            registerAppFgAndBgListener();
            try {
                RVConfigService rvc = RVProxy.get(RVConfigService.class);
                String configKey = "myweb_renderer_anr_config";
                JSONObject config = rvc.getConfigJSONObject(configKey);
                String result;
                if (config != null) {
                    String forceRenderReset = JSONUtils.getString(config, "forceRenderReset", "no");
                    sEnableForceRenderReset = "yes".equalsIgnoreCase(forceRenderReset);
                    sForceRenderResetTime = JSONUtils.getInt(config, "forceRenderResetTime", 15000);
                    sRecordAnrRandom = JSONUtils.getInt(config, "recordRandom", 100);
                    sRecordAnrType = JSONUtils.getString(config, "recordTypes", "javascript");
                    sMonitorAnrType = JSONUtils.getString(config, "monitorTypes", "javascript");
                    sMonitorAnrState = JSONUtils.getString(config, "monitorStates", "anr");
                    result = "renderAnrConfig: sEnableForceRenderReset = " + sEnableForceRenderReset
                            + ", sForceRenderResetTime = " + sForceRenderResetTime
                            + ", sRecordAnrRandom = " + sRecordAnrRandom
                            + ", sRecordAnrType = " + sRecordAnrType
                            + ", sMonitorAnrType = " + sMonitorAnrType
                            + ", sMonitorAnrState = " + sMonitorAnrState;

                } else {
                    result = "renderAnrConfig is empty";
                }
                RVLogger.d(TAG, result);
            } catch (Throwable e) {
                RVLogger.e(TAG, " process anr config error : " + e.getMessage());
            }
        }
    }

}
