/*
 * Deletes crash and ANR dump files from the app's private myweb_crash and myweb_anr directories,
 * only in the main process and only when the myweb_dump_files_clean config enables it.
 * cleanUpDumpFiles resets one shared CleanUpTask, sets its delete budget from the config, queues
 * both directories and submits the task to the NORMAL executor. The task empties each directory
 * through cleanDirectory, which recurses via forceDelete and deleteDirectory. It passes down what
 * is left of the budget, so the files deleted across both directories stay within it.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class DumpFilesManager {

    private static final String TAG = "DumpFilesManager";
    private static final String CRASH_DUMP_DIR = "myweb_crash";
    private static final String ANR_DUMP_DIR = "myweb_anr";
    /**
     * Default budget when the config gives no max.
     */
    private static final int MAX_DELETE_FILES = 100;
    /**
     * One task instance shared by every call, so its queue and budget carry over between calls.
     */
    private static CleanUpTask cleanUpTask = new CleanUpTask();

    /**
     * Deletes the entries inside a directory but never the directory itself. The limit is checked
     * only before each entry, and a subdirectory receives only what is left of maxDelete. After an
     * IOException it keeps going with the remaining entries and rethrows the last exception at
     * the end, and the count is then lost.
     */
    private static int cleanDirectory(File directory, int maxDelete) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        } else if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        } else {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException("Failed to list contents of " + directory);
            } else {
                IOException exception = null;
                int deletedFiles = 0;
                // Example: maxDelete 5 with a subdirectory of 3 files, then 4 plain files. The
                // subdirectory returns 3 and is itself removed, two plain files bring the count to
                // 5, and the loop stops with two files left.
                for (int i = 0; i < files.length && deletedFiles < maxDelete; i++) {
                    File file = files[i];
                    try {
                        deletedFiles += forceDelete(file, maxDelete - deletedFiles);
                    } catch (IOException ioe) {
                        exception = ioe;
                    }
                }

                if (null != exception) {
                    throw exception;
                }

                return deletedFiles;
            }
        }
    }

    /**
     * Returns at once for a null context, outside the main process, or when the config is missing
     * or not enabled. The deletion itself runs later on the executor.
     */
    public static void cleanUpDumpFiles(Context context) {
        if (null != context) {
            context = context.getApplicationContext();
        }

        if (null == context) {
            RVLogger.e(TAG, "applicationContext == null");
            return;
        }

        if (!ProcessUtils.isMainProcess()) {
            RVLogger.e(TAG, "only main process can cleanup!!!");
            return;
        }

        JSONObject configResult = null;
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if(configService != null){
            configResult = configService.getConfigJSONObject("myweb_dump_files_clean");
        }
        boolean enable = JSONUtils.getBoolean(configResult, "enabled", false);
        if (!enable) {
            RVLogger.e(TAG, "myweb_dump_files_clean is not enabled");
            return;
        }

        // Clearing the queue first means a repeated call starts from just these two directories,
        // rather than adding them again behind older entries.
        cleanUpTask.cancel();
        cleanUpTask.setMaxDeleteFiles(JSONUtils.getInt(configResult, "max", MAX_DELETE_FILES));
        // Context.getDir creates the directory if it is absent, so cleanDirectory does not reject
        // a missing directory here.
        cleanUpTask.putFile(context.getDir(CRASH_DUMP_DIR, Context.MODE_PRIVATE).getAbsoluteFile());
        cleanUpTask.putFile(context.getDir(ANR_DUMP_DIR, Context.MODE_PRIVATE).getAbsoluteFile());
        ExecutorUtils.execute(ExecutorType.NORMAL, cleanUpTask);
    }

    /**
     * A missing directory counts as 0 deletions. The directory itself is not counted, and it is
     * kept when the budget runs out.
     */
    private static int deleteDirectory(File directory, int maxDelete) throws IOException {
        int deletedFilesCount = 0;
        if (!directory.exists()) {
            return deletedFilesCount;
        }

        deletedFilesCount = cleanDirectory(directory, maxDelete);

        if (deletedFilesCount < maxDelete && !directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }

        return deletedFilesCount;
    }

    /**
     * A plain file counts as 1. A file that is already gone raises FileNotFoundException, which
     * cleanDirectory records and rethrows after its loop.
     */
    private static int forceDelete(File file, int maxDelete) throws IOException {
        int deletedFilesCount = 0;
        if (file.isDirectory()) {
            deletedFilesCount = deleteDirectory(file, maxDelete);
        } else {
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }

                String message = "Unable to delete file: " + file;
                throw new IOException(message);
            }
            deletedFilesCount = 1;
        }

        return deletedFilesCount;
    }

    /**
     * Both fields are concurrent types because the caller thread fills the queue and sets the
     * budget while run may be reading them on the executor.
     */
    private static class CleanUpTask implements Runnable {

        private final ConcurrentLinkedQueue<File> targets = new ConcurrentLinkedQueue<File>();
        private final AtomicInteger maxDeleteCount = new AtomicInteger(MAX_DELETE_FILES);

        void cancel() {
            targets.clear();
        }

        public void putFile(File file) {
            targets.add(file);
        }

        @Override
        public void run() {
            try {
                // The budget is read fresh on each run and is not lowered by it; a value of 0 or
                // less drops all queued directories.
                int leftFiles = maxDeleteCount.get();
                if (leftFiles <= 0) {
                    targets.clear();
                    return;
                }
                // Example with budget 100: deleting 30 files in the crash directory leaves 70 for
                // the ANR directory. If a directory uses the whole remaining budget, the loop
                // breaks before removing it, so it stays queued and the check below submits the
                // task again.
                for (File file : targets) {
                    try {
                        int deleteFiles = cleanDirectory(file, leftFiles);
                        RVLogger.d(TAG, "Deleted dump files count: " + deleteFiles + ", in " + file.getCanonicalPath());
                        if (deleteFiles < leftFiles) {
                            leftFiles -= deleteFiles;
                        } else {
                            break;
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "delete failed: " + e.getMessage());
                    }
                    targets.remove(file);
                }

                if (!targets.isEmpty()) {
                    ExecutorUtils.execute(ExecutorType.NORMAL, this);
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "unexpected error: ", e);
            }
        }

        public void setMaxDeleteFiles(int maxDeleteFiles) {
            maxDeleteCount.set(maxDeleteFiles);
        }
    }
}
