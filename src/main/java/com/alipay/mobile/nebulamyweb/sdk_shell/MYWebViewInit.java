/*
 * Loads a native web view engine once per process and hands out web views built on it.
 * initInternal, guarded by the class lock, first asks an optional install-state hook named in
 * manifest meta-data. It then finds the SDK library file, builds MYWebViewSetupSettings (log
 * proxies, crash and ANR handler, command-line switches, feature lists) and loads through
 * MYWebViewSdkLoader. It records the result, a persisted failure counter and a tech log.
 * createWebView waits on a one-shot latch that init counts down before it builds MYWebView. Static
 * helpers locate or extract native libraries and symlink the JSI engine library, and two nested
 * handlers react to kernel ANR and trace events.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.common.logging.CrashBridge;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.util.ExtSchemeJudge;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.dev.H5DevConfig;
import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.provider.H5FallbackStreamProvider;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.util.H5FileUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulamyweb.MYWebConfig;
import com.alipay.mobile.nebulamyweb.engine.api.mywebview.MYWebViewPreSetup;
import com.alipay.mobile.nebulamyweb.engine.webview.mywebview.MYWebViewUtils;
import com.alipay.mobile.nebulamyweb.myweb.MYWebStatesHandler;
import com.alipay.mobile.nebulamyweb.myweb.MYWebViewSwitch;
import com.alipay.mobile.nebulamyweb.provider.H5UCProviderImpl;
import com.alipay.mobile.nebulamyweb.provider.UCFallbackStreamProvider;
import com.alipay.mobile.nebulamyweb.sdk_shell.multiprocess.MYWebMultiProcess;
import com.alipay.mobile.nebulamyweb.sdk_shell.multiprocess.WebViewManager;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.DumpFilesManager;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.LogHelper;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebBundleUtil;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebConfigUtil;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebEvent;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebPreUnzipUtil;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MapParser;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mobile.nebulax.common.utils.ExecutorUtils;
import com.alipay.mobile.quinox.utils.ContextHolder;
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
import com.alipay.mywebview.sdk_shell.util.MYWebSevenZipUtil;
import com.mpaas.myweb.api.SDKInstalledState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds only static members, so all of its state (process mode, cached config flags, the init
 * latch, cached paths) is shared by the whole process.
 */
public final class MYWebViewInit {
    private static final String LOGTAG = "MYWebViewInit";
    /**
     * SharedPreferences file shared by markForceUnzipInit and initInternal; it stores the
     * consecutive-failure counter and the one-shot force-unzip flag.
     */
    private static final String MYWEB_SP_NAME = "myweb_sp_name";
    /**
     * Counts main-process init failures in a row. initInternal's finally block increments it only
     * for the main process and primary user, and writes it back to 0 after a success when it was
     * non-zero. The new count is passed to MYWebBundleUtil.handleInitException.
     */
    private static final String CONTINUOUS_INIT_FAIL_COUNT = "continuous_init_fail_count";
    /**
     * One-shot flag written by markForceUnzipInit. initInternal reads it only in the main process
     * and clears it at once, so it affects exactly one init attempt. When true it sets
     * FORCE_UNZIP_SO and skips trying the pre-unzipped files.
     */
    private static final String FORCE_UNZIP_INIT = "force_unzip_init";

    /**
     * Cached config switch; null means the config has not been read yet, so the lookup happens at
     * most once per process.
     */
    private static Boolean sDumpCreateWebViewStatus;
    /**
     * Same lazy cache for the wait-UI switch, read the first time onLoadDone runs.
     */
    private static Boolean sInitWaitUIStatus;

    /**
     * External-storage directory that getLibFile checks only when the app is debuggable. Because
     * it is computed during class initialization, loading this class requires
     * LauncherApplicationAgent to be ready.
     */
    public static final String LOCAL_LIB_PATH = "/sdcard/Android/data/" + LauncherApplicationAgent.getInstance().getPackageName() + "/myweb/";
    public static final String LIB_ALIPAY_WEBVIEW = "libalipaywebview.so";
    public static final String LIB_WEBVIEWUC = "libwebviewuc.so";
    public static final String LIB_JSI = "libjsi.so";
    /**
     * Set by getLibFile from the application's FLAG_DEBUGGABLE bit. findAndCreateJsiSymlink reads
     * it together with sLocalSoDir to prefer locally copied libraries.
     */
    private static boolean sIsDebugger = false;
    /**
     * Manifest meta-data key whose string value is the class name of an SDKInstalledState
     * implementation.
     */
    private static final String SDK_STATE_CHECKER = "myweb_state";

    /**
     * Directory under filesDir that receives the debug libraries copied by getLibFile. It stays
     * null unless that copy step runs.
     */
    private static String sLocalSoDir = null;
    /**
     * Single-use gate between init and web view creation. initInternal counts it down in its
     * finally block on every path, and nothing here replaces it, so once the first init finishes
     * all later awaits return immediately.
     */
    private static CountDownLatch sCountDownLatch = new CountDownLatch(1);
    /**
     * Activation codes read from manifest meta-data by readKernelAuthKey. It is a set, so reading
     * the same key on a later init adds no duplicate. The set object itself is handed to the
     * settings as ACTIVATION_CODE.
     */
    private static HashSet<String> ACTIVATION_CODES = new HashSet<>();
    /**
     * Tri-state cache for supportAAB: null until the meta-data has been read, then true or false
     * for the rest of the process.
     */
    public static Boolean sSupportAAB;
    public static final int WEBVIEW_MULTI_PROCESS_NONE = 0; //单进程模式
    public static final int WEBVIEW_MULTI_PROCESS_NORMAL = 1; //多进程普通模式
    public static final int WEBVIEW_MULTI_PROCESS_ISOLATE = 2; //多进程隔离模式

    /**
     * Reason code stored in sProcessModeWhy, not a value for sProcessMode.
     */
    public static final int MULTI_PROCESS_NORMAL = 5; //正常多进程
    /**
     * Written by setupRenderProcess while settings are built. isMultiProcess and the crash header
     * info read it afterwards.
     */
    public static int sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
    /**
     * Reason for the chosen mode; -1 means no reason recorded yet. setupRenderProcess writes
     * MULTI_PROCESS_NORMAL only while it is still -1. So a DEGRADE_UC_MAIN_RENDER (0) set earlier
     * in the same call survives when the process still ends up in normal multi-process mode.
     */
    public static int sProcessModeWhy = -1;
    /**
     * Refreshed from the same config key by preUnzipMYWebBundle and by createSetupSettings.
     * initInternal reads it right after createSetupSettings, so there it reflects the current
     * config.
     */
    public static boolean sPreUnzipEnalbed;
    /**
     * Volatile so any thread sees the early-return flag. It becomes true only when the fallback
     * stream provider was missing and installed here.
     */
    private static volatile boolean sHasCheckFallbackInputProvider = false;

    /**
     * Becomes true when setupMWRenderProcess enables the render-pool switches. Nothing in this
     * class resets it.
     */
    public static boolean sConfigMYRenderMode;

    /**
     * Cached hook created from the class named under SDK_STATE_CHECKER; null means none was found
     * or it could not be created.
     */
    private static SDKInstalledState sSdkInstalledState;
    /**
     * Milliseconds from the start of initInternal to the loader's onUnzipDone callback. It keeps
     * its previous value when no unzip happens.
     */
    private static long sUnzipCost;
    /**
     * Last init failure, set by the loader callback or by initInternal's catch block. The finally
     * block uses it to build the error code, message and stack for the failure log.
     */
    private static MYWebViewInitException sInitException = null;

    /**
     * Resolved JSI engine library path. It stays null until a resolution succeeds, so a failed
     * attempt is tried again on the next call.
     */
    private static String sJsiEngineSoPath;
    /**
     * Guards sJsiEngineSoPath so only one thread deletes and rebuilds the symlink directory at a
     * time.
     */
    private static final Object JSI_ENGINE_SO_PATH_LOCK = new Object();

    /**
     * UC主进程渲染场景
     */
    public static final int DEGRADE_UC_MAIN_RENDER = 0;
    public static final int DEGRADE_SCENE_SCHEME_LAUNCH = 1;
    /**
     * dev配置为0，走单份
     */
    public static final int DEGRADE_DEV_RENDER_CONFIG_0 = 2;
    /**
     * 非主进程或多进程开关关闭，走单份
     */
    public static final int DEGRADE_FOR_SYSTEM_TOO_LOW = 3;

    /**
     * dev配置为2，走独立进程
     */
    public static final int ISOLATE_DEV_RENDER_CONFIG_2 = 4;
    public static final int DEGRADE_BUNDLE_LOCATION_NULL = 6;

    /**
     * Substrings matched against Build.MODEL in createSetupSettings. On API 35 and above, a device
     * whose model contains any entry gets the Vulkan and WebViewVulkan features added to the
     * disable list.
     */
    public static String[] models = {"RMX3687", "RMX3740", "24129PN74C", "2410DPN6CC", "24122RKC7C", "24117RK2CC", "23100RN82L", "23106RN0DA", "23108RN04Y", "23053RN02A", "CPH2599", "2310FPCA4G", "23053RN02Y", "2303CRA44A", "2409BRN2CC", "MOTO G15", "24049RN28L", "2404ARN45A", "CPH2603", "23053RN02L", "23030RAC7Y", "24076RP19G", "MOTO G15 POWER", "2303ERA42L", "2311DRN14I", "2312DRAABG", "2312DRAABI", "2311FRAFDC", "K6781V1_64", "2312DRAABC", "2312FRAFDI", "2310FPCA4I", "TB330FU", "24129RT7CC", "24127RK2CC", "25010PN30C", "K6853V1_64", "CPH2531", "CPH2577", "2404APC5FG", "24040RN64Y", "RMX3771", "RMX3686", "A401OP", "23053RN02I", "24075RP89G", "T626K", "M2012K10C", "RMX3867", "TB305XU", "TB305FU", "WP300", "MOTO G05", "SH-M27", "25078RA3EY"};

    /**
     * Not instantiable; all access is static.
     */
    private MYWebViewInit() {
    }

    /**
     * Public entry point. Once an init has run, repeated calls return the cached result instead of
     * loading again.
     */
    public static boolean init(Context context) {
        return initInternal(context);
    }

    /**
     * Only the main process can report multi-process mode. sProcessMode 1 (normal) or 2 (isolate)
     * gives true; 0 gives false.
     */
    public static boolean isMultiProcess() {
        return H5Utils.isMainProcess() && sProcessMode != 0;
    }

    public static void onSavedMemory() {
        MYWebView.onSavedMemory();
    }

    /**
     * 预解压 MYWeb bundle，仅在主进程执行
     *
     * @param context context
     */
    public static void preUnzipMYWebBundle(Context context) {
        // The config value is stored in the static field even when the method returns early, so
        // initInternal sees the same switch state.
        sPreUnzipEnalbed = MYWebConfigUtil.getConfigBoolean("myweb_pre_unzip_bundle", false);
        if (!sPreUnzipEnalbed || !H5Utils.isMainProcess()) {
            return;
        }
        // Fills MYWebPreUnzipUtil.sConfigBundleVersion. Without a configured bundle version there
        // is no target directory to check, so the method stops.
        MYWebPreUnzipUtil.ensureInitBundleVersion();
        if (MYWebPreUnzipUtil.sConfigBundleVersion == null) {
            //can not run, return
            H5Log.d(LOGTAG, "sConfigBundleVersion is null");
            return;
        }

        // Pre-unzipped files go to filesDir/mywebview_sdk_tmp/<bundleVersion>. The loader's flag
        // file in that directory marks a finished unzip.
        File target = new File(context.getFilesDir(), "mywebview_sdk_tmp");
        if (MYWebViewSdkLoader.getUnzipFlagFile(new File(target, MYWebPreUnzipUtil.sConfigBundleVersion)).exists()) {
            //has unzip before, no need preunzip
            H5Log.d(LOGTAG, "pre unzip file already exist");
            return;
        }

        // Takes the same class lock as initInternal, so a pre-unzip and an init never run against
        // the same files at the same time.
        synchronized (MYWebViewInit.class) {
            MYWebPreUnzipUtil.preUnzipMYWebBundle(context);
            H5Log.d(LOGTAG, "preUnzipMYWebBundle result " + MYWebPreUnzipUtil.sPreUnzipState
                    + ", preUnzipCost " + MYWebPreUnzipUtil.sPreUnzipCost);
            // Reports the pre-unzip state, the time it took and the configured bundle version as
            // one tech log event.
            H5LogData logData = H5LogData.seedId("MYWEBVIEW_PRE_UNZIP")
                    .param3()
                    .add("preUnzipResult", MYWebPreUnzipUtil.sPreUnzipState)
                    .add("preUnzipCost", MYWebPreUnzipUtil.sPreUnzipCost)
                    .add("bundleVersion", MYWebViewPreSetup.getMYWebConfigBundleVersion());
            H5LogUtil.logNebulaTech(logData);
        }
    }

    public static boolean getInitResult() {
        return MYWebViewUtils.getInitResult();
    }

    public static APWebView createWebView(Context context, H5Page h5Page) {
        return createWebView(context, h5Page, null);
    }

    /**
     * The config switch is read once and cached in sDumpCreateWebViewStatus. On either switch
     * value the web view is produced by createWebViewInternal.
     */
    public static APWebView createWebView(Context context, H5Page h5Page, Bundle params) {
        if (sDumpCreateWebViewStatus == null) {
            sDumpCreateWebViewStatus = MYWebConfigUtil.getConfigBoolean("myweb_dump_create_webview", true);
        }
        if (Boolean.FALSE.equals(sDumpCreateWebViewStatus)) {
            return createWebViewInternal(context, h5Page, params);
        }
        APWebView apWebView = createWebViewInternal(context, h5Page, params);
        return apWebView;
    }

    private static APWebView createWebViewInternal(Context context, H5Page h5Page, Bundle params) {
        // isInited turns true when initInternal calls markInited, which happens before the library
        // is loaded. Another thread can therefore see an init still in progress, and the latch
        // wait below covers that window.
        if (MYWebViewUtils.isInited()) {
            //wait init over if not
            if (sCountDownLatch.getCount() > 0) {
                long t = SystemClock.elapsedRealtime();
                // sCountDownLatch is counted down when init done
                try {
                    // Waits at most 5 seconds. On timeout or interruption it goes on and reads
                    // whatever init result exists at that moment, which may still be a failure.
                    sCountDownLatch.await(5, TimeUnit.SECONDS);
                } catch (Throwable throwable) {
                    H5Log.w(LOGTAG, "MYWebView init await sCountDownLatch error!", throwable);
                }
                H5Log.d(LOGTAG, "wait init cost: " + (SystemClock.elapsedRealtime() - t) + "ms");
            }

            // A failed init yields null instead of a broken web view, so callers must handle null.
            if (!MYWebViewUtils.getInitResult()) {
                H5Log.d(LOGTAG, "createWebView error (init failed)");
                return null;
            } else {
                try {
                    return new MYWebView(context, h5Page, params, false);
                } catch (Throwable throwable) {
                    // A constructor failure marks the engine as degraded through MYWebViewSwitch,
                    // and the method then falls through to return null.
                    H5Log.w("MYWebView", "createWebView error!", throwable);
                    //initialize failed, degrade mywebview
                    MYWebViewSwitch.markDegrade();
                }
            }

        } else {
            //abnormal case, do mywebview init if not inited
            init(context);
            // initInternal returns early without marking init when the install hook reports not
            // installed. This check then returns null, which stops the recursive call below from
            // looping; otherwise the recursion happens at most once.
            if (!MYWebViewUtils.isInited()) {
                return null;
            }
            return createWebViewInternal(context, h5Page, params);
        }
        return null;
    }

    /**
     * apply() persists the flag asynchronously. It only takes effect on the next initInternal that
     * runs in the main process.
     */
    public static void markForceUnzipInit() {
        Context context = H5Utils.getContext();
        SharedPreferences sp = context.getSharedPreferences(MYWEB_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(FORCE_UNZIP_INIT, true).apply();
    }
    /**
     * Registers default implementations for two provider slots only when no provider is registered
     * yet. The early-return flag is set only when this method installs the fallback stream
     * provider itself. If another fallback provider was already present, every call repeats both
     * lookups.
     */
    public static void checkFallbackProvider() {
        if (sHasCheckFallbackInputProvider) {
            return;
        }
        H5FallbackStreamProvider h5FallbackStreamProvider = (H5FallbackStreamProvider) H5Utils.getProvider(H5FallbackStreamProvider.class.getName());
        if (h5FallbackStreamProvider ==  null) {
            H5Utils.setProvider(H5FallbackStreamProvider.class.getName(), new UCFallbackStreamProvider());
            sHasCheckFallbackInputProvider = true;
        }

        // The UC provider slot is checked on every call that gets past the flag, independent of
        // the fallback provider.
        H5UCProvider h5UCProvider = (H5UCProvider) H5Utils.getProvider(H5UCProvider.class.getName());
        if (h5UCProvider == null) {
            H5Utils.setProvider(H5UCProvider.class.getName(), new H5UCProviderImpl());
        }
    }

    private static boolean initInternal(Context context) {
        synchronized (MYWebViewInit.class) {
            // Init is attempted once per process; any later caller, on any thread, gets the stored
            // result while holding the class lock.
            if (MYWebViewUtils.isInited()) {
                LoggerFactory.getTraceLogger().debug(LOGTAG, "init but already inited, result: " + MYWebViewUtils.getInitResult());
                return MYWebViewUtils.getInitResult();
            }
            // Returns before markInited, so a process whose SDK is not yet installed can call init
            // again later and retry.
            if (!checkSDKInstallState(context)) {
                LoggerFactory.getTraceLogger().debug(LOGTAG, "not ready to inited, sdk not installed");
                return false;
            }

            //mywebview state init
            SharedPreferences sp = context.getSharedPreferences(MYWEB_SP_NAME, Context.MODE_PRIVATE);
            boolean isMainProcess = H5Utils.isMainProcess();
            int continuousInitFailCount = 0;
            boolean forceUnzipInit = false;
            // Only the main process uses the persisted counter and force flag. Other processes
            // start with 0 and false and never write them.
            if (isMainProcess) {
                continuousInitFailCount = sp.getInt(CONTINUOUS_INIT_FAIL_COUNT, 0);
                forceUnzipInit = sp.getBoolean(FORCE_UNZIP_INIT, false);
                if (forceUnzipInit) {
                    // Clearing the flag before loading makes it apply to exactly one attempt, even
                    // if this attempt crashes the process.
                    sp.edit().putBoolean(FORCE_UNZIP_INIT, false).apply();
                }
            }
            String exceptionMessage;
            // Marks init as done before the load starts. Re-entrant or later calls then return the
            // stored result instead of loading twice, and createWebViewInternal relies on the
            // latch to wait for the outcome.
            MYWebViewUtils.markInited();
            TraceLogger traceLogger = LoggerFactory.getTraceLogger();
            // The RuntimeException is created only so its stack trace shows in the log who
            // triggered init.
            traceLogger.warn(LOGTAG, "init triggered", new RuntimeException("Just Print!!!"));
            long t = SystemClock.elapsedRealtime();
            boolean unzipDir = false;
            boolean fileNotExist = false;
            boolean usePreUnzipFile = false;

            // Created outside the try block so the finally block can always ask it whether an
            // unzip took place.
            MYWebViewSdkLoader sdkLoader = new MYWebViewSdkLoader(context.getApplicationContext());
            try {
                // getLibFile may return a path that does not exist; the exists() check below turns
                // that case into a logged failure.
                File libSo = getLibFile(context);
                if (libSo.exists()) {
                    H5Log.d(LOGTAG, "init mywebview with libFile:" + libSo);
                } else {
                    H5Log.d(LOGTAG, "libFile not exist!" + libSo);
                    MYWebViewUtils.setInitResult(false);
                    fileNotExist = true;
                    MYWebViewSwitch.markDegrade();
                    //failed
                    return MYWebViewUtils.getInitResult();
                }
                // Must run before createSetupSettings, because the settings take the
                // ACTIVATION_CODES set that this call fills.
                readKernelAuthKey(context);
                // Passing true builds the full settings, including render-process mode,
                // command-line switches and feature lists.
                MYWebViewSetupSettings info = createSetupSettings(true, forceUnzipInit, libSo);

                // sPreUnzipEnalbed was just refreshed inside createSetupSettings. A forced unzip
                // skips the pre-unzipped files entirely.
                if (sPreUnzipEnalbed && !forceUnzipInit) {
                    usePreUnzipFile = MYWebPreUnzipUtil.tryUsePreUnzipFile(context);
                }

                H5Log.d(LOGTAG, "forceUnzip " + forceUnzipInit + ", sPreUnzipEnalbed " + sPreUnzipEnalbed + ", usePreUnzipFile " + usePreUnzipFile);

                // Sends SDK-side logs to H5Log. Verbose, debug and info all map to debug, wtf maps
                // to warn, and every tag and level is reported as loggable.
                MYWebViewLog.setProxy(new MYWebViewLog.Proxy() {
                    @Override
                    public void v(String tag, String message, Throwable t) {
                        H5Log.d(tag, message);
                    }

                    @Override
                    public void d(String tag, String message, Throwable t) {
                        H5Log.d(tag, message);
                    }

                    @Override
                    public void i(String tag, String message, Throwable t) {
                        H5Log.d(tag, message);
                    }

                    @Override
                    public void w(String tag, String message, Throwable t) {
                        H5Log.w(tag, message, t);
                    }

                    @Override
                    public void e(String tag, String message, Throwable t) {
                        H5Log.e(tag, message, t);
                    }

                    @Override
                    public void wtf(String tag, String message, Throwable t) {
                        H5Log.w(tag, message, t);
                    }

                    @Override
                    public boolean isLoggable(String tag, int level) {
                        return true;
                    }
                });

                // Lets SDK code read config keys through MYWebConfigUtil, so it sees the same
                // values as this class.
                ConfigService.setProxy(new ConfigService.Proxy() {
                    @Override
                    public String getConfig(String name, String defValue) {
                        return MYWebConfigUtil.getConfig(name, defValue);
                    }

                    @Override
                    public boolean getConfigBoolean(String name, boolean def) {
                        return MYWebConfigUtil.getConfigBoolean(name, def);
                    }
                });

                // The callbacks decide the result: onException stores the exception, sets the
                // result false and marks degrade; onLoadDone sets it true. Because the finally
                // block reads the result after load returns, the callbacks only count if they run
                // before load() returns.
                sdkLoader.load(libSo, info, new MYWebViewSdkLoader.LoadCallback() {
                    @Override
                    public void onException(MYWebViewInitException exception) {
                        H5Log.w(LOGTAG, "init error with MYWebViewInitException!", exception);
                        sInitException = exception;
                        MYWebViewUtils.setInitResult(false);
                        MYWebViewSwitch.markDegrade();
                    }

                    @Override
                    public void onUnzipDone(File file, File libSo) {
                        H5Log.w(LOGTAG, "onUnzipDone unzipDir: " +file);
                        // t is the start time captured before loading, so this value covers only
                        // the work before the unzip finished.
                        sUnzipCost = SystemClock.elapsedRealtime() - t;
                    }

                    @Override
                    public void onLoadDone() {
                        // When the wait-UI switch is on, the user agent is read right after
                        // loading, between two event stubs, and logged.
                        if (sInitWaitUIStatus == null) {
                            sInitWaitUIStatus = MYWebConfigUtil.getConfigBoolean("myweb_init_wait_ui", false);
                        }
                        if (Boolean.TRUE.equals(sInitWaitUIStatus)) {
                            MYWebEvent.MYWEBVIEW_WAIT_UI_BEFORE.stub();
                            String userAgent = MYWebConfigUtil.getMYWebUserAgent(context, true);
                            MYWebEvent.MYWEBVIEW_WAIT_UI_AFTER.stub();

                            H5Log.d(LOGTAG, "userAgent: " + userAgent);
                        }

                        MYWebViewUtils.setInitResult(true);
                        H5Log.w(LOGTAG, "onLoadDone!");
                    }
                });

                // Crash reports carry the SDK version, a fixed revision string and the process
                // mode with its reason. These values are added after load, so they reflect what
                // setupRenderProcess chose.
                CrashBridge.addCrashHeadInfo("mywebview_version", SdkVersionConstants.PRODUCT_VERSION);
                CrashBridge.addCrashHeadInfo("mywebview_revision", "292f1643e93d807d4e6a8508935fbfffedc3b2ab");
                CrashBridge.addCrashHeadInfo("mywebview_process_mode", String.valueOf(sProcessMode));
                CrashBridge.addCrashHeadInfo("mywebview_process_mode_why", String.valueOf(sProcessModeWhy));
            } catch (Throwable throwable) {
                // Any other throwable becomes a MYWebViewInitException with code -1 and the
                // original message, so the failure log handles every error in the same way.
                H5Log.w(LOGTAG, "init error with other Exception!", throwable);
                sInitException = new MYWebViewInitException(-1, throwable.getMessage(), throwable);
                MYWebViewUtils.setInitResult(false);
                MYWebViewSwitch.markDegrade();
            } finally {
                // Counted down on every exit path, including the missing-library return and thrown
                // errors, so threads waiting in createWebViewInternal are always released.
                sCountDownLatch.countDown();

                long cost = SystemClock.elapsedRealtime() - t;
                // Read after loading; a true value calls setInitScenarioUnzip and is recorded in
                // the log.
                unzipDir = sdkLoader.isUnzipDir();

                if (unzipDir) {
                    setInitScenarioUnzip();
                }

                H5Log.d(LOGTAG, "MYWebView init cost: " + cost + "ms");
                // Builds one result event with cost, unzip and pre-unzip figures, bundle versions
                // and a success flag of "1" or "0". Failure details are added to it below.
                H5LogData logData = H5LogData.seedId("MYWEBVIEW_INIT_RESULT")
                        .param1()
                        .add("sdk_version", SdkVersionConstants.PRODUCT_VERSION)
                        .add("cost", cost)
                        .add("unzipDir", unzipDir)
                        .add("usePreUnzipFile", usePreUnzipFile)
                        .add("preUnzipCost", MYWebPreUnzipUtil.sTryUsePreUnzipCost)
                        .add("mainProcess", isMainProcess)
                        .add("unzipCost", sUnzipCost)
                        .add("diffBundle", MYWebBundleUtil.checkIfDiffBundle())
                        .add("mainProcess", isMainProcess)
                        .add("localVersion", MYWebViewUtils.getBundleVersion())
                        .add("configVersion", MYWebViewPreSetup.getMYWebConfigBundleVersion())
                        .add("success", MYWebViewUtils.getInitResult() ? "1" : "0");

                if (!MYWebViewUtils.getInitResult()) {
                    // With a stored exception, the message goes through getRealErrorMessage and
                    // the code comes from the exception. Without one, the message is File Not
                    // Exist when the library was missing, otherwise empty, and the code is 0.
                    String exceptionStack = sInitException != null ? Log.getStackTraceString(sInitException) : "";
                    int exceptionCode = sInitException != null ? sInitException.getCode() : 0;
                    exceptionMessage = sInitException != null ? getRealErrorMessage(sInitException.getMessage(), exceptionStack) : (fileNotExist ? "File Not Exist" : "");
                    // True when the app's uid equals this process's uid. Only then, and only in
                    // the main process, is the failure counted and passed on.
                    boolean isPrimaryUser = context.getApplicationInfo().uid == Process.myUid();
                    if (isMainProcess && isPrimaryUser) {
                        // Pre-increment stores and passes the new value; a stored count of 2
                        // becomes 3, and 3 is given to handleInitException.
                        sp.edit().putInt(CONTINUOUS_INIT_FAIL_COUNT, ++continuousInitFailCount).apply();
                        MYWebBundleUtil.handleInitException(exceptionMessage, usePreUnzipFile, continuousInitFailCount);
                    }
                    logData.param3()
                            .add("initFailCount", continuousInitFailCount)
                            .add("isPrimaryUser", isPrimaryUser)
                            .add("errc", exceptionCode)
                            .add("message", exceptionMessage);
                    logData.param4().add("stack", exceptionStack);
                } else {
                    // Writes 0 only when the count is non-zero, which avoids a preferences write
                    // on each normal start.
                    if (isMainProcess && continuousInitFailCount != 0) {
                        sp.edit().putInt(CONTINUOUS_INIT_FAIL_COUNT, 0).apply();
                    }
                }
                if (MYWebViewUtils.getInitResult() && isMainProcess) {
                    // Old extracted files are deleted only after a successful main-process init.
                    // On the main thread the deletion goes to the IO executor so file work does
                    // not block the UI.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        //do not occupy main thread
                        H5Utils.getExecutor("IO").execute(new Runnable() {
                            @Override
                            public void run() {
                                MYWebSevenZipUtil.deleteOldFiles(context);
                            }
                        });
                    } else {
                        MYWebSevenZipUtil.deleteOldFiles(context);
                    }
                }

                // Pre-creates a web view, with a 5000 argument, only when init succeeded, the main
                // process runs in multi-process mode and the single-kernel switch is on.
                if (MYWebViewUtils.getInitResult() && isMultiProcess() && MYWebViewSwitch.useSingleKernel()) {
                    MYWebView.preCreateForMultiProcess(5000);
                }

                H5LogUtil.logNebulaTech(logData);

                LoggerFactory.getTraceLogger().debug(LOGTAG, "init done, result: " + MYWebViewUtils.getInitResult() + ", unzip " + unzipDir);
                // Dump file cleanup runs after every init attempt, whatever the result.
                DumpFilesManager.cleanUpDumpFiles(context);
            }

            // The stored result rather than a local flag, so both loader callbacks and both error
            // paths are reflected.
            return MYWebViewUtils.getInitResult();
        }
    }

    /**
     * Reads a class name from the SDK_STATE_CHECKER meta-data, creates it with its no-argument
     * constructor and caches it. A missing key or any error (class not found, wrong type, null
     * meta-data) leaves the cache null, so the method answers true and tries the lookup again on
     * the next call.
     */
    private static boolean checkSDKInstallState(Context context) {
        if (sSdkInstalledState == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(SDK_STATE_CHECKER)) {
                    String key = appInfo.metaData.getString(SDK_STATE_CHECKER);
                    Class clazz = Class.forName(key);
                    TraceLogger traceLogger = LoggerFactory.getTraceLogger();
                    traceLogger.debug(LOGTAG, "got Manifest class from metaData: " + clazz);
                    SDKInstalledState state = (SDKInstalledState) clazz.newInstance();
                    sSdkInstalledState = state;
                }
            } catch (Throwable t) {
                TraceLogger traceLogger = LoggerFactory.getTraceLogger();
                traceLogger.debug(LOGTAG, "getStringValueFromMetaData!" + android.util.Log.getStackTraceString(t));
            }
        }
        return sSdkInstalledState != null ? sSdkInstalledState.isInstalled() : true;
    }

    private static void setInitScenarioUnzip() {
    }

    /**
     * Reads the mpkernel_support_aab meta-data and compares it to "yes", ignoring case. Any error,
     * such as missing meta-data, caches false, so the lookup happens only once per process.
     */
    private static boolean supportAAB() {
        if (sSupportAAB == null) {
            try {
                Context context = ContextHolder.getContext();
                String supportAABKey = "";
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object cObj = appInfo.metaData.get("mpkernel_support_aab");
                if (cObj != null) {
                    supportAABKey = cObj.toString();
                }
                LoggerFactory.getTraceLogger().debug(LOGTAG, "[MPKernelAuthKey] supportAABKey = " + supportAABKey);
                sSupportAAB = "yes".equalsIgnoreCase(supportAABKey);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("MpaasPropertiesUtil", "supportAABKey get fail", e);
                sSupportAAB = false;
            }
        }
        return sSupportAAB;
    }

    /**
     * Picks arm64-v8a or armeabi-v7a from ClassLoaderPatcher.is64Bit and ensures
     * <dataDir>/app_plugins_lib exists. It then tries the base APK and each split in order,
     * returning the first extracted file. Returns null below API 21, when the directory cannot be
     * made, when no APK holds the entry, or on any throwable.
     */
    public static File copySoToTargetDir(ApplicationInfo appInfo, String soTransDir, Context context) {
        try {
            String[] apkPaths = getAllApkPaths(appInfo);
            if (apkPaths == null) {
                return null;
            }
            String abi32 = "armeabi-v7a";
            String abi64 = "arm64-v8a";
            String selectedAbi = ClassLoaderPatcher.is64Bit() ? abi64 : abi32;

            File targetDir = new File(context.getFilesDir().getParent(), "app_plugins_lib");
            String targetPath = targetDir.getAbsolutePath();

            File dir = new File(targetPath);
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
                if (!mkdirs) {
                    H5Log.d(LOGTAG, "Failed to create target directory: " + targetPath);
                    return null;
                }
            }

            for (String apkPath : apkPaths) {
                // For example, soTransDir libfoo.so on a 64-bit process gives the zip entry
                // lib/arm64-v8a/libfoo.so.
                String soEntryPath = "lib/" + selectedAbi + "/" + soTransDir;

                File copiedSo = extractSoFromApk(apkPath, soEntryPath, targetPath);
                if (copiedSo != null) {
                    return copiedSo;
                }
            }
        } catch (Throwable throwable) {
            H5Log.w(LOGTAG, "copySoTargetDir failed", throwable);
        }
        return null;
    }

    /**
     * Streams one zip entry into targetPath under the entry's file name, replacing any file
     * already there. It returns null when the entry is missing or an IO error occurs, and closes
     * the output, input and zip in that order whatever happens.
     */
    private static File extractSoFromApk(String apkPath, String soEntryPath, String targetPath) {
        ZipFile zipFile = null;
        InputStream is = null;
        OutputStream os = null;
        H5Log.w(LOGTAG, "extractSoFromApk: " + apkPath + " " + soEntryPath + " " + targetPath);
        try {
            zipFile = new ZipFile(apkPath);
            ZipEntry soZipEntry = zipFile.getEntry(soEntryPath);
            if (soZipEntry == null) {
                return null;
            }
            // Only the last path segment is kept, so lib/arm64-v8a/libfoo.so is written as
            // targetPath/libfoo.so.
            File file = new File(soEntryPath);
            File targetFile = new File(targetPath, file.getName());
            is = zipFile.getInputStream(soZipEntry);
            os = new FileOutputStream(targetFile);
            byte[] readContent = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns zero or -1.
            while ((len = is.read(readContent)) > 0) {
                os.write(readContent, 0, len);
            }
            H5Log.w(LOGTAG, "SO copied to: " + targetFile.getAbsolutePath());
            return targetFile;
        } catch (IOException e) {
            H5Log.w(LOGTAG, "Failed to extract SO from APK: " + apkPath, e);
            return null;
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    H5Log.w(LOGTAG, "Failed to close OutputStream", e);
                }
            }

            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    H5Log.w(LOGTAG, "Failed to close InputStream", e);
                }
            }

            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    H5Log.w(LOGTAG, "Failed to close ZipFile", e);
                }
            }
        }
    }

    /**
     * Returns the base APK first and then each split APK path. On API levels below 21 it returns
     * null, and copySoToTargetDir then returns null too.
     */
    private static String[] getAllApkPaths(ApplicationInfo appInfo) {
        if (Build.VERSION.SDK_INT >= 21) {
            String[] apkPaths;
            if (appInfo.splitSourceDirs == null) {
                apkPaths = new String[]{appInfo.sourceDir};
            } else {
                apkPaths = new String[appInfo.splitSourceDirs.length + 1];
                apkPaths[0] = appInfo.sourceDir;
                System.arraycopy(appInfo.splitSourceDirs, 0, apkPaths, 1, appInfo.splitSourceDirs.length);
            }
            return apkPaths;
        }
        return null;
    }

    /**
     * Chooses the SDK library file in this order: a debug copy on external storage (debuggable
     * apps only), the versioned library in nativeLibraryDir, a copy extracted from the APKs when
     * bundle installs are supported, and finally a path in app_plugins_lib. The last path may not
     * exist; the caller checks.
     */
    public static File getLibFile(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Also stored statically, because findAndCreateJsiSymlink later uses it to decide on the
        // local library override.
        sIsDebugger = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (sIsDebugger) {
            final File localSo = new File(LOCAL_LIB_PATH + "libmyweb_sdk.so");
            // If the debug library exists but storage permission is missing, the user only gets a
            // toast, and the method continues to the packaged library below.
            if (localSo.exists() && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ExecutorUtils.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "please grant read and write right if use local so", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (localSo.exists()) {
                ExecutorUtils.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "load MYWeb so from sdcard", Toast.LENGTH_SHORT).show();
                    }
                });
                final File alipayWebView = new File(LOCAL_LIB_PATH, LIB_ALIPAY_WEBVIEW);
                final File jsiFile = new File(LOCAL_LIB_PATH, LIB_JSI);
                // The extra libraries are copied into filesDir only when the web view library is
                // present. Any copy error is logged, and the debug SDK file is still returned.
                if (alipayWebView.exists()) {
                    try {
                        List<File> sourceFiles = new ArrayList<>();
                        List<File> targetFiles = new ArrayList<>();
                        sourceFiles.add(alipayWebView);

                        File targetPath = new File(context.getFilesDir(), "alipay_webview");
                        if (!targetPath.exists()) {
                            H5FileUtil.mkdirs(targetPath.getAbsolutePath(), false);
                        }

                        File target = new File(targetPath, "libalipaywebview.so");
                        targetFiles.add(target);

                        if (jsiFile.exists()) {
                            sourceFiles.add(jsiFile);
                            targetFiles.add(new File(targetPath, LIB_JSI));
                        }
                        // Copies happen only while copy_flag exists in the debug directory, so a
                        // copy runs once each time that flag is placed.
                        copyLibrary(sourceFiles, targetFiles);

                        // Points the loader at the copied library, and records the directory so
                        // findAndCreateJsiSymlink can link to these copies.
                        ClassLoaderPatcher.useLocalSo(target.getAbsolutePath());
                        sLocalSoDir = targetPath.getAbsolutePath();
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(LOGTAG, "catch exception", e);
                    }
                }
                H5Log.d(LOGTAG, "load MYWeb so from " + LOCAL_LIB_PATH);
                // Returned even if the extra copies failed, so a debuggable build uses the
                // external SDK file whenever it exists and permission is granted.
                return localSo;
            }
        }
        // The file name embeds the SDK version, so a library packaged for a different version does
        // not match.
        String sdkFileName = "libmyweb_sdk_" + SdkVersionConstants.PRODUCT_VERSION + ".so";
        // 优先从nativeLibraryDir取，取不到的再从app_plugins_lib取
        File liblocalMpDir = new File(appInfo.nativeLibraryDir, sdkFileName);
        if (!liblocalMpDir.exists()) {
            //解AAB模式，Dir下没有so，
            if (supportAAB()) {
                //这种情况 只可能使用拷贝so的方案了，拷贝so到targetPath路径下
                liblocalMpDir = copySoToTargetDir(appInfo, sdkFileName, context);
                // The companion web view and JSI libraries are copied only after the SDK library
                // itself was extracted. Their results are not checked.
                if (liblocalMpDir != null && liblocalMpDir.exists()) {
                    //拷贝alipaywebviewso到targetPath路径下
                    String muinfestAlipayupgwebviewSo = "lib" + SdkVersionConstants.VERSIONED_ALIPAY_WEBVIEW_SO_NAME + ".so";
                    copySoToTargetDir(appInfo, muinfestAlipayupgwebviewSo, context);
                    //拷贝jsiso到targetPath路径下
                    String muinfestJsiSo = "lib" + SdkVersionConstants.VERSIONED_JSI_SO_NAME + ".so";
                    copySoToTargetDir(appInfo, muinfestJsiSo, context);
                }
            }
            // When nothing was found or extracted, falls back to app_plugins_lib/<sdkFileName>,
            // which may still be absent; initInternal then fails with File Not Exist.
            if (liblocalMpDir == null || !liblocalMpDir.exists()) {
                File targetPath = new File(context.getFilesDir().getParent(), "app_plugins_lib");
                liblocalMpDir = new File(targetPath, sdkFileName);
            }
        }
        return liblocalMpDir;
    }

    /**
     * Reads MPKernelAuthKey from meta-data and adds it to ACTIVATION_CODES when non-empty. Only
     * the key's length is logged. Missing meta-data throws inside the try and ends in a warning,
     * leaving the set unchanged.
     */
    private static void readKernelAuthKey(Context context) {
        try {
            String authkey = "";
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object cObj = appInfo.metaData.get("MPKernelAuthKey");
            if (cObj != null) {
                authkey = cObj.toString();
            }
            LoggerFactory.getTraceLogger().debug(LOGTAG, "[MPKernelAuthKey] MPKernelAuthKey length = " + authkey.length());
            if (!TextUtils.isEmpty(authkey)) {
                ACTIVATION_CODES.add(authkey);
            } else {
                LoggerFactory.getTraceLogger().warn(LOGTAG, "[MPKernelAuthKey] MPKernelAuthKey empty");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("MpaasPropertiesUtil", "MPKernelAuthKey get fail", e);
        }
    }

    /**
     * With multiprocess false only the log proxy and verbose flag are set. With true it also
     * configures the crash and ANR handler, the trace listener, activation codes, the force-unzip
     * choice, process mode, command-line switches and the enabled and disabled feature sets.
     */
    public static MYWebViewSetupSettings createSetupSettings(boolean multiprocess, boolean forceUnzipInit, File libSo) {
        MYWebViewSetupSettings setupSettings = new MYWebViewSetupSettings();
        // The SDK logger proxy writes through TraceLogger; warn and error include the throwable
        // only when one is given, and wtf is logged as an error.
        setupSettings.LOG_PROXY = new MYWebViewLog.Proxy() {
            @Override
            public void v(String tag, String message, Throwable t) {
                LoggerFactory.getTraceLogger().verbose(tag, message);
            }

            @Override
            public void d(String tag, String message, Throwable t) {
                LoggerFactory.getTraceLogger().debug(tag, message);
            }

            @Override
            public void i(String tag, String message, Throwable t) {
                LoggerFactory.getTraceLogger().info(tag, message);
            }

            @Override
            public void w(String tag, String message, Throwable t) {
                if (t != null) {
                    LoggerFactory.getTraceLogger().warn(tag, message, t);
                } else {
                    LoggerFactory.getTraceLogger().warn(tag, message);
                }
            }

            @Override
            public void e(String tag, String message, Throwable t) {
                if (t != null) {
                    LoggerFactory.getTraceLogger().error(tag, message, t);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, message);
                }
            }

            @Override
            public void wtf(String tag, String message, Throwable t) {
                if (t != null) {
                    LoggerFactory.getTraceLogger().error(tag, message, t);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, message);
                }
            }

            @Override
            public boolean isLoggable(String tag, int level) {
                return Log.isLoggable(tag, level);
            }
        };
        setupSettings.LOG_VERBOSE = true;
        if (multiprocess) {
            Set<String> supportFeatureList = new HashSet<>();
            Set<String> disableFeatureList = new HashSet<>();

            setupSettings.XRIVER_SUPPORT = true;
            // One handler object serves both as crash handler and as no-responding listener.
            // updateConfiguration registers a new foreground and background callback each time
            // settings are built.
            MYCrashHandler ich = new MYCrashHandler();
            ich.updateConfiguration();

            setupSettings.CRASH_HANDLER = ich;
            setupSettings.ON_NO_RESPONDING_LISTENER = ich;
            MYWebStatesHandler.clearMYWebStates();
            setupSettings.TRACE_EVENT_LISTENER = new MYTraceEvenHandler();
            setupSettings.ACTIVATION_CODE = ACTIVATION_CODES;

            //config
            setupSettings.APPLICATION = LauncherApplicationAgent.getInstance().getApplicationContext();
            setupSettings.FORCE_UNZIP_SO = forceUnzipInit;

            if (TextUtils.equals(SdkVersionConstants.PRODUCT_VERSION, "9.9.9.9")) {
                //本地包强制解压
                if (H5Utils.isMainProcess()) {
                    setupSettings.FORCE_UNZIP_SO = true;
                    LoggerFactory.getTraceLogger().debug(LOGTAG, "FORCE_UNZIP because local package version");
                }
            }

            // Must run before setupMWRenderProcess below, because that method reads the
            // sProcessMode value set here.
            setupRenderProcess(setupSettings, libSo);

            // Each lite process gets its own data directory prefix based on its process id.
            setupSettings.DATA_DIRECTORY_PREFIX = "mywebview_" + LiteProcessApi.getLpid();

            // Keys are command-line switch names. An empty value means the switch is present with
            // no argument.
            Map<String, String> cmd = new HashMap<>();
            cmd.put("disable-break-pad", "");
            cmd.put("xriver-reuse-render-process-support", "");
            cmd.put("fallback-to-single-process", "");
            String cookieType = getCookieType();
            cmd.put("cookie-store-type", cookieType);
            String httpOnlyCookieBlockList = getHttpOnlyCookieBlockList();
            cmd.put("http-only-cookie-block-list", httpOnlyCookieBlockList);
            boolean switchJavaBridgeAtSubThread = MYWebConfigUtil.getConfigBoolean("myweb_switch_java_bridge", true);
            if (switchJavaBridgeAtSubThread) {
                cmd.put("call-java-bridge-at-sub-thread", "");
            }

            boolean blinkFocus = MYWebConfigUtil.getConfigBoolean("myweb_script_focus_show_keyboard", true);
            if (blinkFocus) {
                cmd.put("script-focus-show-keyboard", "");
            }

            String embedSurfaceType = MYWebConfigUtil.getConfig("myweb_switch_top_embed_type", "newembedbase,input");
            cmd.put("embed-surface-top-types", embedSurfaceType);

            // The dedicated key wins. Without it the older embed list key is used, and without
            // both the value is empty.
            String embedSurfaceList = MYWebConfigUtil.getConfig("myweb_embed_surface_list", MYWebConfigUtil.getConfig("h5_ucEmbedSurfaceEnableList", ""));
            cmd.put("embed-surface-types", embedSurfaceList);

            // The config object is passed as JSON text. With no config, API levels below 26 get an
            // empty JSON object and newer levels get no switch.
            JSONObject jsonObject = MYWebConfigUtil.getConfigJSONObject("ta_map_use_map_view");
            if (jsonObject != null) {
                String mapJsonString = jsonObject.toJSONString();
                cmd.put("embed-map-use-map-view-appid", mapJsonString);
            } else {
                if (Build.VERSION.SDK_INT < 26) {
                    String mapJsonString = "{}";
                    cmd.put("embed-map-use-map-view-appid", mapJsonString);
                }
            }

            boolean enableWarmupRenderProcessHost = MYWebConfigUtil.getConfigBoolean("myweb_enable_warmup_render_process_host", true);
            if (enableWarmupRenderProcessHost) {
                cmd.put("enable-warmup-render-process-host", "");
            }

            boolean isDisableActivationV2 = MYWebConfigUtil.getConfigBoolean("myweb_disable_activation_v2", false);
            if (isDisableActivationV2) {
                cmd.put("disable-myweb-sdk-activation", "1");
            }

            // Defaults to native stack dumps; the value none (any case) leaves the switch out.
            String anrEnableDump = MYWebConfigUtil.getConfig("myweb_anr_enable_dump", "native");
            if (!"none".equalsIgnoreCase(anrEnableDump)) {
                cmd.put("anr-enable-dump-stack", anrEnableDump);
            }

            boolean enableMemoryOptimization = MYWebConfigUtil.getConfigBoolean("myweb_enable_memory_optimization", true);
            if (enableMemoryOptimization) {
                cmd.put("enable-memory-optimization", "");
            }

            boolean darkModeEnabled = MYWebConfigUtil.getConfigBoolean("myweb_enable_darkmode", false);
            if (darkModeEnabled) {
                // 启用强制暗黑模式
                cmd.put("enable-dark-mode", "");
            }

            // Adds the render-pool switches only for the main process in a multi-process mode.
            setupMWRenderProcess(cmd);

            sPreUnzipEnalbed = MYWebConfigUtil.getConfigBoolean("myweb_pre_unzip_bundle", false);

            // SyncWindowDestruction is disabled only when the bundle version is strictly newer
            // than the given one, the enable-gpu-process switch is in cmd and the async-destroy
            // config is on (default true).
            if (H5AppUtil.compareVersion(MYWebViewSwitch.getBundleVersion(), "0.11.0.231011223830") > 0
                    && cmd.containsKey("enable-gpu-process")
                    && MYWebConfigUtil.getConfigBoolean("myweb_surface_destroy_async", true)) {
                disableFeatureList.add("SyncWindowDestruction");
            }

            // Bind and connection timeouts come from one config object. The foreground lifecycle
            // provider is registered only when that object exists.
            JSONObject timeoutObject = MYWebConfigUtil.getConfigJSONObject("myweb_multiprocess_cfg");
            if (timeoutObject != null) {
                cmd.put("bind-service-timeout-fg", timeoutObject.getString("timeout_bind_fg"));
                cmd.put("bind-service-timeout-bg", timeoutObject.getString("timeout_bind_bg"));
                cmd.put("setup-connection-timeout", timeoutObject.getString("timeout_setup_conn"));
                LifecycleProvider.setProvider(new LifecycleProvider.Provider() {
                    @Override
                    public boolean isForeground() {
                        return ProcessFgBgWatcher.getInstance().isProcessForeground(ContextHolder.getContext());
                    }
                });
            }

            cmd.put("disable-kill-after-bad-ipc-inprocess", "");

            // Debug builds can ask the engine to simulate a child-process fallback. The reason
            // switch is added only when the fallback mock is set to a value other than 0.
            if (Nebula.DEBUG) {
                String mockFallback = H5DevConfig.getStringConfig("mywebview_dev_multiprocess_fallback_setting", "0");
                if (mockFallback != null && !"0".equals(mockFallback)) {
                    cmd.put("child-process-fallback-for-mock", mockFallback);
                    String mockFallbackReason = H5DevConfig.getStringConfig("mywebview_dev_multiprocess_fallback_reason_setting", "0");
                    if (mockFallbackReason != null && !"0".equals(mockFallbackReason)) {
                        cmd.put("child-process-fallback-reason-for-mock", mockFallbackReason);
                    }
                }
            }

            // The map is assigned after all switches are added, so the settings carry the complete
            // set.
            setupSettings.CMD_LINE_SWITCH = cmd;

            // When the WebXR config is on, twelve WebXR feature names are added to the enabled
            // set.
            boolean enableWebXr = MYWebConfigUtil.getConfigBoolean("myweb_enable_webxr_features", false);
            if (enableWebXr) {
                supportFeatureList.add("WebXR");
                supportFeatureList.add("WebXRARModule");
                supportFeatureList.add("WebXRCameraAccess");
                supportFeatureList.add("WebXRDepth");
                supportFeatureList.add("WebXRAnchors");
                supportFeatureList.add("WebXRHitTest");
                supportFeatureList.add("WebXRPlaneDetection");
                supportFeatureList.add("WebXRIncubations");
                supportFeatureList.add("WebXRHandInput");
                supportFeatureList.add("WebXRHitTestEntityTypes");
                supportFeatureList.add("WebXRImageTracking");
                supportFeatureList.add("WebXRLightEstimation");
            }

            try {
                // Non-empty names from the config array join the disabled set. A parse error is
                // logged, and names already added stay.
                JSONArray disableFeatureConfigList = MYWebConfigUtil.getConfigJSONArray("myweb_disable_features");
                if (disableFeatureConfigList != null && !disableFeatureConfigList.isEmpty()) {
                    for (int index = 0; index < disableFeatureConfigList.size(); index++) {
                        String disableFeature = disableFeatureConfigList.getString(index);
                        if (!TextUtils.isEmpty(disableFeature)) {
                            disableFeatureList.add(disableFeature);
                        }
                    }
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOGTAG, "createSetupSettings myweb_disable_features failed: ", e);
            }

            // Applies only on API 35 and above. The loop stops at the first matching model entry.
            if (Build.VERSION.SDK_INT >= 35) {
                String currentModel = Build.MODEL;
                if (!TextUtils.isEmpty(currentModel)) {
                    for (String model : models) {
                        if (currentModel.contains(model)) {
                            disableFeatureList.add("Vulkan");
                            disableFeatureList.add("WebViewVulkan");
                            LoggerFactory.getTraceLogger().debug(LOGTAG, "add disableFeature");
                            break;
                        }
                    }
                }
            }

            try {
                // Same handling as the disable list, filling the enabled set from its own config
                // key.
                JSONArray enableFeatureConfigList = MYWebConfigUtil.getConfigJSONArray("myweb_enable_features");
                if (enableFeatureConfigList != null && !enableFeatureConfigList.isEmpty()) {
                    for (int index = 0; index < enableFeatureConfigList.size(); index++) {
                        String enableFeature = enableFeatureConfigList.getString(index);
                        if (!TextUtils.isEmpty(enableFeature)) {
                            supportFeatureList.add(enableFeature);
                        }
                    }
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(LOGTAG, "createSetupSettings myweb_enable_features failed: ", e);
            }

            // Empty sets are not assigned, so the settings keep their default feature lists. A
            // name can appear in both sets if the configs overlap.
            if (!supportFeatureList.isEmpty()) {
                setupSettings.ENABLED_FEATURE_LIST = supportFeatureList;
            }

            if (!disableFeatureList.isEmpty()) {
                setupSettings.DISABLE_FEATURE_LIST = disableFeatureList;
            }
        }

        LoggerFactory.getTraceLogger().debug(LOGTAG, "createSetupSettings result: " + setupSettings);
        return setupSettings;
    }

    /**
     * Returns the config array as JSON text, or an empty string when it is absent.
     */
    private static String getHttpOnlyCookieBlockList() {
        JSONArray array = H5ConfigUtil.getConfigJSONArray("h5_httpOnlyCookieBlockList");
        return array != null ? array.toJSONString() : "";
    }

    /**
     * Always cookie_system, except in debug builds whose dev setting is "2", which selects
     * cookie_my.
     */
    private static String getCookieType() {
        String cookieType = "cookie_system";
        if (Nebula.DEBUG) {
            String test = H5DevConfig.getStringConfig("mywebview_dev_mw_cookie_setting", "0");
            if ("2".equals(test)) {
                cookieType = "cookie_my";
            }
        }
        return cookieType;
    }

    /**
     * Sets PROCESS_TYPE and the static mode and reason. UC main render with single-process config
     * gives single mode with reason 0. Main process with the multi-process switch (default
     * MYWebConfig.sMultiProcess) gives normal mode, unless the debug setting picks single (reason
     * 2) or isolate (reason 4). Any other case gives single mode with reason 3.
     */
    private static void setupRenderProcess(MYWebViewSetupSettings setupSettings, File lib) {
        if (ExtSchemeJudge.getInstance().isUcMainRender()) {
            sProcessModeWhy = DEGRADE_UC_MAIN_RENDER;
            boolean singleProcess = MYWebConfigUtil.shouldRunWithSingleProcess();
            if (singleProcess) {
                setupSettings.PROCESS_TYPE = 0;
                sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
                LoggerFactory.getTraceLogger().warn(LOGTAG, "degrade to PROCESS_TYPE_BROWSER because ExtSchemeJudge.getInstance().isUcMainRender()");
                return;
            }
        }

        // Bundle and library locations go into the bind-service bundle only when known, so the
        // service receives just the values that exist.
        if (H5Utils.isMainProcess() && MYWebConfigUtil.getConfigBoolean("myweb_multiprocess_version", MYWebConfig.sMultiProcess)) {
            Bundle bindServiceBundle = new Bundle();
            String location = MYWebBundleUtil.getMYWebBundleLocation();
            String corelocation = MYWebBundleUtil.getCoreBundleLocation();
            if (!TextUtils.isEmpty(location)) {
                bindServiceBundle.putString("bundle_location", location);
            }
            if (!TextUtils.isEmpty(corelocation)) {
                bindServiceBundle.putString("core_bundle_location", corelocation);
            }

            if (lib != null && lib.exists()) {
                bindServiceBundle.putString("lib_file_location", lib.getAbsolutePath());
            }

            // Names of the privileged and sandboxed service classes the engine binds to for its
            // child processes.
            setupSettings.SANDBOXED_PRIVILEGED_SERVICES_NAME = "com.alipay.mobile.nebulamyweb.sdk_shell.service.export.MYWebViewPrivilegedService$Main_";
            setupSettings.SANDBOXED_SERVICES_NAME = "com.alipay.mobile.nebulamyweb.sdk_shell.service.export.MYWebViewSandboxedService$Main_";
            setupSettings.BIND_SERVICE_BUNDLE = bindServiceBundle;

            // Debug-only override: "0" single, "2" isolate, anything else keeps normal
            // multi-process mode.
            if (Nebula.DEBUG) {
                //1 multi 0 single 2 isolate
                String config = H5DevConfig.getStringConfig("mywebview_dev_render_setting", "1");
                if ("0".equals(config)) {
                    setupSettings.PROCESS_TYPE = 0;
                    sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
                    sProcessModeWhy = DEGRADE_DEV_RENDER_CONFIG_0;
                    return;
                } else if ("2".equals(config)) {
                    setupSettings.PROCESS_TYPE = 2;
                    sProcessMode = WEBVIEW_MULTI_PROCESS_ISOLATE;
                    sProcessModeWhy = ISOLATE_DEV_RENDER_CONFIG_2;
                    return;
                }
            }

            sProcessMode = WEBVIEW_MULTI_PROCESS_NORMAL;
            setupSettings.PROCESS_TYPE = 1;
            // Keeps a reason already set earlier in this call, such as 0, instead of overwriting
            // it with 5.
            if (sProcessModeWhy == -1) {
                sProcessModeWhy = MULTI_PROCESS_NORMAL;
            }
        } else {
            // Reached when this is not the main process or the multi-process switch is off; both
            // are recorded as reason 3.
            setupSettings.PROCESS_TYPE = 0;
            sProcessMode = WEBVIEW_MULTI_PROCESS_NONE;
            sProcessModeWhy = DEGRADE_FOR_SYSTEM_TOO_LOW;
        }
    }

    /**
     * Adds GPU process switches only for the main process in a multi-process mode. With no config
     * GPU stays enabled, but a config object lacking enable reads as false and turns it off. Debug
     * setting 0 skips, 1 forces TextureView, 2 forces SurfaceView. TextureView is otherwise on
     * unless the config sets use_texture_view false.
     */
    private static void setupGpuProcess(Map<String, String> cmd) {
        if (!H5Utils.isMainProcess() || sProcessMode == WEBVIEW_MULTI_PROCESS_NONE) {
            //only set for main process
            H5Log.d(LOGTAG, "skip setupGpuProcess");
            return;
        }
        JSONObject gpuConfig = MYWebConfigUtil.getConfigJSONObject("myweb_enable_gpu");
        boolean enable = true;
        if (gpuConfig != null) {
            enable = gpuConfig.getBooleanValue("enable");
        }
        boolean forceSurfaceView = false, forceTextureView = false;
        if (Nebula.DEBUG) {
            String config = H5DevConfig.getStringConfig("mywebview_dev_gpu_setting", "1");
            if ("0".equals(config)) {
                return;
            } else if ("1".equals(config)) {
                enable = true;
                forceTextureView = true;
                LoggerFactory.getTraceLogger().debug(LOGTAG, "use GPU TextureView by devconfig");
            } else if ("2".equals(config)) {
                enable = true;
                forceSurfaceView = true;
            }
        }
        if (!enable) {
            return;
        }
        cmd.put("enable-gpu-process", "");
        if (gpuConfig != null && gpuConfig.getBooleanValue("warmup_gpu")) {
            cmd.put("enable-gpu-process-warmup", "");
        }

        if (forceSurfaceView) {
            //force surfaceview, no need else condition
            LoggerFactory.getTraceLogger().debug(LOGTAG, "force GPU SurfaceView by devconfig");
        } else if (forceTextureView || H5Utils.getBoolean(gpuConfig, "use_texture_view", true)) {
            cmd.put("enable-gpu-texture-view", "");
        }
    }

    /**
     * Enables the render-pool mode from ta_myrender_cfg when enable or enable_all is true, with
     * num defaulting to 5. The debug setting -1 keeps the online config, -2 turns it off, 0
     * enables with the current num, and any other number enables with that count, so "3" gives
     * mw-render-process-num 3.
     */
    private static void setupMWRenderProcess(Map<String, String> cmd) {
        if (!H5Utils.isMainProcess() || sProcessMode == WEBVIEW_MULTI_PROCESS_NONE) {
            //only set for main process
            H5Log.d(LOGTAG, "skip setupMWRenderProcess");
            return;
        }
        boolean enable = false;
        int num = 5;
        JSONObject renderConfig = MYWebConfigUtil.getConfigJSONObject("ta_myrender_cfg");
        if (renderConfig != null) {
            enable = renderConfig.getBooleanValue("enable") || renderConfig.getBooleanValue("enable_all");
            if (renderConfig.containsKey("num")) {
                num = renderConfig.getIntValue("num");
            }
        }
        if (Nebula.DEBUG) {
            String config = H5DevConfig.getStringConfig("mywebview_dev_mw_render_setting", "-1");
            if ("-1".equals(config)) {
                // 使用线上配置
            } else if ("-2".equals(config)) {
                return;
            } else {
                enable = true;
                if (!"0".equals(config)) {
                    num = Integer.parseInt(config);
                }
            }
            if (enable) {
                LoggerFactory.getTraceLogger().debug(LOGTAG, "use MWRender by devconfig num=" + num);
            }
        }
        if (!enable) {
            return;
        }
        sConfigMYRenderMode = true;
        cmd.put("enable-mw-render", "");
        cmd.put("mw-render-process-num", String.valueOf(num));
        cmd.put("process-per-site", "");
    }

    /**
     * Applies only when the message contains "=" and a stack exists. It then returns everything
     * after the last "Caused by:", for example " java.io.IOException: x" plus the rest of that
     * stack. A marker missing or at index 0 returns the message, and a null message becomes an
     * empty string.
     */
    private static String getRealErrorMessage(String message, String stack) {
        if (message != null && message.contains("=") && !TextUtils.isEmpty(stack)) {
            int index = stack.lastIndexOf("Caused by:");
            if (index <= 0) {
                return message;
            }
            return stack.substring(index + "Caused by:".length());
        }
        return message == null ? "" : message;
    }

    /**
     * Runs only while copy_flag exists in the debug directory. Each source replaces the target at
     * the same index (so both lists must match in length), and the flag is deleted afterwards.
     * Below API 26 old targets are deleted but nothing is copied.
     */
    private static void copyLibrary(List<File> sourceFiles, List<File> targetFiles) throws IOException {
        File copyFlag = new File(LOCAL_LIB_PATH, "copy_flag");

        if (H5FileUtil.exists(copyFlag)) {
            for (int i = 0; i < sourceFiles.size(); i++) {
                File source = sourceFiles.get(i);
                File target = targetFiles.get(i);
                if (H5FileUtil.exists(target)) {
                    H5FileUtil.delete(target);
                    H5Log.d(LOGTAG, "Done delete old file " + target.toString());
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    Files.copy(source.toPath(), target.toPath());
                    H5Log.d(LOGTAG, "Done copy " + source.toString() + " to " + target.toString());
                }
            }
            H5FileUtil.delete(copyFlag);
        } else {
            H5Log.d(LOGTAG, "No need to copy " + sourceFiles.toString() + " to " + targetFiles.toString());
        }
    }

    /**
     * Resolves, under the lock, a path to the web view library for the JSI engine. It triggers
     * init when the ICU asset is missing, reuses existing symlinks, or rebuilds them from
     * nativeLibraryDir, app_plugins_lib or a 7z archive. Only a non-null result is cached.
     */
    public static String getJsiEngineSoPath() {
        synchronized (JSI_ENGINE_SO_PATH_LOCK) {
            if (sJsiEngineSoPath == null) {
                Context context = ContextHolder.getContext();
                // The ICU data file in the asset dir is taken as proof that the engine files are
                // in place. If it is absent, init runs once, and a second miss returns null
                // without caching.
                boolean soExist = isIcuFileExist();
                if (!soExist) {
                    init(context);
                    soExist = isIcuFileExist();
                    if (!soExist) {
                        return null;
                    }
                }

                File jsiSoParentDir = new File(context.getFilesDir(), "myweb_jsi_link");
                String arch = ClassLoaderPatcher.is64Bit() ? "arm64-v8a" : "armeabi-v7a";
                // Links live at filesDir/myweb_jsi_link/<version>/<abi>/, so each SDK version and
                // ABI has its own pair.
                File jsiSoDir = new File(jsiSoParentDir, SdkVersionConstants.PRODUCT_VERSION + "/" + arch);
                File libJsiLinkPath = new File(jsiSoDir, LIB_JSI);
                File libWebViewUCPath = new File(jsiSoDir, LIB_WEBVIEWUC);
                LoggerFactory.getTraceLogger().warn(LOGTAG, "getJsiEngineSoPath libJsiLinkPath: " + libJsiLinkPath + " libWebViewUCPath: " + libWebViewUCPath);

                // Both links must exist to be reused. The canonical path is read only to log where
                // the link points.
                if (libJsiLinkPath.exists() && libWebViewUCPath.exists()) {
                    try {
                        LoggerFactory.getTraceLogger().info(LOGTAG, "getJsiEngineSoPath exist, linked target: " + libWebViewUCPath.getCanonicalPath());
                    } catch (Throwable throwable) {
                        //ignore
                    }
                    sJsiEngineSoPath = libWebViewUCPath.getAbsolutePath();
                } else {
                    LoggerFactory.getTraceLogger().warn(LOGTAG, "getJsiEngineSoPath not exist, need create. delete jsi soParentDir: " + jsiSoParentDir);
                    // Deleting the whole parent removes stale links, including those of other
                    // versions, before new ones are made.
                    H5FileUtil.delete(jsiSoParentDir);
                    // 优先从nativeLibraryDir取，取不到的再从app_plugins_lib取
                    File targetPath = new File(context.getFilesDir().getParent(), "app_plugins_lib");

                    String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                    // The JSI link is tried from nativeLibraryDir first and then from
                    // app_plugins_lib. Its result does not affect the returned path.
                    String jsiLink = findAndCreateJsiSymlink(nativeLibraryDir, SdkVersionConstants.VERSIONED_JSI_SO_NAME, null, libJsiLinkPath);
                    if (TextUtils.isEmpty(jsiLink)) {
                        // app_plugins_lib这种情况下，也不一定存在这个文件。
                        findAndCreateJsiSymlink(targetPath.getAbsolutePath(), SdkVersionConstants.VERSIONED_JSI_SO_NAME, null, libJsiLinkPath);
                    }

                    // Component builds look for a library named mybase instead of the versioned
                    // web view library.
                    String libAlipaywebviewSoName = isMYWebComponentBuild() ? "mybase" : SdkVersionConstants.VERSIONED_ALIPAY_WEBVIEW_SO_NAME;

                    // 直接查找并创建符号链接
                    File directSoFile = new File(nativeLibraryDir, System.mapLibraryName(libAlipaywebviewSoName));
                    // The link target is checked in nativeLibraryDir before any archive is
                    // decompressed.
                    LoggerFactory.getTraceLogger().debug(LOGTAG, "Trying to find SO directly: " + directSoFile.getAbsolutePath() + ", exists: " + directSoFile.exists());
                    if (directSoFile.exists()) {
                        // On success this is the link path libWebViewUCPath; on failure it stays
                        // null.
                        sJsiEngineSoPath = findAndCreateJsiSymlink(nativeLibraryDir, libAlipaywebviewSoName, null, libWebViewUCPath);
                        LoggerFactory.getTraceLogger().debug(LOGTAG, "Created symlink from direct SO: " + sJsiEngineSoPath);
                    } else {
                        // 直接路径下没有SO时，尝试解压7z SO库
                        File unzipFile = MYWebSevenZipUtil.decompressSevenZLibrary(context, System.mapLibraryName(SdkVersionConstants.VERSIONED_ALIPAY_WEBVIEW_SO_NAME), SdkVersionConstants.PRODUCT_VERSION);
                        // Fallback: the versioned library is decompressed from a 7z archive, and
                        // the link is made to point at the extracted file.
                        if (unzipFile != null && unzipFile.exists()) {
                            LoggerFactory.getTraceLogger().debug(LOGTAG, "create symLink for 7z extracted file: " + unzipFile.getAbsolutePath());
                            // libWebViewUCPath是需要最终的目标文件，也就是我们要创建的软链接
                            // unzipFile是7z库解压后的destination
                            boolean createResult = createSymLink(libWebViewUCPath.getAbsolutePath(), unzipFile.getAbsolutePath());
                            // 创建后检查libWebViewUCPath是否存在
                            if (createResult && libWebViewUCPath.exists()) {
                                sJsiEngineSoPath = libWebViewUCPath.getAbsolutePath();
                                LoggerFactory.getTraceLogger().debug(LOGTAG, "Success created symlink: " + sJsiEngineSoPath);
                            } else {
                                LoggerFactory.getTraceLogger().warn(LOGTAG, "Failed to create symlink, createResult =" + createResult);
                            }
                        }
                    }
                }
            }
            LoggerFactory.getTraceLogger().warn(LOGTAG, "getJsiEngineSoPath done  jsEngineSoPath: " + sJsiEngineSoPath);
            // Null when every source failed; since null is not cached, the next call retries the
            // full resolution.
            return sJsiEngineSoPath;
        }
    }

    /**
     * Reads a static boolean from a build-flags class by reflection. A missing class or field, or
     * any other error, yields false.
     */
    private static boolean isMYWebComponentBuild() {
        boolean isFAT = false;
        try {
            Class<?> buileFlagClass = Class.forName("com.alipay.mywebview.sdk.BuildFlags");
            isFAT = (boolean) buileFlagClass.getField("MYWEB_COMPONENT_BUILD").get(null);
        } catch (Throwable e) {
        }

        return isFAT;
    }

    /**
     * Looks for assets/mw_cr/icudtl.dat under the engine's asset dir and logs the outcome.
     */
    private static boolean isIcuFileExist() {
        String assetDir = MYWebViewUtils.getAssetDir();
        File icu = new File(assetDir, "assets/mw_cr/icudtl.dat");
        LoggerFactory.getTraceLogger().warn(LOGTAG, "getJsiEngineSoPath icu file: " + icu + " exists: " + icu.exists());
        return icu.exists();
    }

    /**
     * Reorders arguments for the five-argument form: jsiSoPath becomes the link file, destPath the
     * optional target, and the class-loader lookup is always tried.
     */
    public static String findAndCreateJsiSymlink(String libDir, String soName, String destPath, File jsiSoPath) {
        return findAndCreateJsiSymlink(libDir, soName, jsiSoPath, destPath, false);
    }

    /**
     * Finds the real library, then creates a symlink at soParentDir pointing to it. The target
     * comes from ClassLoader.findLibrary via reflection when failGetApi is false, which replaces
     * any destPath passed in, even with null. Then it tries libDir plus the mapped name, for
     * example soName foo gives libfoo.so. Debug builds may override it with a local copy. Returns
     * the link path on success, else null.
     */
    public static String findAndCreateJsiSymlink(
            String libDir, String soName, File soParentDir, String destPath, boolean failGetApi) {
        if (destPath == null) {
            destPath = null;
        }

        if (!failGetApi) {
            ClassLoader classLoader = MYWebViewInit.class.getClassLoader();
            try {
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method findLibMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
                findLibMethod.setAccessible(true);
                String libraryZipPath = (String) findLibMethod.invoke(classLoader, soName);
                LoggerFactory.getTraceLogger().debug(LOGTAG, "getZipPathFromLibDir from reflect " + libraryZipPath);
                destPath = libraryZipPath;
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error(LOGTAG, "catch exception", throwable);
            }
        }

        if (TextUtils.isEmpty(destPath)) {
            String libName = System.mapLibraryName(soName);
            File file = new File(libDir, libName);
            if (file.exists()) {
                destPath = file.getAbsolutePath();
                LoggerFactory.getTraceLogger().debug(LOGTAG, "getZipPathFromLibDir from android api " + destPath);
            }
        }
        if (sIsDebugger && sLocalSoDir != null) {
            File local = null;
            // The link's own name picks the local copy: a link named after LIB_JSI uses the local
            // JSI file, one named after LIB_WEBVIEWUC uses LIB_ALIPAY_WEBVIEW. The override
            // applies only if that file exists.
            if (soParentDir.toString().contains(LIB_JSI)) {
                local = new File(sLocalSoDir, LIB_JSI);
            } else if (soParentDir.toString().contains(LIB_WEBVIEWUC)) {
                local = new File(sLocalSoDir, LIB_ALIPAY_WEBVIEW);
            }
            if (local != null && local.exists()) {
                destPath = local.getAbsolutePath();
            }
            LoggerFactory.getTraceLogger().debug(LOGTAG, "debugger use so at " + destPath);
        }

        if (destPath == null) {
            return null;
        } else {

            File dest = new File(destPath);
            // A target that does not exist is logged and ends in null, so no link is created to a
            // missing file.
            if (dest.exists()) {
                //create symlink for destPath -> target dir
                boolean linkSuccess = createJsiSymlink(dest, soParentDir);
                if (linkSuccess) {
                    return soParentDir.getAbsolutePath();
                }
            } else {
                LoggerFactory.getTraceLogger().warn(LOGTAG, "link " + destPath + " but not exist!");
            }
        }
        return null;
    }

    /**
     * An existing link counts as success without checking where it points. Otherwise the parent
     * directory is created, and any dangling link is deleted before linking; File.exists follows
     * links, so a dangling one reads as absent and would make symlink fail.
     */
    public static boolean createJsiSymlink(File srcPath, File linkPath) {
        boolean created = linkPath.exists();
        if (!created) {
            File linkParentDir = linkPath.getParentFile();
            if (linkParentDir != null) {

                // Runs mkdirs when the parent is a directory or missing. If the parent is an
                // existing regular file, it is left alone and the symlink call fails.
                if (linkParentDir.isDirectory() || !linkParentDir.exists()) {
                    boolean ret = H5FileUtil.mkdirs(linkParentDir.getAbsolutePath(), false);
                    LoggerFactory.getTraceLogger().debug(LOGTAG, "createJsiSymlink targetFolder " + linkParentDir.getAbsolutePath() + ", mkdirResult: " + ret);
                }
                // didn't exist, mock it
                linkPath.delete();
                created = createSymLink(linkPath.getAbsolutePath(), srcPath.getAbsolutePath());
            } else {
                return false;
            }
        }
        LoggerFactory.getTraceLogger().debug(LOGTAG, "link " + srcPath + " -> " + linkPath + ", " + linkPath + " mock result " + created + ", exists: " + linkPath.exists());
        return created;
    }

    /**
     * Creates a link at to pointing at from. API 21 and above use android.system.Os.symlink; older
     * levels call the same method on libcore's os object by reflection. Any exception, including
     * an existing link path, gives false with a warning.
     */
    public static boolean createSymLink(String to, String from) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Os.symlink(from, to);
                return true;
            } else {
                Class c1 = Class.forName("libcore.io.Libcore");
                Field field_os = c1.getDeclaredField("os");
                field_os.setAccessible(true);
                Object localObject = field_os.get(null);
                Method method = localObject.getClass().getMethod("symlink",
                        String.class, String.class);
                method.invoke(localObject, from, to);
                return true;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(LOGTAG, "createSymLink for " + to + " failed. " + e.getMessage());
            return false;
        }
    }

    /**
     * Reacts to engine events: ThreadWatchdog ANR reports (logging, sampled recording, a delayed
     * forced reset of a stuck render process), render ANR alarms, and native crash traces. Its
     * settings are static, so the latest updateConfiguration applies process-wide.
     */
    private static class MYCrashHandler implements ICrashHandler,
            OnNoRespondingListener {

        private static final String TAG = "MYCrashHandler";

        /**
         * Defaults used until updateConfiguration reads myweb_renderer_anr_config.
         */
        private static boolean sEnableForceRenderReset = false;
        private static long sForceRenderResetTime = 1000L;
        private static String sMonitorAnrState = "anr";
        private static String sMonitorAnrType = "javascript";
        private static int sRecordAnrRandom = 100;
        private static String sRecordAnrType = "javascript";
        /**
         * Allows only one pending forced reset: set when a reset is scheduled, cleared when that
         * delayed task runs on the main thread.
         */
        private static boolean sWaitingForRenderReset = false;

        /**
         * Keeps MYWebMultiProcess told of app foreground and background moves; its sAppForeground
         * flag gates the forced reset.
         */
        private static void registerAppFgAndBgListener() {
            ProcessFgBgWatcher.getInstance().registerCallback(new ProcessFgBgWatcher.FgBgCallback() {

                @Override
                public void onMoveToForeground(String activityName) {
                    H5Log.d(TAG, "application move to foreground");
                    MYWebMultiProcess.updateMoveToForeground();
                }

                @Override
                public void onMoveToBackground(String activityName) {
                    H5Log.d(TAG, "application move to background");
                    MYWebMultiProcess.updateMoveToBackground();
                }
            });
        }

        /**
         * With a config object, forceRenderReset defaults to "yes" and the other values fall back
         * to the defaults shown. Without one, only the reset switch (on) and the 1000 ms delay are
         * set; the record and monitor fields keep their earlier values. Errors are logged and
         * leave those values partly updated.
         */
        public void updateConfiguration() {
            registerAppFgAndBgListener();
            try {
                JSONObject jsonConfig = MYWebConfigUtil.getConfigJSONObject("myweb_renderer_anr_config");
                String anrConfig = "renderAnrConfig is empty";
                if (jsonConfig != null) {
                    String isReset = H5Utils.getString(jsonConfig, "forceRenderReset", "yes");
                    sEnableForceRenderReset = "yes".equalsIgnoreCase(isReset);
                    sForceRenderResetTime = H5Utils.getInt(jsonConfig, "forceRenderResetTime", 1000);
                    sRecordAnrRandom = H5Utils.getInt(jsonConfig, "recordRandom", 100);
                    sRecordAnrType = H5Utils.getString(jsonConfig, "recordTypes", "javascript");
                    sMonitorAnrType = H5Utils.getString(jsonConfig, "monitorTypes", "javascript");
                    sMonitorAnrState = H5Utils.getString(jsonConfig, "monitorStates", "anr");

                    anrConfig = "renderAnrConfig: sEnableForceRenderReset = " + sEnableForceRenderReset
                            + ", sForceRenderResetTime = " + sForceRenderResetTime
                            + ", sRecordAnrRandom = " + sRecordAnrRandom
                            + ", sRecordAnrType = " + sRecordAnrType
                            + ", sMonitorAnrType = " + sMonitorAnrType
                            + ", sMonitorAnrState = " + sMonitorAnrState;

                } else {
                    sEnableForceRenderReset = true;
                    sForceRenderResetTime = 1000L;
                    anrConfig = "renderAnrConfig is empty: " + sEnableForceRenderReset + " " + sForceRenderResetTime;
                }
                H5Log.d(TAG, anrConfig);
            } catch (Throwable e) {
                H5Log.e(TAG, " process anr config error : " + e.getMessage());
            }
        }

        /**
         * Turns one ANR report map into a log line and a detail map, samples it for recording, and
         * on a foreground render-thread ANR schedules a forced kill after sForceRenderResetTime. A
         * resume report adds resume timing and clears MYWebMultiProcess's ANR state. A null map is
         * ignored, and any error is logged.
         */
        @Override
        public void onNoResponding (Map<String, Object> params) {
            if (params == null) {
                return;
            }
            try {
                MapParser parser = new MapParser(params);

                // Missing numeric values become -1 and missing strings come back from MapParser as
                // given.
                int pid = parser.getInt("pid", -1);
                String tid = parser.getString("threadName");
                String state = parser.getString("state");
                String url = parser.getString("url");
                int renderTid = parser.getInt("tid", -1);
                String type = parser.getString("type");
                String taskInfo = parser.getString("taskInfo");
                String elapseInMs = parser.getString("elapseInMs");
                String stack = parser.getString("stack");

                StringBuilder versionBuilder = new StringBuilder();
                versionBuilder.append("ThreadWatchdog ANR detected")
                        .append(". ")
                        .append("pid: ").append(pid)
                        .append(", ")
                        .append("tid: ").append(renderTid)
                        .append(", ")
                        .append("threadName: ").append(tid)
                        .append(", ")
                        .append("type: ").append(type)
                        .append(", ")
                        .append("url: ").append(url)
                        .append(", ")
                        .append("taskInfo: ").append(taskInfo)
                        .append(", ")
                        .append("elapseInMs: ").append(elapseInMs)
                        .append(", ")
                        .append("state: ").append(state)
                        .append(", ")
                        .append("stack: ").append(stack);

                Map<String, Object> ext = new HashMap<String, Object>();
                ext.put("ext0", stack);

                Map<String, Object> details = new HashMap<String, Object>();
                // Records whether the stalled process is this one rather than the raw pid.
                details.put("pid", (pid == Process.myPid()));
                details.put("state", state);
                // When the report has no URL, the last committed URL from WebViewManager is used
                // instead.
                details.put("url", TextUtils.isEmpty(url) ? WebViewManager.getInstance().getLastCommittedUrl() : url);
                details.put("type", type);
                details.put("elapseInMs", elapseInMs);
                details.put("tid", tid);
                details.put("stillCount", 0);
                // force reset
                details.put("waitingForRenderReset", sWaitingForRenderReset);
                details.put("enableForceRenderReset", sEnableForceRenderReset);
                details.put("appForeground", MYWebMultiProcess.sAppForeground);

                // dice lies in [0, 100), so sRecordAnrRandom 100 always records, 0 never does, and
                // 30 records about 30 percent of reports.
                double dice = Math.random() * 100.0;
                boolean samplingRecord = dice < (double) sRecordAnrRandom;

                // Uses the engine's resumeInMs when given; otherwise the time since the stamp
                // stored when the reset was scheduled.
                if ("resume".equalsIgnoreCase(state)) {
                    String resumeInMs = parser.getString("resumeInMs");
                    if (TextUtils.isEmpty(resumeInMs)) {
                        long resumeElapse = System.currentTimeMillis() - MYWebMultiProcess.sRenderAnrStamp;
                        versionBuilder.append(", ").append("renderAnrResumeElapse: ").append(resumeElapse);
                        details.put("renderAnrResumeElapse", resumeElapse);
                    } else {
                        versionBuilder.append(", ").append("renderResumeInMs: ").append(resumeInMs);
                        details.put("renderResumeInMs", resumeInMs);
                    }
                    long anrBackgroundTime = MYWebMultiProcess.getAnrBackgroundTime();
                    versionBuilder.append(", ").append("renderAnrBgTime: ").append(anrBackgroundTime);
                    details.put("renderAnrBgTime", anrBackgroundTime);
                    MYWebMultiProcess.updateAnrResumed();
                }

                // A report counts as a render-thread ANR only for these two thread names, compared
                // without case.
                boolean isRenderThread = "CrRendererMain".equalsIgnoreCase(tid)
                        || "Chrome_InProcRendererThread".equalsIgnoreCase(tid);

                String s = "ThreadWatchdog ANR detected, check if render resumed after "
                        + sForceRenderResetTime + " "
                        + isRenderThread + " "
                        + sWaitingForRenderReset + " "
                        + sEnableForceRenderReset + " "
                        + MYWebMultiProcess.sAppForeground;
                H5Log.d(MYCrashHandler.TAG, s);

                // A reset is scheduled only for state anr on a render thread, with no reset
                // pending, the reset enabled and the app in the foreground.
                if ("anr".equalsIgnoreCase(state)
                        && isRenderThread
                        && !sWaitingForRenderReset
                        && sEnableForceRenderReset
                        && MYWebMultiProcess.sAppForeground) {
                    s = "ThreadWatchdog ANR detected, check if render resumed after "
                            + sForceRenderResetTime;
                    H5Log.d(MYCrashHandler.TAG, s);
                    sWaitingForRenderReset = true;
                    MYWebMultiProcess.sRenderAnrStamp = System.currentTimeMillis();
                    // After the delay, kill mode 1 is used when no background time was counted
                    // during the ANR, 0 otherwise, and the pending flag is cleared.
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            sWaitingForRenderReset = false;
                            long anrBackgroundTime = MYWebMultiProcess.getAnrBackgroundTime();
                            int forceKill = anrBackgroundTime == 0L ? 1 : 0;
                            // force reset
                            MYWebMultiProcess.killAnrRenderProcess(forceKill);
                        }
                    }, sForceRenderResetTime);
                }

                H5Log.e(MYCrashHandler.TAG, versionBuilder.toString());

                // Details go to LogHelper.logANR only for sampled reports; the log line above is
                // written for every report.
                if (samplingRecord) {
                    LogHelper.logANR(details, ext);
                }

                // Render-thread reports also update MYWebMultiProcess's render state with the pid,
                // thread id, state and URL.
                if (tid.equalsIgnoreCase("Chrome_InProcRendererThread") || tid.equalsIgnoreCase("CrRendererMain")) {
                    MYWebMultiProcess.changeRenderState(pid, renderTid, state, url);
                    H5Log.d(MYCrashHandler.TAG, "kill render process id : " + pid + " main processId : " + Process.myPid());
                }

            } catch (Throwable e) {
                H5Log.e(MYCrashHandler.TAG, "get MYWeb thread anr error: " + e.getMessage());
            }
        }

        /**
         * Only logs every entry as key=value, each followed by a comma; a null map logs an empty
         * list.
         */
        @Override
        public void onRenderAnrAlarm(Map<String, Object> params) {
            StringBuilder versionBuilder = new StringBuilder();
            if (params != null) {
                Iterator it = params.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    versionBuilder.append(key)
                            .append("=")
                            .append(params.get(key))
                            .append(",");
                }
            }
            H5Log.d(MYCrashHandler.TAG, "MYWeb onRenderAnrAlarm: " + versionBuilder.toString());
        }

        /**
         * Writes a fixed marker line to the trace log and through LoggingUtil.reflectErrorLog.
         */
        @Override
        public void onTraceNativeCrash(String version, String upgradeData) {
            LoggerFactory.getLogContext();
            StringBuilder mStringBuilder = new StringBuilder();
            String threadName = Thread.currentThread().getName();
            mStringBuilder.append("handleNativeCrashByAppendDirectly: ");
            mStringBuilder.append("");
            LoggerFactory.getTraceLogger().error(TAG, mStringBuilder.toString());

            LoggingUtil.reflectErrorLog(mStringBuilder.toString(), false);
        }

    }

    /**
     * 处理内核上报的 trace 事件
     */
    private static class MYTraceEvenHandler implements OnTraceEventListener {

        /**
         * For the map form only the event type is logged.
         */
        @Override
        public void onTraceEvent(int type, Map<String, String> msgMap) {
            H5Log.w(LOGTAG, "MYTraceEvenHandler code " + type);
        }

        @Override
        public void OnWebviewMessageChannel(int type, long channel, String msg) {

        }

        /**
         * Event 0 marks a forced unzip for the next init and degrades the engine. Events 1 to 3 go
         * to MYWebStatesHandler. Other codes are only logged. Every event is reported with its
         * code, message, configured bundle version and SDK version.
         */
        @Override
        public void onTraceEvent(int event_type, String msg) {
            H5Log.w(LOGTAG, "MYTraceEvenHandler code " + event_type + ", message " + msg);
            switch (event_type) {
                case 0:
                    H5Log.d(LOGTAG, "Android webview main pak load failed, mark MYWeb degrade");
                    MYWebViewInit.markForceUnzipInit();
                    MYWebViewSwitch.markDegrade();
                    break;
                case 1:
                    MYWebStatesHandler.onErrorEventHandler(event_type, msg);
                    break;
                case 2:
                    MYWebStatesHandler.onErrorEventHandler(event_type, msg);
                    break;
                case 3:
                    MYWebStatesHandler.onErrorEventHandler(event_type, msg);
                    break;
            }

            H5LogData logData = H5LogData.seedId("MYWEBVIEW_TRACE_EVENT")
                    .param3()
                    .add("eventCode", event_type)
                    .add("message", msg)
                    .add("configBundleVersion", MYWebViewPreSetup.getMYWebConfigBundleVersion())
                    .add("webViewVersion", SdkVersionConstants.PRODUCT_VERSION);
            H5LogUtil.logNebulaTech(logData);
        }
    }

    /**
     * True as soon as initInternal has called markInited, even while the load is still running or
     * after it failed.
     */
    public static boolean isInited() {
        return MYWebViewUtils.isInited();
    }

}
