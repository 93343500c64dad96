/*
 * Pre-extracts the native SDK core library before WebView setup, then later moves it into the live
 * directory. preUnzipMYWebBundle finds the downloaded bundle jar and pulls the single versioned
 * .so out of it into files/mywebview_sdk_tmp. It unzips that .so as an archive into a per-version
 * subfolder and marks completion with the loader's flag file. tryUsePreUnzipFile runs later, and
 * only when the configured and locally active bundle versions match; holding the loader's process
 * lock, it moves the flagged folder into files/mywebview_sdk and deletes the tmp tree. Static
 * fields carry versions, library name, outcome and timings between calls, and preUnzipMYWebBundle
 * needs sConfigBundleVersion set beforehand, for example by ensureInitBundleVersion.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.nebulax.engine.api.mywebview.MYWebViewPreSetup;
import com.alipay.mobile.nebulax.integration.mpaas.myweb.MYWebViewSwitch;
import com.alipay.mobile.quinox.bundle.ApkZipFile;
import com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader;
import com.alipay.mywebview.sdk.setup.ProcessLock;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 预解压工具
 *  提前把 sdk core so 文件解压到临时目录，供后续 MYWebView 初始化时直接使用
 *
 */
public final class MYWebPreUnzipUtil {
    private static final String TAG = "MYWebPreUnzipUtil";

    // 预解压目标目录
    public static final String MYWEBVIEW_SDK_TMP = "mywebview_sdk_tmp";
    /**
     * Outcome of the last pre-extraction run, or null if none recorded one; a run whose
     * unZipToTargetDir returns false without throwing leaves the previous value in place.
     */
    public static PreUnzipState sPreUnzipState = null;
    /**
     * Both costs are in milliseconds measured with SystemClock.elapsedRealtime, so they are
     * unaffected by wall-clock changes.
     */
    public static long sTryUsePreUnzipCost = 0;
    public static long sPreUnzipCost = 0;

    // 配置里面的版本
    public static String sConfigBundleVersion = null;
    // 本地生效的版本
    private static String sLocalBundleVersion = null;

    /**
     * Derived from the config version through MYWebBundleUtil; it names both the extracted .so and
     * the per-version folder in the tmp and live directories.
     */
    private static String sOrignalBundleVersion = null;

    // so 名称
    private static String sLibName = null;

    private MYWebPreUnzipUtil() {
    }

    /**
     * 递归删除文件夹
     */
    public static void deleteFolder(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete only removes empty directories;
            // listFiles returns null on an I/O error, and the failed deletes are then silent.
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    deleteFolder(file1);
                }
            }
        }
        RVLogger.d(TAG, "deleteFile: " + file);
        file.delete();
    }

    /**
     * 直接移动指定文件到指定目录
     */
    public static boolean doMove(File srcFile, File dstFile) {
        // A missing source returns false before anything at the destination is touched.
        if (!srcFile.exists()) {
            return false;
        }
        if (dstFile.exists()) {
            // Clears a leftover destination so renameTo is not blocked by it; File.delete will not
            // remove a non-empty directory here.
            dstFile.delete();
        }
        boolean ret = false;
        try {
            RVLogger.d(TAG, "doMove srcFile " + srcFile + ", dstFile " + dstFile);
            // renameTo reports most failures by returning false rather than throwing, and it only
            // moves within one filesystem; both directories here sit under getFilesDir.
            ret = srcFile.renameTo(dstFile);
        } catch (Exception e) {
            RVLogger.e(TAG, "exception detail", e);
        }
        return ret;
    }

    // 确保本地版本号和对应的生效版本已经初始化好了
    public static void ensureInitBundleVersion() {
        // 获取配置文件里的版本号
        if (sConfigBundleVersion == null) {
            // Each version is fetched only while its field is null, so the first values read in
            // the process are reused by later calls.
            sConfigBundleVersion = MYWebViewPreSetup.getMYWebConfigBundleVersion();
        }

        // 获取本地生效的版本号
        if (sLocalBundleVersion == null) {
            sLocalBundleVersion = MYWebViewSwitch.getBundleVersion();
        }
    }

    /**
     * 预解压流程，主流程是:
     * 1. 从下载的bundle里面取出需要预解压的文件
     * 2. 把取出的解压文件解压到预设目录下，等待后续的使用流程移动到目标目录，最终使用。
     */
    public static void preUnzipMYWebBundle(Context context) {
        long t1 = SystemClock.elapsedRealtime();
        sOrignalBundleVersion = MYWebBundleUtil.getOriginalBundleVersion(sConfigBundleVersion);
        // With an original version of 1.2.3, for example, the name becomes libmyweb_sdk_1.2.3.so,
        // and the same string names the bundle entry and the tmp file.
        sLibName = "libmyweb_sdk_" + sOrignalBundleVersion + ".so";
        RVLogger.d(TAG, "preUnzipMYWebBundle sLibName " + sLibName);
        // 预解压目标目录
        File tmpFile = new File(context.getFilesDir(), MYWEBVIEW_SDK_TMP);
        // Removing the old tmp tree first means a flag file left by an earlier run can never vouch
        // for this run's output.
        if (tmpFile.exists()) { // 首先删除老的缓存
            deleteFolder(tmpFile);
        }

        // On failure extractSoFromBundle has already recorded sPreUnzipState, and no cost is
        // stored because this return comes before the timing finally block.
        if (!extractSoFromBundle(context, tmpFile)) { // 然后解压文件到 mywebview_sdk_tmp 临时目录
            return;
        }

        // 成功解压 bundle 里面的 so 文件
        RVLogger.d(TAG, "pre unzip bundle cost " + (SystemClock.elapsedRealtime() - t1));

        // tmp/<version>, the exact folder and flag that tryUsePreUnzipFile later looks for.
        File targetFile = new File(tmpFile, sOrignalBundleVersion); // 解压文件
        // 解压目标目录里面的标志文件
        File finalFlagFile = MYWebViewSdkLoader.getUnzipFlagFile(targetFile);
        try {
            // 构建一个 MYWebViewSdkLoader
            MYWebViewSdkLoader sdkLoader = new MYWebViewSdkLoader(context.getApplicationContext());
            try {
                // The extracted .so is itself a zip archive; it is opened with ZipFile and
                // expanded into the version folder.
                File srcFile = new File(tmpFile, sLibName); // mywebview_sdk_tmp 临时解压目录下的so文件

                // 把 so 文件解压到 mywebview_sdk_tmp 下的目标版本目录
                if (sdkLoader.unZipToTargetDir(new ZipFile(srcFile), targetFile.getPath())) {
                    // 解压成功，创建标志文件
                    finalFlagFile.createNewFile();
                    sPreUnzipState = PreUnzipState.UNZIP_SUCCESS;
                }

                RVLogger.d(TAG, "pre unzip finish, clean mywebview_sdk_tmp");
                // 删除临时解压so文件
                deleteFolder(srcFile);
            } catch (Throwable throwable) {
                sPreUnzipState = PreUnzipState.UNZIP_SO_FAILED;
                RVLogger.e(TAG, "pre unzip exception, " + throwable.getMessage());
                // Any failure while unzipping or creating the flag drops the whole tmp tree, so no
                // partial version folder can be promoted.
                deleteFolder(tmpFile);
            }
        }catch (Throwable t) {
            // Reached when constructing the loader throws; sPreUnzipState is left unchanged in
            // that case.
            RVLogger.e(TAG, "pre unzip MYWeb failed " + t.getMessage());
        } finally {
            sPreUnzipCost = SystemClock.elapsedRealtime() - t1;
            RVLogger.d(TAG, "pre unzip MYWeb total cost " + sPreUnzipCost + ", reuslt " + sPreUnzipState);
        }
    }

    /**
     * 实际使用预解压的整体逻辑
     */
    public static boolean tryUsePreUnzipFile(Context context) {
        // 初始化版本信息
        ensureInitBundleVersion();
        // 版本号相同，才能使用预解压文件
        if (sConfigBundleVersion == null || !sConfigBundleVersion.equals(sLocalBundleVersion)) {
            RVLogger.d(TAG, "tryUsePreUnzipFile failed, sConfigBundleVersion " + sConfigBundleVersion + ", sLocalBundleVersion " + sLocalBundleVersion);
            // A null config version also ends here, so nothing is promoted until both versions are
            // known and equal.
            return false;
        }

        sOrignalBundleVersion = MYWebBundleUtil.getOriginalBundleVersion(sConfigBundleVersion);
        boolean ret = false;
        File mywebviewUnzipFile = new File(context.getFilesDir(), "mywebview_sdk"); // 解压目录
        File targetFile = new File(mywebviewUnzipFile, sOrignalBundleVersion); // 生效解压目录版本文件

        File targetFileFlag = MYWebViewSdkLoader.getUnzipFlagFile(targetFile); // 生效解压目录的标志文件
        // 生效解压目录已存在，且存在标志文件
        if (targetFile.exists() && targetFileFlag.exists()) {
            // 如果已经是本地已经是同一个版本了，那么就直接返回不管后续操作了
            RVLogger.d(TAG, "target unzip file already exist");
            // Returns false meaning nothing was moved; the tmp tree is left untouched on this
            // path.
            return false;
        }

        ProcessLock processLock = MYWebViewSdkLoader.getUnzipProcessLock(mywebviewUnzipFile);
        // Held from here until the finally block, so the delete-and-move below runs only while
        // this lock on mywebview_sdk is held.
        processLock.lock();

        long t1 = 0;
        // 先判断预解压文件的标志文件是否存在，如果存在证明本地有预解压的文件。
        File preUnzipFile = new File(context.getFilesDir(), "mywebview_sdk_tmp");
        File preUnzipFile2 = new File(preUnzipFile, sOrignalBundleVersion); // 先判断预解压文件
        File preUnzipFileFlag = MYWebViewSdkLoader.getUnzipFlagFile(preUnzipFile2);
        try {
            RVLogger.d(TAG, "tryUsePreUnzipFile");

            t1 = SystemClock.elapsedRealtime();
            // Without the flag, the tmp contents count as incomplete and are only deleted below.
            if (preUnzipFileFlag.exists()) {
                if (mywebviewUnzipFile.exists()) {
                    // 删除目标unzip错缺的文件
                    deleteFolder(mywebviewUnzipFile);
                }
                mywebviewUnzipFile.mkdir();
                targetFile.mkdir();
                // 移动文件
                ret = moveFile(preUnzipFile2, targetFile);
            }

            // The tmp tree is removed whether or not a move happened, so a pre-extraction is
            // offered at most once.
            deleteFolder(preUnzipFile);
        } catch (Throwable throwable) {
            try {
                RVLogger.e(TAG, "tryUsePreUnzipFile unexpected failed, delete all file and force unzip init. " + throwable.getMessage());
                // Wiping the live directory after an unexpected failure ensures no half-moved
                // version folder is left.
                deleteFolder(mywebviewUnzipFile);
            } catch (Throwable t) {
                RVLogger.e(TAG, "tryUsePreUnzipFile delete all file failed. " + t.getMessage());
            }
        } finally {
            sTryUsePreUnzipCost = SystemClock.elapsedRealtime() - t1;
            RVLogger.d(TAG, "tryUsePreUnzipFile " + ret + ", cost: " + sTryUsePreUnzipCost);
            processLock.unlock();
        }
        return ret;
    }

    /**
     * 递归移动目标文件夹，包裹对文件的递归
     * @param srcFile 原始文件或文件夹
     * @param dstFile 目标文件，如果原始文件夹是文件文件夹，目标既文件夹。
     * @return 是否移动成功
     */
    public static boolean moveFile(File srcFile, File dstFile) {
        // A null argument or missing source returns true, treated as nothing to move.
        boolean ret = true;
        if (null == srcFile || !srcFile.exists() || null == dstFile) {
            RVLogger.d(TAG, "copyFile(File[" + srcFile + "], File[" + dstFile + "]): " + "null == iRoot || !iRoot.exists() || null == oRoot");
            return ret;
        }

        // 如果是文件，则直接移动
        boolean notFolder = !srcFile.isDirectory();
        if (notFolder) {
            return doMove(srcFile, dstFile);
        }

        // 如果原始文件是文件夹，判断是否需要创建。
        boolean bExist = true;
        {
            if (!dstFile.exists()) {
                bExist = false;
                RVLogger.d(TAG, "copyFile(File[" + srcFile + "], File[" + dstFile + "]): " + "oRoot don't not exist.");
            } else if (!dstFile.isDirectory()) {
                bExist = false;
                // A plain file standing where a directory is needed is deleted so mkdirs below can
                // create the directory.
                boolean delete = dstFile.delete();
                RVLogger.d(TAG, "copyFile(File[" + srcFile + "], File[" + dstFile + "]): " + "oRoot exist, and is not a dir. try to delete it:" + delete);
            }

            if (bExist) {
                RVLogger.d(TAG, "copyFile(File[" + srcFile + "], File[" + dstFile + "]): " + "oRoot exist now.");
            } else {
                bExist = dstFile.mkdirs();
            }
        }

        if (!bExist) {
            RVLogger.d(TAG, "copyFile(File[" + srcFile + "], File[" + dstFile + "]): " + "oRoot finally failed to make dirs.");
            return false;
        }

        // 递归移动文件夹下的文件
        String[] children = srcFile.list();
        if (null != children && children.length > 0) { // 如果是文件夹，需要继续拷贝
            for (String chileName : children) {
                // The recursive call comes first so every child is still attempted after a
                // failure; ret && moveFile(...) would short-circuit and skip the remaining
                // children.
                ret = moveFile(new File(srcFile, chileName), new File(dstFile, chileName)) && ret;
            }
        } else {
            // An empty source directory yields just the created destination directory and a result
            // of true; source directories themselves are not removed here.
            RVLogger.d(TAG, "copyFile(File[" + srcFile + "], File[" + dstFile + "]): " + "oRoot is an empty dir.");
        }

        return ret;
    }

    /**
     * 从 bundle 里面取出需要预解压的目标库
     * @param context 应用上下文
     * @param targetFile 目标库文件
     * @return 是否成功
     */
    private static boolean extractSoFromBundle(Context context, File targetFile) {
        ZipFile zipFile = null;
        try {
            File bundleFile = getDownloadBundleFile(context); // 获取下载的文件
            // getDownloadBundleFile can return a path that does not exist, so both null and
            // non-existence are checked.
            if (bundleFile == null || !bundleFile.exists()) {
                RVLogger.d(TAG, "extractSoFromBundle failed, not found bundle file");
                sPreUnzipState = PreUnzipState.BUNDLE_NOT_FOUND;
                return false;
            }

            // 创建临时存放so的文件夹
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            zipFile = new ZipFile(bundleFile);
            // 只解压指定名称的 library
            ApkZipFile.extractSosFromZipFile(zipFile, new String[]{sLibName}, targetFile.getAbsolutePath(), false);
            // Success is judged by whether the .so now exists in the tmp directory.
            boolean ret = new File(targetFile, sLibName).exists();
            if (!ret) {
                sPreUnzipState = PreUnzipState.EXTRACT_BUNDLE_FAILED;
            }
            return ret;
        } catch (Throwable t) {
            sPreUnzipState = PreUnzipState.EXTRACT_SO_EXCEPTED;
            RVLogger.d(TAG, "extractSoFromBundle failed, " + t.getMessage());
            // any exception, delete targetFile
            try {
                // Clears anything partially extracted so the next preUnzipMYWebBundle run starts
                // from an empty tmp directory.
                deleteFolder(targetFile);
            } catch (Throwable t2) {
                RVLogger.e(TAG, "delete unzip file failed, " + t2.getMessage());
            }
            return false;
        } finally {
            try {
                if (null != zipFile) {
                    // Closed in finally so the bundle jar is released on success, on early return
                    // and after an exception.
                    zipFile.close();
                }
            } catch (IOException t) {
                RVLogger.d(TAG, "extractSoFromBundle close zipFile failed, " + t.getMessage());
            }
        }
    }

    /**
     *
     * @param context 应用上下文
     * @return 下载的 bundle 文件，获取失败时返回 null
     */
    private static File getDownloadBundleFile(Context context) {
        try {
            File pluginsFile = new File(context.getFilesDir().getParent(), "app_plugins");
            String bundleFileName = "mywebview-myweb-core-" + sConfigBundleVersion + ".jar";
            File bundleFile = new File(pluginsFile, bundleFileName);
            if (!bundleFile.exists()) { // 不存在则查找 files/bundle/0 目录下的 mywebview-myweb-core@版本.jar
                bundleFileName = "mywebview-myweb-core@" + sConfigBundleVersion + ".jar";
                File bundleFileRoot = new File(context.getFilesDir(), "bundle");
                File bundleFileZero = new File(bundleFileRoot, "0");
                bundleFile = new File(bundleFileZero, bundleFileName);
            }

            if (!bundleFile.exists()) { // 如果还是不存在，就去判断延迟安装的 app_plugins_delay 目录
                File bundleFilePluginsDelay = new File(context.getFilesDir().getParent(), "app_plugins_delay");
                // The third location reuses the '@' form of the name assigned in the second step.
                bundleFile = new File(bundleFilePluginsDelay, bundleFileName);
            }
            RVLogger.d(TAG, "download bundle file " + bundleFile + ", file exist " + bundleFile.exists());
            return bundleFile;
        } catch (Exception e) {
            RVLogger.e(TAG, "getDownloadBundleFile failed, " + e.getMessage());
        }
        return null;
    }

    // 预解压失败结果
    public enum PreUnzipState {
        BUNDLE_NOT_FOUND, // 没找到MYWeb bundle
        EXTRACT_BUNDLE_FAILED, // BUNDLE不存在MYWeb库
        EXTRACT_SO_EXCEPTED, // 解压MYWeb库异常
        UNZIP_SO_FAILED, // 解压MYWeb核心库异常
        UNZIP_SUCCESS // 预解压成功
    }
}
