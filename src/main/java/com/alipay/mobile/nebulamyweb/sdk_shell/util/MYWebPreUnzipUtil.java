/*
 * Prepares the web view SDK native library before it is needed. preUnzipMYWebBundle finds the
 * downloaded core bundle jar, extracts the versioned .so into mywebview_sdk_tmp, unzips that .so
 * through the SDK loader into a per-version folder, and creates a flag file once the unzip
 * succeeds. Later, tryUsePreUnzipFile holds the loader's cross-process unzip lock while it moves
 * that staged folder into mywebview_sdk. It does this only when the configured and local bundle
 * versions match and the real target is not already complete. Static fields carry the versions,
 * library name, outcome and timings between these steps.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulamyweb.engine.api.mywebview.MYWebViewPreSetup;
import com.alipay.mobile.nebulamyweb.myweb.MYWebViewSwitch;
import com.alipay.mobile.quinox.bundle.ApkZipFile;
import com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader;
import com.alipay.mywebview.sdk.setup.ProcessLock;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class MYWebPreUnzipUtil {

    private static final String TAG = "MYWebPreUnzipUtil";
    public static final String MYWEBVIEW_SDK_TMP = "mywebview_sdk_tmp";
    /**
     * Outcome of the last pre-unzip. It keeps its earlier value, null at first, when
     * unZipToTargetDir returns false without throwing or when the loader cannot be built.
     */
    public static PreUnzipState sPreUnzipState;
    public static long sPreUnzipCost;

    public static long sTryUsePreUnzipCost;

    public static String sConfigBundleVersion;
    private static String sLocalBundleVersion;
    private static String sOrignalBundleVersion;
    private static String sLibName;


    public enum PreUnzipState {
        BUNDLE_NOT_FOUND,
        EXTRACT_BUNDLE_FAILED,
        EXTRACT_SO_EXCEPTED,
        UNZIP_SO_FAILED,
        UNZIP_SUCCESS
    }

    private MYWebPreUnzipUtil() {

    }

    /**
     * Reads sConfigBundleVersion as it stands and does not call ensureInitBundleVersion, so that
     * field must be set before this runs.
     */
    public static void preUnzipMYWebBundle(Context context) {
        long startTime = SystemClock.elapsedRealtime();
        sOrignalBundleVersion = MYWebBundleUtil.getOriginalBundleVersion(sConfigBundleVersion);
        // Example: an original version V gives libmyweb_sdk_V.so, the only entry extracted from
        // the bundle.
        sLibName = "libmyweb_sdk_" + sOrignalBundleVersion + ".so";
        H5Log.d(TAG, "preUnzipMYWebBundle sLibName " + sLibName);

        File unzipFile = new File(context.getFilesDir(), MYWEBVIEW_SDK_TMP);
        // Leftovers from an earlier run are removed first, so the existence check after extraction
        // reflects this run only.
        if (unzipFile.exists()) {
            deleteFolder(unzipFile);
        }

        // On failure extractSoFromBundle has already set the state; sPreUnzipCost is not updated
        // because this return comes before the try/finally.
        if (!extractSoFromBundle(context, unzipFile)) {
            return;
        }

        H5Log.d(TAG, "pre unzip bundle cost " + (SystemClock.elapsedRealtime() - startTime));

        File targetUnzipFile = new File(unzipFile, sOrignalBundleVersion);
        // The flag path is computed first, but the file is created only after a successful unzip,
        // so its presence marks a complete staged unzip for tryUsePreUnzipFile.
        File unzipFlagFile = MYWebViewSdkLoader.getUnzipFlagFile(targetUnzipFile);
        try {
            MYWebViewSdkLoader sdkLoader = new MYWebViewSdkLoader(context.getApplicationContext());

            try {
                File myWebViewSdkLib = new File(unzipFile, sLibName);
                // The extracted .so is itself opened as a zip archive and unpacked into the
                // version folder.
                ZipFile zipFile = new ZipFile(myWebViewSdkLib);
                if (sdkLoader.unZipToTargetDir(zipFile, targetUnzipFile.getPath())) {
                    unzipFlagFile.createNewFile();
                    sPreUnzipState = PreUnzipState.UNZIP_SUCCESS;
                }

                H5Log.d(TAG, "pre unzip finish, clean mywebview_sdk_tmp");
                // Only the extracted .so is removed; the unzipped version folder and its flag stay
                // for the later move.
                deleteFolder(myWebViewSdkLib);
            } catch (Throwable tr) {
                // Any failure wipes the whole tmp folder, partial output included, so no flag
                // survives for tryUsePreUnzipFile.
                sPreUnzipState = PreUnzipState.UNZIP_SO_FAILED;
                H5Log.e(TAG, "pre unzip exception, " + tr.getMessage());
                deleteFolder(unzipFile);
            }
        } catch (Throwable tr) {
            // Reached when the loader cannot be built or the inner cleanup throws; the state is
            // not changed here.
            H5Log.e(TAG, "pre unzip MYWeb failed " + tr.getMessage());
        } finally {
            sPreUnzipCost = SystemClock.elapsedRealtime() - startTime;
            H5Log.d(TAG, "pre unzip MYWeb total cost " + sPreUnzipCost + ", reuslt " + sPreUnzipState);
        }
    }
    
    /**
     * Search order: app_plugins with the "-" name, then files/bundle/0 with the "@" name, then
     * app_plugins_delay, also with the "@" name because fileName was reassigned. The last
     * candidate is returned even if it does not exist, and the caller checks that.
     */
    private static File getDownloadBundleFile(Context context) {
        try {
            File realBundleDir = new File(context.getFilesDir().getParent(), "app_plugins");
            String fileName = "mywebview-myweb-core-" + sConfigBundleVersion + ".jar";
            File realBundleFile = new File(realBundleDir, fileName);
            if (!realBundleFile.exists()) {
                fileName = "mywebview-myweb-core@" + sConfigBundleVersion + ".jar";
                File bundleDir = new File(context.getFilesDir(), "bundle");
                File plusInDir = new File(bundleDir, "0");
                realBundleFile = new File(plusInDir, fileName);
            }
            if (!realBundleFile.exists()) {
                realBundleDir = new File(context.getFilesDir().getParent(), "app_plugins_delay");
                realBundleFile = new File(realBundleDir, fileName);
            }

            H5Log.d(TAG, "download bundle file " + realBundleFile + ", file exist " + realBundleFile.exists());
            return realBundleFile;
        } catch (Exception ex) {
            H5Log.e(TAG, "getDownloadBundleFile failed, " + ex.getMessage());
            return null;
        }

    }

    private static boolean extractSoFromBundle(Context context, File targetDir) {
        ZipFile zipFile = null;
        try {
            File downloadBundleFile = getDownloadBundleFile(context);
            // Null happens only when building the paths threw.
            if (downloadBundleFile == null || !downloadBundleFile.exists()) {
                H5Log.d(TAG, "extractSoFromBundle failed, not found bundle file");
                sPreUnzipState = PreUnzipState.BUNDLE_NOT_FOUND;
                return false;
            }
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            zipFile = new ZipFile(downloadBundleFile);
            ApkZipFile.extractSosFromZipFile(zipFile, new String[]{sLibName}, targetDir.getAbsolutePath(), false);
            File myWebViewSdkLib = new File(targetDir, sLibName);
            // Success is judged by the file being present, not by anything the extract call
            // reports.
            boolean exist = myWebViewSdkLib.exists();
            if (!exist) {
                sPreUnzipState = PreUnzipState.EXTRACT_BUNDLE_FAILED;
            }
            return exist;
        } catch (Throwable tr) {
            sPreUnzipState = PreUnzipState.EXTRACT_SO_EXCEPTED;
            H5Log.d(TAG, "extractSoFromBundle failed, " + tr.getMessage());
            try {
                deleteFolder(targetDir);
            } catch (Throwable throwable) {
                H5Log.e(TAG, "delete unzip file failed, " + throwable.getMessage());
            }
            return false;
        } finally {
            // Closed in finally so the bundle jar is released on every path, including the early
            // failure returns.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException ioe) {
                H5Log.d(TAG, "extractSoFromBundle close zipFile failed, " + ioe.getMessage());
            }
        }
    }

    /**
     * Deletes depth-first so each directory is empty before its own delete. A plain file is just
     * deleted, a null listing is skipped and delete results are ignored.
     */
    public static void deleteFolder(File folder) {
        if (folder == null) {
            return;
        }
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolder(child);
                }
            }
        }
        H5Log.d(TAG, "deleteFile: " + folder);
        folder.delete();
    }

    /**
     * Replaces the destination: an existing file there is deleted first, then renameTo does the
     * move. Returns false when the source is missing or the rename fails.
     */
    public static boolean doMove(File orignalFile, File moveToFile) {
        if (!orignalFile.exists()) {
            return false;
        }
        if (moveToFile.exists()) {
            moveToFile.delete();
        }
        try {
            H5Log.d(TAG, "doMove srcFile " + orignalFile + ", dstFile " + moveToFile);
            return orignalFile.renameTo(moveToFile);
        } catch (Exception ex) {
            H5Log.e(TAG, "exception detail", ex);
            return false;
        }
    }

    /**
     * Moves a tree: files go through doMove, and directories get a matching directory under oRoot
     * before each child is moved recursively. A null argument or missing source returns true as
     * nothing to move. Source directories are left in place for the caller to delete.
     */
    public static boolean moveFile(File iRoot,File oRoot){
        boolean doRet = true;
        if(null==iRoot || !iRoot.exists()||null==oRoot){
            H5Log.d(TAG, "copyFile(File[" + iRoot + "], File[" + oRoot
                    + "]): null == iRoot || !iRoot.exists() || null == oRoot");
            return doRet;
        }
        if(!iRoot.isDirectory()){
            return doMove(iRoot, oRoot);
        }
        boolean exist = false;
        if (oRoot.exists()) {
            if (oRoot.isDirectory()) {
                exist = true;
            } else {
                exist = false;
                // A plain file standing where a directory is needed is deleted, so the mkdirs
                // below can create the directory.
                boolean del = oRoot.delete();
                H5Log.d(TAG, "copyFile(File[" + iRoot + "], File[" + oRoot
                        + "]): oRoot exist, and is not a dir. try to delete it:" + del);
              }
        } else {
            H5Log.d(TAG, "copyFile(File[" + iRoot + "], File[" + oRoot
                    + "]): oRoot don't not exist.");
            exist = false;
        }
        if (exist) {
            H5Log.d(TAG, "copyFile(File[" + iRoot + "], File[" + oRoot
                    + "]): oRoot exist now.");
        } else {
            // If the directory cannot be created the whole subtree fails and none of its children
            // are moved.
            exist = oRoot.mkdirs();
        }
        if (!exist) {
            doRet = false;
            H5Log.d(TAG, "copyFile(File[" + iRoot + "], File[" + oRoot
                    + "]): oRoot finally failed to make dirs.");
            return doRet;
        }
        String[] sub = iRoot.list();
        if (null != sub && sub.length > 0) {
        for (String ange : sub) {
            File f1 = new File(iRoot, ange);
            File f2 = new File(oRoot, ange);
            boolean r2 = moveFile(f1, f2);
            // r2 is computed before the &&, so every child is still attempted after an earlier
            // failure, but the result stays false.
            doRet = doRet && r2;
        }
        } else {
            H5Log.d(TAG, "copyFile(File[" + iRoot + "], File[" + oRoot + "]): oRoot is an empty dir.");
        }
        return doRet;
    }

    /**
     * Returns true only when a staged unzip was found and every file in it moved.
     */
    public static boolean tryUsePreUnzipFile(Context context) {
        ensureInitBundleVersion();
        // A null config version, or one that differs from the local bundle version, skips the
        // move.
        if (sConfigBundleVersion == null || !sConfigBundleVersion.equals(sLocalBundleVersion)) {
            H5Log.d(TAG, "tryUsePreUnzipFile failed, sConfigBundleVersion " + sConfigBundleVersion + ", sLocalBundleVersion " + sLocalBundleVersion);
            return false;
        }

        sOrignalBundleVersion = MYWebBundleUtil.getOriginalBundleVersion(sConfigBundleVersion);

        long startTime = 0;
        boolean result = false;

        File unzipFile = new File(context.getFilesDir(), "mywebview_sdk");
        File targetUnzipFile = new File(unzipFile, sOrignalBundleVersion);

        File realUnzipFlag = MYWebViewSdkLoader.getUnzipFlagFile(targetUnzipFile);
        // An existing complete unzip wins: the method returns before taking the lock and leaves
        // the tmp folder untouched.
        if (targetUnzipFile.exists() && realUnzipFlag.exists()) {
            H5Log.d(TAG, "target unzip file already exist");
            return false;
        }

        // The lock comes from the SDK loader for the same directory, so other holders of it, in
        // this or other processes, cannot work on mywebview_sdk during the move; it is released in
        // finally.
        ProcessLock unzipProcessLock = MYWebViewSdkLoader.getUnzipProcessLock(unzipFile);
        unzipProcessLock.lock();
        File preUnzipFile = new File(context.getFilesDir(), MYWEBVIEW_SDK_TMP);
        File preTargetUnzipFile = new File(preUnzipFile, sOrignalBundleVersion);
        File preUnzipFlag = MYWebViewSdkLoader.getUnzipFlagFile(preTargetUnzipFile);
        try {
            H5Log.d(TAG, "tryUsePreUnzipFile");
            startTime = SystemClock.elapsedRealtime();

            // Without the staged flag nothing is moved. With it, all of mywebview_sdk, including
            // other versions, is wiped and rebuilt before the move.
            if (preUnzipFlag.exists()) {
                if (unzipFile.exists()) {
                    deleteFolder(unzipFile);
                }

                unzipFile.mkdir();
                targetUnzipFile.mkdir();

                result = moveFile(preTargetUnzipFile, targetUnzipFile);
            }

            // The tmp folder is removed whether or not the move happened, so a staged unzip is
            // offered at most once.
            deleteFolder(preUnzipFile);
        } catch (Throwable tr) {
            try {
                H5Log.e(TAG, "tryUsePreUnzipFile unexpected failed, delete all file and force unzip init. " + tr.getMessage());
                // Wipes mywebview_sdk so partly moved content is not taken as a finished unzip,
                // which leaves a fresh unzip for later.
                deleteFolder(unzipFile);
            } catch (Throwable throwable) {
                H5Log.e(TAG, "tryUsePreUnzipFile delete all file failed. " + throwable.getMessage());
            }
        } finally {
            sTryUsePreUnzipCost = SystemClock.elapsedRealtime() - startTime;
            H5Log.d(TAG, "tryUsePreUnzipFile " + result + ", cost: " + sTryUsePreUnzipCost);
            unzipProcessLock.unlock();
        }
        return result;
    }

    /**
     * Fills each version lazily; a getter that returns null is asked again on the next call.
     */
    public static void ensureInitBundleVersion() {
        if (sConfigBundleVersion == null) {
            sConfigBundleVersion = MYWebViewPreSetup.getMYWebConfigBundleVersion();
        }
        if (sLocalBundleVersion == null) {
            sLocalBundleVersion = MYWebViewSwitch.getBundleVersion();
        }
    }
}
