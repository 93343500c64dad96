/*
 * Prepares a web engine shipped as an archive file so the app can use it. It unpacks chosen
 * entries of the archive into a per-version directory under the app's files directory, builds a
 * class loader over the unpacked code through ClassLoaderPatcher, and then calls a static setup
 * method inside the loaded code by reflection. The main path is load, which wraps loadUnsafe;
 * loadUnsafe runs doLoadAndGetClassLoader and then initializes the factory held in
 * MYWebViewFactoryHolder. loadInChildProcess reuses the same core, but it skips the unzip check
 * and calls a different setup entry point. Unpacking runs under a cross-process file lock and
 * depends on a marker file, so a finished unzip is reused and an unfinished one is wiped and
 * redone.
 */
package com.alipay.mywebview.sdk.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.WebView;

import com.alipay.mywebview.sdk.MYWebViewConstants;
import com.alipay.mywebview.sdk.MYWebViewFactoryHolder;
import com.alipay.mywebview.sdk.extension.ConfigService;
import com.alipay.mywebview.sdk.extension.IMYWebSetupTrace;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Each instance keeps its own trace hook, copy buffer and unzip flag, so that state describes only
 * the loads run on that instance.
 */
public class MYWebViewSdkLoader {

    private static final String TAG = "MYWebViewSdkLoader";
    /**
     * Copy buffer reused for every entry that unZipToTargetDir writes, instead of allocating a new
     * one per file.
     */
    private final byte[] BUFFER = new byte[8192];

    private Context mContext;
    /**
     * Becomes true as soon as ensureUnzipDir decides to rebuild the directory, before the unzip
     * starts, so it stays true even if that unzip fails. Nothing in this class resets it
     * afterwards.
     */
    private boolean mUnzipDir;

    /**
     * Set from the settings at the start of load. While it is null, traceBeginSection and
     * traceEndSection do nothing. loadInChildProcess does not set it, so tracing there only
     * happens if an earlier load on this instance set it.
     */
    private IMYWebSetupTrace mSetupTrace;

    /**
     * Keeps only entries whose names end in dex, MANIFEST.MF, so or icudtl.dat. The dir argument
     * is ignored, and unZipToTargetDir passes null. For example, lib/arm64-v8a/libx.so and
     * classes2.dex are kept, while res/layout/a.xml is skipped.
     */
    private FilenameFilter mUnZipFileNameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String fileName) {
            return fileName.endsWith("dex") || fileName.endsWith("MANIFEST.MF") || fileName.endsWith("so")
                    || fileName.endsWith("icudtl.dat");
        }
    };

    /**
     * Called synchronously from the loading thread. onUnzipDone comes after the directory check
     * and before dex loading, and onLoadDone after the factory is initialized. When setup fails,
     * onException is called instead of whichever of these has not run yet.
     */
    public static interface LoadCallback {

        void onUnzipDone(File unzipDir, File soDir);

        void onLoadDone();

        void onException(MYWebViewInitException e);
    }


    /**
     * Each entry is copied into the settings switches only when the settings do not already hold
     * that key.
     */
    private Map<String, String> mDefaultSwitches = new HashMap<String, String>();

    /**
     * Builds the loader and, as a side effect, updates the global debuggable flag from the app's
     * manifest flags. Every reader of MYWebViewConstants.IS_APP_DEBUGGABLE sees the new value.
     */
    public MYWebViewSdkLoader(Context context) {
        mContext = context;
        mUnzipDir = false;
        //通过AndroidManifest判断是否在debug环境
        MYWebViewConstants.IS_APP_DEBUGGABLE = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    /**
     * Mutates the caller's settings. It creates the switch map if it is null and fills only
     * missing keys, so values set by the caller win. For example, if a caller sets only
     * crash-dump-dir, that value stays, and anr-dump-dir gets the path of the app's private
     * myweb_anr directory. Context.getDir creates that directory if it does not exist.
     */
    public void appendDefaultSwitch(MYWebViewSetupSettings settings) {
        if (settings.CMD_LINE_SWITCH == null) {
            settings.CMD_LINE_SWITCH = new HashMap<String, String>();
        }
        final Map<String, String> program = settings.CMD_LINE_SWITCH;
        for (Map.Entry<String, String> entry : mDefaultSwitches.entrySet()) {
            if (!program.containsKey(entry.getKey())) {
                program.put(entry.getKey(), entry.getValue());
            }
        }
        if (!program.containsKey("crash-dump-dir")) {
            File crashDir = mContext.getDir("myweb_crash", Context.MODE_PRIVATE);
            program.put("crash-dump-dir", crashDir.getAbsolutePath());
        }
        if (!program.containsKey("anr-dump-dir")) {
            File anrDir = mContext.getDir("myweb_anr", Context.MODE_PRIVATE);
            program.put("anr-dump-dir", anrDir.getAbsolutePath());
        }
    }

    public boolean isUnzipDir() {
        return mUnzipDir;
    }

    /**
     * Registers the given file as an extra asset source of the app's AssetManager through the
     * hidden addAssetPath method. It returns the cookie that call yields. A cookie of 0 means
     * nothing was added; it is still returned, not thrown, and only positive cookies are logged.
     * Any reflective failure becomes init exception code 4.
     */
    private int addAssetToPath(final File mywebviewRoot) throws MYWebViewInitException {
        try {
            Method addAssetPath        = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            AssetManager assetManager  = mContext.getAssets();
            // invoke returns a boxed Integer, which the cast unboxes.
            int cookie = (int) addAssetPath.invoke(assetManager, mywebviewRoot.getAbsolutePath());
            if (cookie > 0) { // 加载成功如下
                MYWebViewLog.d(TAG, "addAssetPath success (cookie=" + cookie + ") " + assetManager);
            }
            return cookie;
        } catch (NoSuchMethodException e) {
            throw new MYWebViewInitException(4, "reflect error", e);
        } catch (Throwable e) {
            throw new MYWebViewInitException(4, "addAssetPath error", e);
        }
    }

    public void load(File libFile, MYWebViewSetupSettings settings) {
        load(libFile, settings, null);
    }

    /**
     * Never throws. A MYWebViewInitException reaches onException as it is, and any other throwable
     * is wrapped with code -1. With a null callback, failures are dropped silently. When an
     * exception escapes loadUnsafe, the end trace section is skipped.
     */
    public void load(final File libFile, final MYWebViewSetupSettings settings, final LoadCallback callback) {
        try {
            mSetupTrace = settings.MYWEB_SETUP_TRACE;
            traceBeginSection("Sdk_MYWebViewSdkLoader");
            loadUnsafe(libFile, settings, callback);
            traceEndSection("Sdk_MYWebViewSdkLoader");
        } catch (MYWebViewInitException e) {
            if (callback != null) {
                callback.onException(e);
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onException(new MYWebViewInitException(-1, "uncaught exception!!!", e));
            }
        }
    }

    /**
     * Runs the shared core with inChildProcess set to true. That means no unzip check, no dex
     * retry, the sandbox setup entry point and no class preloading. It returns the class loader,
     * throws instead of reporting to a callback, and does not initialize the factory.
     */
    public ClassLoader loadInChildProcess(File libFile, MYWebViewSetupSettings settings) throws MYWebViewInitException {
        return doLoadAndGetClassLoader(libFile, settings, true, null);
    }

    /**
     * Unlike {@link #load}, exceptions are not caught here; the caller needs its own try-catch.
     *
     * @param libFile
     * @param settings
     * @param callback
     * @throws MYWebViewInitException
     */
    public void loadUnsafe(File libFile, MYWebViewSetupSettings settings, LoadCallback callback) throws MYWebViewInitException {
        traceBeginSection("Sdk_doLoadAndGetClassLoader");
        doLoadAndGetClassLoader(libFile, settings, false, callback);
        traceEndSection("Sdk_doLoadAndGetClassLoader");

        // These logs show whether the reflective setup call filled the factory holder fields that
        // the next step reads.
        MYWebViewLog.d(TAG, "setup success, MYWebViewFactoryHolder.sWebViewFactory: " + MYWebViewFactoryHolder.sWebViewFactory);
        MYWebViewLog.d(TAG, "setup success, MYWebViewFactoryHolder.sWebViewGlobal: " + MYWebViewFactoryHolder.sWebViewGlobal);

        traceBeginSection("Core_MYWebViewInit_initialize");
        // sWebViewFactory must have been set by the reflective setup call. If it is null, this
        // throws a NullPointerException, which load reports as code -1, and onLoadDone is not
        // called.
        MYWebViewFactoryHolder.sWebViewFactory.initialize(mContext, settings);
        traceEndSection("Core_MYWebViewInit_initialize");

        if (callback != null) {
            callback.onLoadDone();
        }
    }

    /**
     * Order matters here. The log proxy is set first so all later logs use it, and switches are
     * filled before the engine receives the settings. The directory is prepared before the
     * callback reports it, dex files are loaded before the reflective setup, and preloading comes
     * last.
     */
    @SuppressLint("PrivateApi")
    private ClassLoader doLoadAndGetClassLoader(File libFile, MYWebViewSetupSettings settings, boolean inChildProcess,
            LoadCallback callback) throws MYWebViewInitException {
        MYWebViewLog.setProxy(settings.LOG_PROXY);

        appendDefaultSwitch(settings);

        String sdkVersion = SdkVersionConstants.PRODUCT_VERSION;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // BUILD_TIME is in seconds, so it is multiplied by 1000 to give the milliseconds that Date
        // expects. The long literal keeps the product from overflowing int.
        MYWebViewLog.d(TAG, "load webview begin, libFile: " + libFile
                + ", sdkVersion: " + sdkVersion
                + ", buildTime: " + SdkVersionConstants.BUILD_TIME + "(formated: " + format.format(new Date(SdkVersionConstants.BUILD_TIME * 1000L)) + ")"
                + ", revision: 292f1643e93d807d4e6a8508935fbfffedc3b2ab");

        // targetDir is files/mywebview_sdk/<PRODUCT_VERSION>. The stub directory sits beside it in
        // files/mywebview_sdk, so wiping that parent in ensureUnzipDir clears the stub directory
        // and any other versions' directories as well.
        final File targetDir = getUnzipTargetDir(mContext);
        final File stubFile = new File(targetDir.getParentFile(), "incremental-install-files");
        // The patcher gets the unpacked directory as its library path before it is constructed
        // below.
        ClassLoaderPatcher.setLibraryPath(targetDir.getAbsolutePath());

        // A child process uses the directory as it finds it. It takes no lock, checks no marker
        // and never unzips.
        boolean noCheck = inChildProcess;
        if (noCheck) {
            MYWebViewLog.d(TAG, "skip check dir on child process");
        } else {
            ensureUnzipDir(libFile, settings.FORCE_UNZIP_SO, targetDir, stubFile);
        }

        if (callback != null) {
            // Reports the native library folder for the process ABI: lib/arm64-v8a when is64Bit()
            // is true, and lib/armeabi-v7a otherwise. No other ABI folder is considered.
            String abiDir = "arm64-v8a";
            if (!ClassLoaderPatcher.is64Bit()) {
                abiDir = "armeabi-v7a";
            }
            callback.onUnzipDone(targetDir, new File(targetDir, "lib/" + abiDir));
        }

        ClassLoader classLoader;
        String libPath;
        try {
            traceBeginSection("Sdk_loadDexFiles");
            ClassLoaderPatcher patcher = new ClassLoaderPatcher(mContext, stubFile);
            // Only PROCESS_TYPE 2 calls setNeedLoadSandboxFd on the patcher. Every other value
            // skips it.
            if(settings.PROCESS_TYPE == 2){
                patcher.setNeedLoadSandboxFd();
            }
            classLoader = patcher.loadDexFiles(targetDir, mContext.getPackageName(), inChildProcess);
            libPath = patcher.getAlipayWebViewLibPath();
        } catch (Throwable e) {
            // One retry is allowed, and only in the main process when the config
            // myweb_retry_load_dex is true. The retry forces a fresh unzip, which also leaves
            // FORCE_UNZIP_SO set to true on the caller's settings. In the no-retry branch, the
            // code-2 exception is caught by the inner catch and thrown again as a new code-2
            // exception wrapping it, after the trace section is closed.
            try {
                if (inChildProcess || !ConfigService.getInstance().getConfigBoolean("myweb_retry_load_dex", false)) {
                    throw new MYWebViewInitException(2, e);
                }
                MYWebViewLog.d(TAG, " retry load dex.");
                settings.FORCE_UNZIP_SO = true;
                ensureUnzipDir(libFile, settings.FORCE_UNZIP_SO, targetDir, stubFile);
                ClassLoaderPatcher patcher = new ClassLoaderPatcher(mContext, stubFile);
                if(settings.PROCESS_TYPE == 2){
                    patcher.setNeedLoadSandboxFd();
                }
                classLoader = patcher.loadDexFiles(targetDir, mContext.getPackageName(), inChildProcess);
                libPath = patcher.getAlipayWebViewLibPath();
            } catch (Throwable e2) {
                MYWebViewLog.e(TAG, "handleDexLoadError fail to retry load dex.");
                traceEndSection("Sdk_loadDexFiles");
                throw new MYWebViewInitException(2, e2);
            }
        }
        // Reached only on success. Every failure path closes this section itself before throwing.
        traceEndSection("Sdk_loadDexFiles");

        try {
            // A child process calls MYWebViewSandboxGlobalSetup.setup with the unpacked directory
            // and the patcher's library path. The main process first adds the archive as an asset
            // path, then passes false, the archive path, the directory, the asset cookie and the
            // library path to MYWebViewCoreSetup.setup.
            if (inChildProcess) {
                Class<?> cls = classLoader.loadClass("com.alipay.mywebview.core.MYWebViewSandboxGlobalSetup");
                Method setupMethod = cls.getMethod("setup", new Class[]{String.class, String.class});
                setupMethod.invoke(null, new Object[]{targetDir.getAbsolutePath(), libPath});
            } else {
                traceBeginSection("Core_MYWebViewCoreSetup_setup");
                int cookie = addAssetToPath(libFile);
                Class<?> cls = classLoader.loadClass("com.alipay.mywebview.core.MYWebViewCoreSetup");
                Method setupMethod = cls.getMethod("setup", new Class[]{boolean.class, String.class, String.class, int.class, String.class});
                setupMethod.invoke(null, new Object[]{false, libFile.toString(), targetDir.getAbsolutePath(), cookie, libPath});
                traceEndSection("Core_MYWebViewCoreSetup_setup");
            }
        } catch (Throwable e) {
            // Everything in the block above becomes code 3, including the code-4 exception from
            // addAssetToPath. On failure, the trace section opened for the main-process setup is
            // never ended.
            throw new MYWebViewInitException(3, e);
        }

        //预加载Class
        if(!inChildProcess && !ConfigService.getInstance().getConfigBoolean("myweb_disable_preload_class", false)) {
            long preLoadStart = System.currentTimeMillis();
            try {
                boolean isEnablePreloadFullClass = ConfigService.getInstance().getConfigBoolean("myweb_enable_preload_full_class", false);
                // The full list skips missing classes one at a time. In the short list, a single
                // outer catch ends the loop at the first class that fails to load, so the classes
                // after it are not preloaded.
                if (isEnablePreloadFullClass) {
                    String[] preLoadFullClass = getFullPreloadClasses();
                    for (String s : preLoadFullClass) {
                        try {
                            classLoader.loadClass(s);
                        } catch (ClassNotFoundException e) {
                            MYWebViewLog.d(TAG, "preLoadEngineClass class not found exception :" + e.toString());
                        }
                    }
                } else {
                    String[] preLoadClasses = getPreloadClasses();
                    for (String s : preLoadClasses) {
                        classLoader.loadClass(s);
                    }
                }
            } catch (Exception e) {
                MYWebViewLog.d(TAG, "preLoadEngineClass exception :" + e.toString());
            }
            MYWebViewLog.d(TAG, "preLoadEngineClass time cost:" + (System.currentTimeMillis() - preLoadStart));
        }
        return classLoader;
    }

    /**
     * Takes a process lock file in files/myweb_unzip_tmp, two levels above targetDir, while
     * checking and rebuilding, so two processes cannot rebuild at the same time. The lock is
     * released in the finally block even when the unzip throws.
     */
    private void ensureUnzipDir(File libFile, boolean forceUnzip, final File targetDir, final File stubFile) throws MYWebViewInitException {
        traceBeginSection("Sdk_ensureUnzipDir");

        final File successFile = getUnzipFlagFile(targetDir);

        File parentDir = targetDir.getParentFile();
        File fileLockDir = new File(parentDir.getParentFile(), "myweb_unzip_tmp");
        ProcessLock fileLock = getUnzipProcessLock(fileLockDir);
        fileLock.lock();
        long startTime = SystemClock.elapsedRealtime();
        boolean checkDirSuccess;
        try {
            // The directory counts as ready only when forceUnzip is false and both targetDir and
            // unzip_done.flag exist. For example, if an earlier unzip was killed before creating
            // the flag, this is false and the directory is rebuilt.
            checkDirSuccess = forceUnzip ? false : (targetDir.exists() && successFile.exists());
            long endTime = SystemClock.elapsedRealtime();
            MYWebViewLog.d(TAG, "check dir " + targetDir + ", checkDirSuccess: " + checkDirSuccess + ", cost: " + (endTime - startTime));
            if (!checkDirSuccess) {
                try {
                    // Deletes all of files/mywebview_sdk, then recreates the version directory and
                    // the stub directory. Errors here are only logged; the existence check below
                    // decides whether to go on.
                    deleteFolder(parentDir);

                    targetDir.mkdirs();
                    stubFile.mkdirs();
                } catch (Throwable e) {
                    MYWebViewLog.d(TAG, "deleteFolder error ", e);
                }

                if (!targetDir.exists()) {
                    throw new MYWebViewInitException(1, new IllegalStateException(targetDir.getAbsolutePath() + " mkdir failed!"));
                }

                try {
                    mUnzipDir = true;
                    //start to unzip apk.
                    if (unZipToTargetDir(new ZipFile(libFile), targetDir.getPath())) {
                        successFile.createNewFile();
                        MYWebViewLog.d(TAG, "create unzipSuccessFile: " + successFile + " result: " + successFile.exists());
                    } else {
                        throw new IllegalStateException("unzip " + libFile + " to " + targetDir + " failed");
                    }
                } catch (Throwable e) {
                    // Covers a ZipFile that cannot be opened, a failed unzip and a failed flag
                    // creation, all as code 1.
                    throw new MYWebViewInitException(1, e);
                }
            } else {
                MYWebViewLog.d(TAG, "directory: " + targetDir + " check success, just use it");
            }
        } finally {
            fileLock.unlock();
            traceEndSection("Sdk_ensureUnzipDir");
        }
    }

    /**
     * Returns true only if the loop over all entries finishes without an exception. Any failure
     * stops at that entry, is logged, and returns false, leaving the files already written on
     * disk. The zip file is closed in the finally block whatever happens.
     */
    public boolean unZipToTargetDir(ZipFile zipFile, String targetDir) {
        boolean result = false;
        OutputStream os = null;
        InputStream is = null;
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();

                // filter
                if (!mUnZipFileNameFilter.accept(null, name)) {
                    continue;
                }

                // check name, avoid attack
                if (name.startsWith("..") || name.contains("../") || name.contains("\\") || name.contains("%")) {
                    continue;
                }

                File targetFile = new File(targetDir + File.separator + name);
                if (entry.isDirectory()) {
                    targetFile.mkdirs();
                } else {
                    // Parent folders are created for each file, so a file's folder exists even
                    // when no directory entry for it was kept.
                    File dir = targetFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    try {
                        os = new FileOutputStream(targetFile);
                        is = zipFile.getInputStream(entry);
                        int n;
                        // The copy ends on a read result of 0 or -1, moving at most 8192 bytes per
                        // write.
                        while ((n = is.read(BUFFER)) > 0) {
                            os.write(BUFFER, 0, n);
                        }
                        MYWebViewLog.d(TAG, "unzip " + entry.getName() + " -> " + targetFile.getAbsolutePath());
                    } finally {
                        // Both streams are closed after each entry, so at most one pair is open at
                        // a time. If writing fails, they are still closed before the outer catch
                        // returns false.
                        closeQuietly(os);
                        closeQuietly(is);
                    }
                }

            }
            result = true;
        } catch (Exception e) {
            MYWebViewLog.w(TAG, "unZipToTargetDir error", e);
        } finally {
            closeQuietly(zipFile);
        }
        return result;
    }

    /**
     * Ignores null and swallows any error from close, so cleanup never replaces an exception that
     * is already propagating.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * When myweb_unzip_lock_version is false, which is the default, the lock file is named
     * '<PRODUCT_VERSION>_unzip_lock.flag', so only loaders of the same version exclude each other.
     * When it is true, all versions share '_unzip_lock.flag'.
     */
    public static ProcessLock getUnzipProcessLock(File fileLockDir) {
        boolean needLockDir = ConfigService.getInstance().getConfigBoolean("myweb_unzip_lock_version", false);
        if (!needLockDir) {
            return new ProcessLock(new File(fileLockDir, SdkVersionConstants.PRODUCT_VERSION + "_unzip_lock.flag"));
        } else {
            return new ProcessLock(new File(fileLockDir, "_unzip_lock.flag"));
        }

    }

    public static File getUnzipTargetDir(Context appContext) {
        // The result is files/mywebview_sdk/<PRODUCT_VERSION>, so each product version unpacks
        // into its own folder.
        File exitDir = new File(appContext.getFilesDir(), "mywebview_sdk");

        return new File(exitDir, SdkVersionConstants.PRODUCT_VERSION);

    }

    /**
     * Marker whose presence inside the directory means a complete unzip finished there.
     */
    public static File getUnzipFlagFile(File targetDir) {
        return new File(targetDir, "unzip_done.flag");
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete fails on a
     * non-empty directory. The result of delete is ignored. A throwable is caught inside the call
     * for that one file, so the rest of the tree is still visited.
     */
    public static void deleteFolder(File file) {
        if (file == null) {
            return;
        }
        try {
            if (file.isDirectory()) {
                File children[] = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteFolder(child);
                    }
                }
            }
            MYWebViewLog.d(TAG, "deleteFile: " + file);
            file.delete();
        } catch (Throwable t) {
            MYWebViewLog.e(TAG, "deleteFolder failed: " + t);
        }
    }

    /**
     * Forces the system WebView provider to load by calling the hidden WebViewFactory getter,
     * whose name depends on the API level. API 21–22, API 23 and API 24 and above each use a
     * different name, and below 21 nothing is called. It then sets HAS_SYSTEM_WEBVIEW to whether a
     * class loader for the system provider was found.
     */
    private void initSystemResources() {
        long t1 = System.currentTimeMillis();
        try {
            Method getFactoryClass = null;
            Class<?> webViewFactory = Class.forName("android.webkit.WebViewFactory");
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) { // 5.0 - 5.1
                getFactoryClass = webViewFactory.getDeclaredMethod("getFactoryClass");
            } else if (Build.VERSION.SDK_INT == 23) { // Android M
                getFactoryClass = webViewFactory.getDeclaredMethod("getChromiumProviderClass");
            } else if (Build.VERSION.SDK_INT >= 24) { // Android N
                getFactoryClass = webViewFactory.getDeclaredMethod("getProviderClass");
            }

            if (getFactoryClass != null) {
                getFactoryClass.setAccessible(true);
                getFactoryClass.invoke(null);
            }
        } catch (Throwable e) {
            MYWebViewLog.w(TAG, "initSystemResources error", e);
        }
        MYWebViewLog.d(TAG, "init System WebView Resources: " +  ", cost: " + (System.currentTimeMillis() - t1));

        t1 = System.currentTimeMillis();
        ClassLoader classLoader = null;
        // API 28 and above have a public getWebViewClassLoader. Older releases take the class
        // loader of the provider object returned by the hidden WebView.getFactory, and a null
        // provider leaves the flag false.
        if (Build.VERSION.SDK_INT >= 28) {
            classLoader = WebView.getWebViewClassLoader();
        } else {
            Object webViewProviderFactory = getWebViewProviderFactory();
            if (webViewProviderFactory != null) {
                classLoader = webViewProviderFactory.getClass().getClassLoader();
            }
        }

        MYWebViewLog.d(TAG, "init System WebView ClassLoader: " + classLoader + ", cost: " + (System.currentTimeMillis() - t1));

        MYWebViewConstants.HAS_SYSTEM_WEBVIEW = classLoader != null;
    }

    /**
     * Returns null when the hidden getFactory method is missing or throws; the error is logged.
     */
    private Object getWebViewProviderFactory() {
        Object webViewFactoryProvider = null;
        try {
            Method getFactoryMethod = WebView.class.getDeclaredMethod("getFactory");
            getFactoryMethod.setAccessible(true);
            webViewFactoryProvider = getFactoryMethod.invoke(null);
        } catch (Throwable e) {
           MYWebViewLog.w(TAG, "WebView getFactory" +
                   " error!", e);
        }
        return webViewFactoryProvider;
    }

    /**
     * Every section uses the "startup" category. Begin and end calls must pass the same name to
     * pair up in the trace.
     */
    private void traceBeginSection(String sectionName) {
        if (mSetupTrace != null) {
            mSetupTrace.beginSection("startup", sectionName);
        }
    }

    private void traceEndSection(String sectionName) {
        if (mSetupTrace != null) {
            mSetupTrace.endSection("startup", sectionName);
        }
    }

    /**
     * Loaded in order by the short preload path. A class that fails to load ends that preload
     * early.
     */
    private String[] getPreloadClasses() {
        return new String[] {
                "com.alipay.mywebview.core.browser.MWChildProcessStatListener",
                "com.alipay.mywebview.core.embed.EmbedSurfaceManager",
                "com.alipay.mywebview.core.MYWebViewCoreSetup",
                "com.alipay.mywebview.core.MYWebViewCrashHandlerHost",
                "com.alipay.mywebview.core.platform.AndroidCookieManager",
                "com.alipay.mywebview.core.platform.DrawGLFunctor",
                "com.alipay.mywebview.core.xriver.MYWebJavaBridge",
                "com.alipay.mywebview.core.f0",
                "com.alipay.mywebview.core.g",
                "com.alipay.mywebview.sdk.CookieManager",
                "com.alipay.mywebview.sdk.MYWebViewFactoryHolder",
                "com.alipay.mywebview.sdk.setup.MYWebViewSetupSettings",
                "org.chromium.android_webview.AwBrowserProcess",
                "org.chromium.android_webview.AwBrowserContext",
                "org.chromium.android_webview.AwContents",
                "org.chromium.android_webview.AwRenderProcess",
                "org.chromium.android_webview.AwSettings",
                "org.chromium.base.ApkAssets",
                "org.chromium.base.BundleUtils",
                "org.chromium.base.ReflectionUtils",
                "org.chromium.base.JNIUtils",
                "org.chromium.base.trace_event.MYWebTraceEventHost",
                "org.chromium.base.process_launcher.PreConnectionBinder",
                "org.chromium.base.PowerMonitor",
                "org.chromium.base.SysUtils",
                "org.chromium.components.autofill.FormFieldData",
                "org.chromium.components.viz.service.frame_sinks.ExternalBeginFrameSourceAndroid",
                "org.chromium.content.browser.accessibility.BrowserAccessibilityState",
                "org.chromium.content.browser.accessibility.captioning.CaptioningController",
                "org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl",
                "org.chromium.content.browser.AppWebMessagePort",
                "org.chromium.content.browser.BrowserStartupControllerImpl",
                "org.chromium.content.browser.ChildProcessLauncherHelperImpl",
                "org.chromium.content.browser.ContentNfcDelegate",
                "org.chromium.content.browser.GestureListenerManagerImpl",
                "org.chromium.content.browser.LauncherThread",
                "org.chromium.content.browser.selection.SelectionPopupControllerImpl",
                "org.chromium.content.browser.webcontents.WebContentsImpl",
                "org.chromium.content.browser.input.ImeAdapterImpl",
                "org.chromium.content_public.browser.NavigationController",
                "org.chromium.content_public.browser.RenderFrameHost",
                "org.chromium.content_public.browser.WebContents",
                "org.chromium.content_public.browser.SmartClipProvider",
                "org.chromium.media.AudioManagerAndroid",
                "org.chromium.net.AndroidCertVerifyResult",
                "org.chromium.net.NetworkChangeNotifier",
                "org.chromium.ui.base.EventForwarder",
                "org.chromium.ui.base.WindowAndroid",
                "org.chromium.ui.base.ViewAndroidDelegate",
                "org.chromium.ui.display.DisplayAndroidManager",
                "mywebview_obfuscated.hs",
                "mywebview_obfuscated.sD",
                "mywebview_obfuscated.wD",
                "mywebview_obfuscated.IH",
                "J.N"
        };
    }

    /**
     * Used when myweb_enable_preload_full_class is true. It is a longer list than the short one,
     * and each name that cannot be found is logged and skipped on its own.
     */
    private String[] getFullPreloadClasses() {
        return new String[]{
                "com.alipay.mywebview.core.browser.MWChildProcessStatListener",
                "com.alipay.mywebview.core.embed.EmbedSurfaceManager",
                "com.alipay.mywebview.core.MYWebViewCoreSetup",
                "com.alipay.mywebview.core.MYWebViewCrashHandlerHost",
                "com.alipay.mywebview.core.platform.AndroidCookieManager",
                "com.alipay.mywebview.core.platform.DrawGLFunctor",
                "com.alipay.mywebview.core.xriver.MYWebJavaBridge",
                "com.alipay.mywebview.core.f0",
                "com.alipay.mywebview.core.g",
                "com.alipay.mywebview.sdk.CookieManager",
                "com.alipay.mywebview.sdk.MYWebViewFactoryHolder",
                "com.alipay.mywebview.sdk.setup.MYWebViewSetupSettings",
                "com.alipay.mywebview.sdk.embedview.EmbedViewContainer",
                "com.alipay.mywebview.sdk.extension.DarkModeProvider",
                "com.alipay.mywebview.sdk.extension.IEmbedView",
                "com.alipay.mywebview.sdk.extension.IEmbedViewContainer",
                "com.alipay.mywebview.sdk.WebSettings",
                "com.alipay.mywebview.sdk.WebView",
                "com.alipay.mywebview.sdk.WebViewClient",
                "com.alipay.mywebview.sdk.WebViewRenderProcess",
                "com.alipay.mywebview.sdk.WebViewRenderProcessClient",
                "org.chromium.android_webview.AwBrowserProcess",
                "org.chromium.android_webview.AwBrowserContext",
                "org.chromium.android_webview.AwContents",
                "org.chromium.android_webview.AwRenderProcess",
                "org.chromium.android_webview.AwSettings",
                "org.chromium.android_webview.AwContentsBackgroundThreadClient",
                "org.chromium.android_webview.AwContentsClientBridge",
                "org.chromium.android_webview.AwContentsIoThreadClient",
                "org.chromium.android_webview.AwContentsLifecycleNotifier",
                "org.chromium.android_webview.AwDarkMode",
                "org.chromium.android_webview.AwHttpAuthHandler",
                "org.chromium.android_webview.AwPdfExporter",
                "org.chromium.android_webview.AwWebResourceInterceptResponse",
                "org.chromium.android_webview.common.AwResource",
                "org.chromium.android_webview.gfx.AwGLFunctor",
                "org.chromium.android_webview.browser.compositor.CompositorView",
                "org.chromium.android_webview.safe_browsing.AwSafeBrowsingConfigHelper",
                "org.chromium.base.ApkAssets",
                "org.chromium.base.BundleUtils",
                "org.chromium.base.ReflectionUtils",
                "org.chromium.base.JNIUtils",
                "org.chromium.base.trace_event.MYWebTraceEventHost",
                "org.chromium.base.PowerMonitor",
                "org.chromium.base.SysUtils",
                "org.chromium.base.EarlyTraceEvent",
                "org.chromium.base.JavaHandlerThread",
                "org.chromium.base.LocaleUtils",
                "org.chromium.base.MemoryPressureListener",
                "org.chromium.base.PathUtils",
                "org.chromium.base.process_launcher.FileDescriptorInfo",
                "org.chromium.base.task.PostTask",
                "org.chromium.base.ThreadUtils",
                "org.chromium.components.autofill.FormFieldData",
                "org.chromium.components.viz.service.frame_sinks.ExternalBeginFrameSourceAndroid",
                "org.chromium.components.autofill.AutofillProvider",
                "org.chromium.components.content_capture.OnscreenContentProvider",
                "org.chromium.components.embedder_support.util.WebResourceResponseInfo",
                "org.chromium.components.policy.CombinedPolicyProvider",
                "org.chromium.components.policy.PolicyConverter",
                "org.chromium.components.version_info.VersionConstantsBridge",
                "org.chromium.content.browser.accessibility.BrowserAccessibilityState",
                "org.chromium.content.browser.accessibility.captioning.CaptioningController",
                "org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl",
                "org.chromium.content.browser.AppWebMessagePort",
                "org.chromium.content.browser.BrowserStartupControllerImpl",
                "org.chromium.content.browser.ChildProcessLauncherHelperImpl",
                "org.chromium.content.browser.ContentNfcDelegate",
                "org.chromium.content.browser.GestureListenerManagerImpl",
                "org.chromium.content.browser.LauncherThread",
                "org.chromium.content.browser.selection.SelectionPopupControllerImpl",
                "org.chromium.content.browser.webcontents.WebContentsImpl",
                "org.chromium.content.browser.input.ImeAdapterImpl",
                "org.chromium.content.browser.framehost.NavigationControllerImpl",
                "org.chromium.content.browser.framehost.RenderFrameHostImpl",
                "org.chromium.content.browser.webcontents.WebContentsObserverProxy",
                "org.chromium.content_public.browser.NavigationController",
                "org.chromium.content_public.browser.RenderFrameHost",
                "org.chromium.content_public.browser.WebContents",
                "org.chromium.content_public.browser.SmartClipProvider",
                "org.chromium.content_public.browser.NavigationHandle",
                "org.chromium.media.AudioManagerAndroid",
                "org.chromium.net.AndroidCertVerifyResult",
                "org.chromium.net.NetworkChangeNotifier",
                "org.chromium.ui.base.EventForwarder",
                "org.chromium.ui.base.WindowAndroid",
                "org.chromium.ui.base.ViewAndroidDelegate",
                "org.chromium.ui.base.DeviceFormFactor",
                "org.chromium.ui.base.ResourceBundle",
                "org.chromium.ui.base.TouchDevice",
                "org.chromium.ui.display.DisplayAndroidManager",
                "org.chromium.ui.events.devices.InputDeviceObserver",
                "org.chromium.ui.gfx.Animation",
                "org.chromium.ui.gfx.ViewConfigurationHelper",
                "org.chromium.ui.resources.ResourceManager",
                "org.chromium.url.GURL",
                "org.chromium.url.Origin",
                "mywebview_obfuscated.hs",
                "mywebview_obfuscated.sD",
                "mywebview_obfuscated.wD",
                "mywebview_obfuscated.IH",
                "J.N"
        };
    }
}
