/*
 * Loads classes from dex files that it opens itself through reflection on the platform's internal
 * DexPathList, and picks the source for each class by its name prefix. The constructor runs
 * loadDexFiles, which opens every file, requires exactly one result and keeps it as the main dex.
 * loadClass sends SDK package names to the parent, tries the main dex first for a fixed set of
 * engine prefixes (androidx only when a config flag allows it), and otherwise uses the standard
 * parent-first delegation. That delegation ends in findClass, which tries the main dex again
 * before the base lookup. sUseAndroidx is static, so every instance shares one config read.
 */
package com.alipay.mywebview.sdk.setup;

import android.os.Build;

import com.alipay.mywebview.sdk.extension.ConfigService;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.util.Objects;

public class MYClassLoader extends BaseDexClassLoader {

    private static final String TAG = "MYClassLoader";

    /**
     * Null until the first loadClass call for a non-SDK name, then fixed for the life of the
     * process, so later config changes are not seen.
     */
    private static Boolean sUseAndroidx;

    /**
     * Assigned before the null check in loadDexFiles, so it can be null when construction throws;
     * it is only iterated when mReleaseMode is false.
     */
    private DexFile[] mDexFiles;
    private DexFile mMainDexFile;

    private ClassLoader mParent;

    /**
     * loadDexFiles sets this to true, so tryLoadWithExtraDexFiles then reads only mMainDexFile.
     */
    private boolean mReleaseMode;

    public MYClassLoader(File[] dexFiles, File optimizedDirectory, ClassLoader parent) {
        // The base loader is built without a library path; the real dex files are opened
        // afterwards, and that step reads the pathList the base constructor created.
        super(".", optimizedDirectory, null, parent);
        loadDexFiles(dexFiles, optimizedDirectory, parent);
    }

    private DexFile[] createDexFiles(File[] dexFiles, File optimizedDirectory) {
        try {
            // This loader's own dexElements array is needed as an argument to loadDexFile on API
            // 24 and above.
            Object[] dexElements = (Object[]) Reflect.getField(Reflect.getField(this, "pathList"), "dexElements");
            Class<?> dexPathListClazz = Class.forName("dalvik.system.DexPathList");

            DexFile[] dexFilesOut = new DexFile[dexFiles.length];
            for (int index = 0; index < dexFiles.length; index += 1) {
                File dexFile = dexFiles[index];
                MYWebViewLog.i(TAG, "createDexFiles: file " + dexFile.getAbsolutePath());

                // DexPathList.loadDexFile takes the loader and elements since API 24
                Object dexObj;
                if (Build.VERSION.SDK_INT >= 24) {
                    dexObj = Reflect.invokeMethod(dexPathListClazz, "loadDexFile", dexFile, optimizedDirectory, this, dexElements);
                } else {
                    dexObj = Reflect.invokeMethod(dexPathListClazz, "loadDexFile", dexFile, optimizedDirectory);
                }
                // Any reflection or load failure for any file is caught below, and the whole
                // method returns null rather than a partly filled array.
                DexFile dex = (DexFile) dexObj;
                dexFilesOut[index] = dex;
            }
            return dexFilesOut;
        } catch (Throwable e) {
            MYWebViewLog.e(TAG, "createDexFiles failed, error message: ", e);
            return null;
        }
    }

    private void loadDexFiles(File[] dexFiles, File optimizedDirectory, ClassLoader parent) {
        MYWebViewLog.i(TAG, "loadDexFiles: optDirectory " + optimizedDirectory);
        DexFile[] dex = createDexFiles(dexFiles, optimizedDirectory);
        mDexFiles = dex;
        // A null result throws a NullPointerException with this message, which makes the
        // constructor fail.
        Objects.requireNonNull(dex, "Dex error, create dex file failed");

        mReleaseMode = true;
        // For example, two input files give an IllegalStateException whose message ends in "2"; an
        // empty input array ends in "0".
        if (dex.length != 1) {
            mMainDexFile = null;
            throw new IllegalStateException("Dex error, release build mode should only get 1 dex!(1 core dex)" + mDexFiles.length);
        }
        mMainDexFile = dex[0];

        mParent = parent;
    }

    /**
     * Returns the class, or null when it is not found. DexFile.loadClass returns null for a class
     * that is not in the file, and in that case nothing is thrown even when fatalIfFailed is true.
     * Only a NoClassDefFoundError, such as one raised while linking the class, becomes a
     * ClassNotFoundException, and only when fatalIfFailed is true.
     */
    private Class<?> tryLoadWithExtraDexFiles(String name, boolean fatalIfFailed) throws ClassNotFoundException {
        Class classObj = null;
        NoClassDefFoundError error = null;
        if (!mReleaseMode) {
            for (DexFile extraDex : mDexFiles) {
                try {
                    classObj = extraDex.loadClass(name, this);
                } catch (NoClassDefFoundError e) {
                    error = e;
                }

                if (null != classObj) {
                    break;
                }
            }
        } else {
            try {
                classObj = mMainDexFile.loadClass(name, this);
            } catch (NoClassDefFoundError e) {
                error = e;
            }
        }

        if (null != classObj) {
            return classObj;
        }

        if ((null != error) && fatalIfFailed) {
            throw new ClassNotFoundException("MYClassLoader Failed to findClass(" + name + ") - mExtraDexFiles", error);
        }
        return null;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Reached through super.loadClass after parent delegation misses. It throws only when the
        // dex raises a linkage error; a plain miss falls through to the base lookup.
        Class classObj = tryLoadWithExtraDexFiles(name, true);
        if (null != classObj) {
            return classObj;
        }

        return super.findClass(name);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // SDK classes are always taken from the parent loader
        if (name.startsWith("com.alipay.mywebview.sdk")) {
            return mParent.loadClass(name);
        }

        // The config default is true, so androidx classes come from the dex unless the flag is set
        // to false.
        if (sUseAndroidx == null) {
            sUseAndroidx = ConfigService.getInstance().getConfigBoolean("myweb_use_androidx", true);
        }

        if (name.startsWith("mywebview_obfuscated") || name.startsWith("com.alipay.mywebview.core")
                || name.startsWith("com.alipay.mywebview.network") || name.startsWith("com.alipay.mywebview.embed")
                || name.startsWith("com.android.webview.chromium") || name.startsWith("org.chromium")
                || name.startsWith("gen.mw_resources") || (name.startsWith("androidx") && sUseAndroidx)) {
            // The lookup is non-fatal, so a class missing from the dex still goes through normal
            // delegation below.
            Class cls = tryLoadWithExtraDexFiles(name, false);
            if (null != cls) {
                return cls;
            }
        }

        // Standard delegation checks classes already loaded, then the parent, then findClass.
        return super.loadClass(name);
    }
}
