/*
 * Expands a 7z-packed native library into a per-version folder under files/myweb_extract_7z_so and
 * removes folders and flags of other versions. decompressSevenZLibrary maps libxxx.so to
 * libxxx_7z.so and looks for it in app_plugins_lib, then in the app's nativeLibraryDir. It calls
 * decompressSevenZ and writes flag files once the expanded library exists. decompressSevenZ skips
 * work if the expanded file is already present; otherwise it extracts with UCCore into a fresh
 * cache temp folder and renames that folder onto the target. It is guarded by a static
 * ReentrantLock for threads and a FileLock on cache/decompress.lock for processes.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mywebview.sdk.setup.MYWebViewLog;
import com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;
import com.uc.webview.export.cyclone.UCCyclone;
import com.uc.webview.export.extension.UCCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public class MYWebSevenZipUtil {
    public static final String MYWEB_EXTRACT_7Z_FILE_PATH = "myweb_extract_7z_so";
    private static final String TAG = MYWebSevenZipUtil.class.getSimpleName();
    // 线程间同步的锁
    private static final ReentrantLock mThreadLock = new ReentrantLock();

    private static boolean checkExtractedFileExist(File decFile, File directory, long startTime) {
        // For example libfoo_7z.so in the source maps to libfoo.so inside directory.
        String extractedFileName = decFile.getName().replace("_7z.so", ".so");
        File extractedFile = new File(directory, extractedFileName);
        MYWebViewLog.d(TAG, "decompressSevenZ: extractedFile : "
                + extractedFile.getAbsolutePath()+" exist "+extractedFile.exists());
        // false, meaning extraction is needed, only when the source is a regular file and the
        // expanded file is absent; a missing source also returns true, so nothing is attempted.
        if((decFile.exists() && decFile.isFile()) && !extractedFile.exists()){
            return false;
        } else {
            MYWebViewLog.d(TAG, "decompressSevenZ: file already existed.: " + decFile);
            MYWebViewLog.d(TAG, "decompressSevenZ: unzip cost "+(System.currentTimeMillis() - startTime));
            return true;
        }
    }

    public static void decompressSevenZ(File decFile, File directory,Context context) {
        MYWebViewLog.d(TAG, "decompressSevenZ: sevenZFile "+decFile.getAbsolutePath());
        MYWebViewLog.d(TAG, "decompressSevenZ: sevenZFile "+directory.getAbsolutePath());
        long startTime = System.currentTimeMillis();
        mThreadLock.lock();
        try {
            // 检查是否已经解压
            if (checkExtractedFileExist(decFile, directory, startTime)) {
                return;
            }
            directory.mkdirs();
            File lockFile = new File(context.getCacheDir() + "/decompress.lock");

            File tempDirectory;
            // Names use a millisecond timestamp; the loop retries until it finds one not already
            // on disk.
            do {
                tempDirectory = new File(context.getCacheDir(), "alipay_temp_dec_" + String.valueOf(System.currentTimeMillis()));
            } while (tempDirectory.exists());
            tempDirectory.mkdirs();
            // 进程间同步
            try {
                FileOutputStream lockStream = new FileOutputStream(lockFile, false);
                FileLock lock;
                try {
                    // Blocks until no other process holds the lock on the same file.
                    lock = lockStream.getChannel().lock();
                } catch (IOException e) {
                    lockStream.close();
                    // The stream is closed before rethrowing so a failed lock attempt does not
                    // leak the descriptor; the outer catch logs it.
                    throw e;
                }
                try {
                    // 在这里解压
                    UCCyclone.serverZipTag = "";
                    UCCore.extractWebCoreLibraryIfNeeded(context, decFile.getAbsolutePath(), tempDirectory.getAbsolutePath(), false);
                    long t31 = System.currentTimeMillis();
                    // The result is only logged; decompressSevenZLibrary decides success by
                    // whether the library exists in directory.
                    boolean renameResult = tempDirectory.renameTo(directory);
                    MYWebViewLog.d(TAG, "decompressSevenZ rename result: "
                            + renameResult + " " + (System.currentTimeMillis() - t31));
                } finally {
                    // 在使用完锁后释放锁
                    try {
                        // Released before the stream is closed, and the inner finally still closes
                        // the stream if release throws.
                        lock.release();
                    } finally {
                        lockStream.close();
                    }
                }
            } catch (IOException e) {
                // 处理IO异常
                MYWebViewLog.d(TAG, "decompressSevenZ: Error acquiring lock: " + e.getMessage());
            } finally {
                // Runs after every attempt, including when acquiring the lock failed.
                if (lockFile.exists()) {
                    // 删除锁文件
                    if (!lockFile.delete()) {
                        // 处理删除失败的情况
                        MYWebViewLog.d(TAG, "decompressSevenZ: Failed to delete lock file: " + lockFile.getAbsolutePath());
                    }
                }
            }
        } finally {
            mThreadLock.unlock();
        }

        MYWebViewLog.d(TAG, "decompressSevenZ: unzip cost "+(System.currentTimeMillis() - startTime));
    }

    // 传入 libxxx.so 而不是 xxx_7z.so
    public static File decompressSevenZLibrary(Context context, String libraryName, String libraryVersion) {
        MYWebViewLog.d(TAG, "decompressSevenZLibrary: libraryName "+libraryName);
        // replace changes every ".so" in the name, for example libabc.so becomes libabc_7z.so.
        String sevenZFileName = libraryName.replace(".so", "_7z.so");
        File sevenZFile = new File(context.getFilesDir().getParent(), "app_plugins_lib/" + sevenZFileName);
        MYWebViewLog.d(TAG, "findLibraryPath: first 7z file "+sevenZFile.getAbsolutePath()
                +" exist "+sevenZFile.exists());
        if (!sevenZFile.exists()) {
            sevenZFile = new File(context.getApplicationInfo().nativeLibraryDir, sevenZFileName);
            MYWebViewLog.d(TAG, "findLibraryPath: second 7z file "+sevenZFile.getAbsolutePath()
                    +" exist "+sevenZFile.exists());
        }
        MYWebViewLog.d(TAG, "findLibraryPath: final 7z file "+sevenZFile.getAbsolutePath()
                +" exist "+sevenZFile.exists());

        File cacheDirectory = new File(context.getFilesDir(), MYWEB_EXTRACT_7Z_FILE_PATH);
        // One folder per libraryVersion, the layout deleteOldFiles prunes against PRODUCT_VERSION.
        File directory = new File(cacheDirectory, libraryVersion);

        try {
            decompressSevenZ(sevenZFile, directory, context);

            // From here the variable points to the expanded library, and that path is returned
            // whether or not it exists, so callers must check exists.
            sevenZFile = new File(directory, libraryName);
            MYWebViewLog.d(TAG, "findLibraryPath: decompress finish "+sevenZFile.getAbsolutePath()
                    +" exist "+sevenZFile.exists());

            if (sevenZFile.exists()) {
                // Two flags are written: one inside the version folder and one in the cache root
                // named only by the library.
                File flagFile = new File(directory ,libraryName + "_flag");
                File oldVersionFlagFile = new File(cacheDirectory, libraryName + "_flag");
                if (!flagFile.exists()) {
                    flagFile.createNewFile();
                }
                if (!oldVersionFlagFile.exists()){
                    oldVersionFlagFile.createNewFile();
                }
                MYWebViewLog.d(TAG, "findLibraryPath: flagFile finish "+flagFile.getAbsolutePath()
                        +" exist "+flagFile.exists());
            }
        } catch (Exception e) {
            // Failures are logged only; the method still returns a File, not null.
            MYWebViewLog.d(TAG, "Error decompressing 7z file" + e.getMessage());
        }
        return sevenZFile;
    }

    public static void deleteOldFiles(Context context) {
        File cacheDirectory = new File(context.getFilesDir(), MYWEB_EXTRACT_7Z_FILE_PATH);
        if (!cacheDirectory.exists() || !cacheDirectory.isDirectory()) {
            return;
        }
        File[] files = cacheDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                MYWebViewLog.d(TAG, "7z path fileName : " + fileName);
                if (!TextUtils.isEmpty(fileName)) {
                    // Directories are kept only when named exactly PRODUCT_VERSION; flag files are
                    // kept when their name merely contains it.
                    if (file.isDirectory() && !fileName.equals(SdkVersionConstants.PRODUCT_VERSION)) {
                        MYWebViewLog.d(TAG, "delete old version : " + fileName);
                        MYWebViewSdkLoader.deleteFolder(file);
                    } else if (fileName.endsWith("_flag") && !fileName.contains(SdkVersionConstants.PRODUCT_VERSION)) {
                        MYWebViewLog.d(TAG, "delete old version flag file: " + fileName);
                        try {
                            file.delete();
                        } catch (Exception e) {
                            MYWebViewLog.d(TAG, "delete old flag file failed: " + fileName);
                        }
                    }
                }
            }
        }

    }
}
