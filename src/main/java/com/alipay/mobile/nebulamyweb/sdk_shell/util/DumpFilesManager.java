package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mobile.nebulax.common.utils.ProcessUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Deletes files inside the app's private crash and ANR dump directories on a background executor.
 * Each run is limited by a delete budget, and any directories left over are queued for another
 * run.
 */
public final class DumpFilesManager {

  private static final String TAG = "DumpFilesManager";

  private static final String ANR_DUMP_DIR = "myweb_anr";
  private static final String CRASH_DUMP_DIR = "myweb_crash";

  private static final int MAX_DELETE_FILES = 100;
  private static CleanUpTask cleanUpTask = new CleanUpTask();

  /**
   * clean up dump files.
   *
   * @param context context used to resolve the application context
   */
  @SuppressWarnings("JavadocReference")
  public static void cleanUpDumpFiles(Context context) {
    Context applicationContext = context != null ? context.getApplicationContext() : null;
    if (applicationContext == null) {
      H5Log.e(TAG, "applicationContext == null");
      return;
    }
    // Cleanup runs only in the main process. Other processes return before any directory is
    // queued.
    if (!ProcessUtils.isMainProcess()) {
      H5Log.e(TAG, "only main process can cleanup!!!");
      return;
    }

    JSONObject config = H5ConfigUtil.getConfigJSONObject("myweb_dump_files_clean");
    boolean enabled = H5Utils.getBoolean(config, "enabled", false);
    // The feature is off unless the "myweb_dump_files_clean" config sets "enabled"; the default is
    // false.
    if (!enabled) {
      H5Log.e(TAG, "myweb_dump_files_clean is not enabled");
      return;
    }

    // Empties the shared queue so each call queues the two directories afresh. The same task
    // instance is reused on every call.
    cleanUpTask.cancel();

    // The budget comes from config "max" (default 100) and covers the whole run across both
    // directories.
    cleanUpTask.setMaxDeleteFiles(H5Utils.getInt(config, "max", MAX_DELETE_FILES));
    cleanUpTask.putFile(applicationContext.getDir(CRASH_DUMP_DIR, Context.MODE_PRIVATE).getAbsoluteFile());
    cleanUpTask.putFile(applicationContext.getDir(ANR_DUMP_DIR, Context.MODE_PRIVATE).getAbsoluteFile());

    H5Utils.getExecutor("NORMAL").execute(cleanUpTask);
  }

  /**
   * Recursively delete everything in {@code directory}.
   *
   * @param directory directory to clean, must not be {@code null}
   * @return number of deleted files
   * @throws IllegalArgumentException if {@code directory} does not exist or is not a directory
   * @throws IOException              in case deletion is unsuccessful
   */
  private static int cleanDirectory(File directory, int maxDelete) throws IOException {
    if (!directory.exists()) {
      String message = directory + " does not exist";
      throw new IllegalArgumentException(message);
    }

    if (!directory.isDirectory()) {
      String message = directory + " is not a directory";
      throw new IllegalArgumentException(message);
    }

    int deletedCount = 0;

    File[] files = directory.listFiles();
    if (files == null) {
      // null if security restricted
      throw new IOException("Failed to list contents of " + directory);
    }

    // If an entry fails, the remaining entries are still attempted. Only the last IOException is
    // rethrown, after the loop.
    IOException exception = null;
    for (int i = 0; i < files.length && deletedCount < maxDelete; i++) {
      File file = files[i];
      try {
        deletedCount += forceDelete(file, maxDelete - deletedCount);
      } catch (IOException ioe) {
        exception = ioe;
      }
    }

    if (null != exception) {
      throw exception;
    }

    return deletedCount;
  }

  /**
   * Delete a directory and its contents, keeping the directory if the budget runs out; returns 0 if
   * it does not exist.
   *
   * @param directory directory to delete, must not be {@code null}
   * @return number of deleted files
   * @throws IOException in case deletion is unsuccessful
   */
  private static int deleteDirectory(File directory, int maxDelete) throws IOException {
    if (!directory.exists()) {
      return 0;
    }
    int c = cleanDirectory(directory, maxDelete);
    if (c < maxDelete && !directory.delete()) {
      String message =
        "Unable to delete directory " + directory + ".";
      throw new IOException(message);
    }
    return c;
  }

  /**
   * Returns 1 for a deleted file, or the file count for a directory. Existence is recorded before
   * the delete so that a missing file and an undeletable one raise different exceptions.
   */
  private static int forceDelete(File file, int maxDelete) throws IOException {
    if (file.isDirectory()) {
      return deleteDirectory(file, maxDelete);
    } else {
      boolean filePresent = file.exists();
      if (!file.delete()) {
        if (!filePresent) {
          throw new FileNotFoundException("File does not exist: " + file);
        }
        String message =
          "Unable to delete file: " + file;
        throw new IOException(message);
      }
      return 1;
    }
  }

  private static class CleanUpTask implements Runnable {
    // use a thread safe collection type.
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
        // The full budget is read fresh at the start of every run, including re-queued runs.
        int maxDelete = maxDeleteCount.get();  // remaining delete budget.

        // The queue's iterator tolerates removal while iterating, so targets.remove inside the
        // loop is allowed.
        for (File file : targets) {
          try {
            int deleted = cleanDirectory(file, maxDelete);
            H5Log.d(TAG, "Deleted dump files count: " + deleted +
              ", in " + file.getCanonicalPath());
            // If a directory uses up the remaining budget, the break skips the remove below, so
            // that target stays queued. For example, with a budget of 100 and 250 files, three
            // runs delete 100, 100 and 50.
            if (deleted < maxDelete || maxDelete <= 0) {
              maxDelete -= deleted;
            } else {
              break;
            }
          } catch (Throwable e) {
            H5Log.e(TAG, "delete failed: " + e.getMessage());
          }
          // A target whose cleanup threw is removed too, so a failure never leads to a retry.
          targets.remove(file);
        }

        // retry one more turn.
        if (!targets.isEmpty()) {
          H5Utils.getExecutor("RPC").execute(this);
        }
      } catch (Throwable e) {
        H5Log.e(TAG, "unexpected error: ", e);
      }
    }

    public void setMaxDeleteFiles(int maxDelete) {
      maxDeleteCount.set(maxDelete);
    }
  }
}
