/*
 * Acts as an exported bound service that reads file locations and an optional helper binder from a
 * Bundle extra on bind. It builds a class loader over two dex bundles, creates the inner service
 * named by getInnerClassName, drives it reflectively and returns the inner binder. Loaders are
 * cached per bundle location in a process-wide static map shared by every subclass. onDestroy
 * forwards only when onBind ran to the end.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.service.export;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import dalvik.system.DexFile;
import dalvik.system.InMemoryDexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

abstract class BaseMYWebViewService extends Service {

    private static final String TAG = "BaseMYWebViewService";

    /**
     * Key of the Bundle extra that onBind reads; when the intent lacks it, onBind does nothing and
     * returns null.
     */
    public static final String EXTRA_SDK_BUNDLE = "org.chromium.base.process_launcher.extra.sdkBundle";

    /**
     * Transaction codes for the binder passed under isolated_binder; onBind sends code 1 then code
     * 2 with empty data and reads one ParcelFileDescriptor from each reply.
     */
    public static final int OBTAIN_BUNDLE_DEX_FD = 1;

    public static final int OBTAIN_CORE_BUNDLE_DEX_FD = 2;

    public static final int OBTAIN_LIB_FILE_FD = 3;

    /**
     * Entries are added under a lock on this map and never removed, so a later bind with the same
     * bundle location reuses the old loader even if its core location or descriptors differ.
     */
    private static final Map<String, ClassLoader> BUNDLE_CLASS_LOADER_MAP = new HashMap<>();

    /**
     * Both are set during onBind and read by onDestroy. mOnDestroyMethod is set only after the
     * inner onBind returned, so a bind that failed midway leaves it null and onDestroy skips
     * forwarding.
     */
    private Object mInnerObject = null;
    private Method mOnDestroyMethod = null;

    /**
     * Loader with an empty dex path whose classes come from up to four sources: in-memory loaders
     * built from descriptors, then DexFile objects opened from disk. These sources are split into
     * a bundle pair and a core pair by class name prefix.
     */
    private static final class SimpleClassLoader extends PathClassLoader {

        private DexFile mDexFile;

        private DexFile mCoreDexFile;

        /**
         * Load failures are logged and swallowed. If the bundle dex throws, the core dex is never
         * opened and both fields stay null, leaving lookups to the in-memory loaders and the
         * superclass.
         */
        @SuppressWarnings("deprecation")
        private SimpleClassLoader(String dexPath, String optPath, String coreDexPath, String coreOptPath, ClassLoader parentClassLoader) {
            super("", parentClassLoader);

            try {
                mDexFile = DexFile.loadDex(dexPath, optPath, 0);
                mCoreDexFile = DexFile.loadDex(coreDexPath, coreOptPath, 0);

                LoggerFactory.getTraceLogger().debug(TAG, "loadDex with dexPath: " + dexPath + " optPath: " + optPath + ", coreDexPath: " + coreDexPath + " coreOptPath: " + coreOptPath);
            } catch (Throwable t) {
                Log.w(TAG, "DexFile.loadDex error", t);
            }
        }

        /**
         * Copies the whole descriptor into a heap buffer in 1024-byte reads, so a large dex is
         * held fully in memory. Returns null on a read error and closes the stream it opened in
         * every case.
         */
        private static ByteBuffer getByteBufferFromPfd(ParcelFileDescriptor pfd) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(pfd.getFileDescriptor());

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }

                return ByteBuffer.wrap(baos.toByteArray());
            } catch (IOException e) {
                LoggerFactory.getTraceLogger().error(TAG, "Failed to read from ParcelFileDescriptor", e);
                return null;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    baos.close();
                } catch (IOException e) {
                    LoggerFactory.getTraceLogger().error(TAG, "Failed to close resources", e);
                }
            }
        }

        private InMemoryDexClassLoader mInMemoryDexClassLoader;
        private InMemoryDexClassLoader mInMemoryCoreDexClassLoader;

        /**
         * Reached only after the parent loader misses, by standard loadClass delegation. A name
         * under the sdk package fits the first group and also the broader core prefix, so a bundle
         * miss falls through to the core sources. In-memory loaders are tried before DexFile.
         * Classes found there belong to those loaders, while DexFile classes are defined with this
         * loader.
         */
        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            if (name.startsWith("com.alipay.mywebview.sdk_shell")
                    || name.startsWith("myweb_jar")
                    || name.startsWith("com.alipay.mywebview.sdk")) {
                if (mInMemoryDexClassLoader != null) {
                    try {
                        Class<?> clazz = mInMemoryDexClassLoader.loadClass(name);
                        LoggerFactory.getTraceLogger().info(TAG, "mInMemoryDexClassLoader is not null and succeed to load classes: " + clazz);
                        return clazz;
                    } catch (ClassNotFoundException cnfe) {
                        LoggerFactory.getTraceLogger().warn(TAG, "Class not found in InMemoryDexClassLoader: " + name);
                    }
                }
                if (mDexFile != null) {
                    @SuppressWarnings("deprecation") Class<?> clazz = mDexFile.loadClass(name, this);
                    if (clazz != null) {
                        LoggerFactory.getTraceLogger().warn(TAG, "DexFile findClass: " + name);
                        return clazz;
                    }
                }
            }

            if (name.startsWith("com.alipay.mywebview")
                    || name.startsWith("myweb_core_jar")) {
                if (mInMemoryCoreDexClassLoader != null) {
                    try {
                        Class<?> clazz = mInMemoryCoreDexClassLoader.loadClass(name);
                        LoggerFactory.getTraceLogger().info(TAG, "mInMemoryCoreDexClassLoader is not null and succeed to load classes: " + clazz);
                        return clazz;
                    } catch (ClassNotFoundException cnfe) {
                        LoggerFactory.getTraceLogger().warn(TAG, "Class not found in InMemoryCoreDexClassLoader: " + name);
                    }
                }
                if (mCoreDexFile != null) {
                    @SuppressWarnings("deprecation") Class<?> clazz = mCoreDexFile.loadClass(name, this);
                    if (clazz != null) {
                        LoggerFactory.getTraceLogger().warn(TAG, "CoreDexFile findClass: " + name);
                        return clazz;
                    }
                }
            }

            LoggerFactory.getTraceLogger().debug(TAG, "SimpleClassLoader not findClass: " + name);

            return super.findClass(name);
        }

        /**
         * A null descriptor or a failed read leaves the matching loader null. Below API 26 the
         * buffers are read but discarded, and both loaders stay null.
         */
        public void setInMemoryDexClassLoader(ParcelFileDescriptor parcelFileDescriptor, ParcelFileDescriptor coreParcelFileDescriptor) {
            ClassLoader thisClassLoader = BaseMYWebViewService.class.getClassLoader();
            if (parcelFileDescriptor != null) {
                ByteBuffer buffer = getByteBufferFromPfd(parcelFileDescriptor);
                if (buffer != null) {
                    LoggerFactory.getTraceLogger().info(TAG, "setInMemoryDexClassLoader: buffer is not null." + buffer);

                    if (Build.VERSION.SDK_INT >= 26) {
                        mInMemoryDexClassLoader = new InMemoryDexClassLoader(buffer, thisClassLoader);
                    }
                }
            }

            if (coreParcelFileDescriptor != null) {
                ByteBuffer buffer = getByteBufferFromPfd(coreParcelFileDescriptor);
                if (buffer != null) {
                    LoggerFactory.getTraceLogger().info(TAG, "setInMemoryCoreDexClassLoader: buffer is not null." + buffer);

                    if (Build.VERSION.SDK_INT >= 26) {
                        mInMemoryCoreDexClassLoader = new InMemoryDexClassLoader(buffer, thisClassLoader);
                    }
                }
            }
        }
    }

    /**
     * Fully qualified name of the class onBind instantiates. It needs a public no-argument
     * constructor and must declare setBundleDelegate, setLibFile and bindService itself.
     */
    abstract String getInnerClassName();

    @Override
    public IBinder onBind(Intent intent) {
        Bundle sdkBundle = intent.getBundleExtra(EXTRA_SDK_BUNDLE);
        if (sdkBundle != null) {
            sdkBundle.setClassLoader(BaseMYWebViewService.class.getClassLoader());
            // When true, each of the three locations passes through updateLocationForNativeLibrary
            // before its emptiness check.
            final boolean useNativeLibFileInContextInfo = sdkBundle.getBoolean("update_location", false);

            String delegatePackageName = sdkBundle.getString("delegate_package_name");
            if (delegatePackageName == null) {
                delegatePackageName = "";
            }

            String bundleLocation = sdkBundle.getString("bundle_location");
            if (useNativeLibFileInContextInfo) {
                bundleLocation = updateLocationForNativeLibrary(bundleLocation);
            }
            // A missing or empty location aborts the bind with a RuntimeException; the same holds
            // for the core and lib locations below.
            if (TextUtils.isEmpty(bundleLocation)) {
                throw new RuntimeException("Illegal State! bundle_location null!!!");
            }

            ClassLoader simpleClassLoader = BUNDLE_CLASS_LOADER_MAP.get(bundleLocation);

            String coreBundleLocation = sdkBundle.getString("core_bundle_location");
            if (useNativeLibFileInContextInfo) {
                coreBundleLocation = updateLocationForNativeLibrary(coreBundleLocation);
            }
            if (TextUtils.isEmpty(coreBundleLocation)) {
                throw new RuntimeException("Illegal State! core_bundle_location null!!!");
            }

            String libFileLocation = sdkBundle.getString("lib_file_location");
            if (useNativeLibFileInContextInfo) {
                libFileLocation = updateLocationForNativeLibrary(libFileLocation);
            }
            if (TextUtils.isEmpty(libFileLocation)) {
                throw new RuntimeException("Illegal State! libFileLocation null!!!");
            }

            IBinder isolatedServiceBinder = null;
            if (sdkBundle.containsKey("isolated_binder")) {
                try {
                    // A value of another type is logged and ignored, leaving the binder null, so
                    // no descriptors are fetched and no in-memory loaders get built.
                    isolatedServiceBinder = (IBinder) sdkBundle.get("isolated_binder");
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().error(TAG, "isolated_binder cannot be casted to IBinder: " + t);
                }
            }

            ParcelFileDescriptor dexParcelFileDescriptor = null;
            ParcelFileDescriptor coreDexParcelFileDescriptor = null;
            // Descriptors are fetched even when a cached loader exists; in that case they go
            // unused and are only closed below.
            if (isolatedServiceBinder != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    isolatedServiceBinder.transact(OBTAIN_BUNDLE_DEX_FD, data, reply, 0);
                    dexParcelFileDescriptor = reply.readParcelable(null);
                    LoggerFactory.getTraceLogger().info(TAG, "dexParcelFileDescriptor: " + dexParcelFileDescriptor);

                    // release
                    data.recycle();
                    reply.recycle();

                    // fetch the core bundle dex descriptor
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    isolatedServiceBinder.transact(OBTAIN_CORE_BUNDLE_DEX_FD, data, reply, 0);
                    coreDexParcelFileDescriptor = reply.readParcelable(null);
                    LoggerFactory.getTraceLogger().info(TAG, "coreDexParcelFileDescriptor: " + coreDexParcelFileDescriptor);
                } catch (RemoteException e) {
                    LoggerFactory.getTraceLogger().error(TAG, "bind: " + e);
                } finally {
                    // release
                    data.recycle();
                    reply.recycle();
                }
            }

            if (simpleClassLoader == null) {
                synchronized (BUNDLE_CLASS_LOADER_MAP) {
                    simpleClassLoader = BUNDLE_CLASS_LOADER_MAP.get(bundleLocation);

                    if (simpleClassLoader == null) {
                        // Optimized output goes to the cache dir: for a bundle at
                        // /x/y/libbundle.so and cache dir /d/cache, generateOutputName gives
                        // /d/cache/libbundle.dex.
                        String optDir = getCacheDir().getAbsolutePath();
                        SimpleClassLoader bundleClassLoader = new SimpleClassLoader(bundleLocation,
                                generateOutputName(bundleLocation, optDir), coreBundleLocation,
                                generateOutputName(coreBundleLocation, optDir),
                                BaseMYWebViewService.class.getClassLoader());
                        bundleClassLoader.setInMemoryDexClassLoader(dexParcelFileDescriptor, coreDexParcelFileDescriptor);
                        simpleClassLoader = bundleClassLoader;
                        BUNDLE_CLASS_LOADER_MAP.put(bundleLocation, simpleClassLoader);
                    }
                }
            }
            closeQuietly(dexParcelFileDescriptor);
            closeQuietly(coreDexParcelFileDescriptor);

            LoggerFactory.getTraceLogger().debug(TAG, "onBind with bundle: " + sdkBundle + ", SimpleClassLoader: " + simpleClassLoader + ", delegatePackageName: " + delegatePackageName);


            try {
                final String innerClassName = getInnerClassName();

                // This name starts with the shell prefix, so findClass resolves it from the bundle
                // sources. If it is not found, the bind fails before any inner object exists.
                simpleClassLoader.loadClass("com.alipay.mywebview.sdk_shell.service.BaseMYWebViewService");

                Class<?> innerClass = simpleClassLoader.loadClass(innerClassName);
                mInnerObject = innerClass.newInstance();

                // getDeclaredMethod sees only methods the inner class declares itself, while the
                // lifecycle calls below use getMethod, which also finds inherited public ones.
                // Setup order is delegate, lib file, then bindService with this service and the
                // application context.
                Method method = innerClass.getDeclaredMethod("setBundleDelegate", String.class, ClassLoader.class);
                method.invoke(mInnerObject, delegatePackageName, simpleClassLoader);

                method = innerClass.getDeclaredMethod("setLibFile", String.class);
                method.invoke(mInnerObject, libFileLocation);
                LoggerFactory.getTraceLogger().debug(TAG, "onBind create innerObject: " + mInnerObject + ", libFile: " + libFileLocation);

                method = innerClass.getDeclaredMethod("bindService", Service.class, Context.class);
                method.invoke(mInnerObject, this, getApplicationContext());
                LoggerFactory.getTraceLogger().info(TAG, "BaseMyWebViewService onBind: bindService service: " + this);

                Method onCreateMethod = innerClass.getMethod("onCreate");
                onCreateMethod.setAccessible(true);
                onCreateMethod.invoke(mInnerObject);

                Method onBindMethod = innerClass.getMethod("onBind", Intent.class);
                onBindMethod.setAccessible(true);
                Object result = onBindMethod.invoke(mInnerObject, intent);

                mOnDestroyMethod = innerClass.getMethod("onDestroy");
                mOnDestroyMethod.setAccessible(true);

                LoggerFactory.getTraceLogger().debug(TAG, "onBind result binder: " + result);
                return (IBinder) result;
            } catch (Throwable t) {
                // rethrow to fail fast
                throw new RuntimeException(t);
            }
        }

        return null;
    }

    /**
     * Invocation errors are logged and not rethrown, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        if (mInnerObject != null && mOnDestroyMethod != null) {
            try {
                mOnDestroyMethod.invoke(mInnerObject);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, "onDestroy: " + mInnerObject);
            }
        }

        super.onDestroy();
    }

    private static void closeQuietly(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            return;
        }
        try {
            pfd.close();
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().error(TAG, "Failed to close ParcelFileDescriptor", e);
        }
    }

    /**
     * Uses the public Process.isIsolated from API 28 and the hidden method via reflection before
     * that. Otherwise it falls back to the app id, uid modulo 100000, counting 99000 to 99999 as
     * isolated: uid 1099005 gives 99005, so true.
     */
    public static boolean isCurrentProcessIsolated() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Process.isIsolated();
        } else {
            try {
                final Method isIsolated = Process.class.getDeclaredMethod("isIsolated");
                isIsolated.setAccessible(true);
                Object result = isIsolated.invoke(null);
                if (result instanceof Boolean) {
                    return (boolean) result;
                }
            } catch (Exception ex) {
                // ignore
            }
        }
        int appId = Process.myUid() % 100000;
        return appId >= 99000 && appId <= 99999;
    }

    /**
     * Keeps only the last path segment, drops its final extension and appends .dex under
     * appDataDir, adding a slash if needed. For example, /a/b/core.jar with /cache gives
     * /cache/core.dex, and a bare core gives the same. Either argument null returns null.
     */
    public static String generateOutputName(String inputName, String appDataDir) {
        if (inputName == null || appDataDir == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(120);
        sb.append(appDataDir);
        if (!appDataDir.endsWith("/")) {
            sb.append("/");
        }

        String temp = inputName;
        int index = temp.lastIndexOf('/');
        if (index >= 0) {
            temp = temp.substring(index + 1);
        }

        index = temp.lastIndexOf('.');
        if (index < 0) {
            sb.append(temp);
        } else {
            sb.append(temp, 0, index);
        }

        sb.append(".dex");
        return sb.toString();
    }

    /**
     * Returns the location unchanged when it is empty, when the file exists, or when the missing
     * path lies under the parent of the app's plugins directory. Otherwise, if nativeLibraryDir
     * holds a file of the same name, it returns that path, so a missing /old/libbundle.so becomes
     * libbundle.so inside nativeLibraryDir.
     */
    public String updateLocationForNativeLibrary(String location) {
        File file = null;
        if (!TextUtils.isEmpty(location)) {
            file = new File(location);
        }
        if ((file != null) && (!file.exists())) {
            if (location.startsWith(getDir("plugins", Context.MODE_PRIVATE).getParentFile().getAbsolutePath())) {
                return location;
            } else {
                File alternativeFile = new File(getApplicationInfo().nativeLibraryDir, file.getName());
                if (alternativeFile.exists()) {
                    location = alternativeFile.getAbsolutePath();
                }
            }
        }
        return location;
    }
}
