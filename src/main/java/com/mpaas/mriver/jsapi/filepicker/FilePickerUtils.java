/*
 * Static helpers for the file picker: listing one directory level as FileModel entries, getting
 * file extensions and readable sizes, and running work on a framework executor or the main looper.
 * Listing filters with FPFileFilter and sorts with FileComparator. Service lookup and activity
 * launch both go through the LauncherApplicationAgent singleton, and no state is kept between
 * calls.
 */
package com.mpaas.mriver.jsapi.filepicker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.mpaas.mriver.jsapi.filepicker.models.FPFileFilter;
import com.mpaas.mriver.jsapi.filepicker.models.FileComparator;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FilePickerUtils {

  /**
   * The cast is unchecked and T comes from the caller's assignment, so naming the wrong interface
   * type fails with a ClassCastException at the caller.
   */
  public static <T> T findServiceByInterface(String serviceName) {
    MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    return (T) microApplicationContext.findServiceByInterface(serviceName);
  }


  /**
   * 根据文件名称提取文件扩展名
   * @param fileName 文件名称
   * @return 空字符串表示此文件没有文件扩展名
   */
  public static String getExtension(String fileName) {
    if (TextUtils.isEmpty(fileName)) {
      return "";
    }

    // The last dot wins, so "a.tar.gz" gives "gz". A name ending in a dot gives "", while
    // ".bashrc" has its dot at index 0 and gives "bashrc".
    int dotIndex = fileName.lastIndexOf('.');
    if (dotIndex >= 0 && dotIndex < fileName.length() - 1) {
      return fileName.substring(dotIndex + 1);
    } else {
      return "";
    }
  }

  public static List<FileModel> getFileListByDirPath(String filePath) {
    try {
      if (TextUtils.isEmpty(filePath)) {
        return new ArrayList<FileModel>();
      }

      File fileDir = new File(filePath);
      // listFiles returns null for a path that is not a readable directory, and the next check
      // turns that into an empty list.
      File[] fileList = fileDir.listFiles(new FPFileFilter());
      if (fileList == null) {
        return new ArrayList<>();
      }
      List<File> fileAsList = Arrays.asList(fileList);
      Collections.sort(fileAsList, new FileComparator());
      List<FileModel> retList = new ArrayList<FileModel>();
      for (File file : fileAsList) {
        FileModel model = new FileModel();
        model.name = file.getName();
        model.absolutePath = file.getAbsolutePath();
        model.isDirectory = file.isDirectory();
        // Directories get only a filtered child count, and files get only their size and
        // modification time.
        if (model.isDirectory) {
          File[] subFiles = file.listFiles(new FPFileFilter());
          model.subFileCount = subFiles != null ? subFiles.length : 0;
        } else {
          model.fileSize = file.length();
          model.lastModified = file.lastModified();
        }
        retList.add(model);
      }
      return retList;
    } catch (Throwable e) {
      RVLogger.e("FILE_PICKER", "getFileException", e);
    }
    return new ArrayList<>();
  }

  // 返回B, KB, MB, GB, TB等字符串
  public static String getReadableFileSize(long size) {
    if (size <= 0) {
      return "0 B";
    }
    final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
    // The integer part of log base 1024 picks the unit. For 1536 that is 1.06, so index 1 and
    // 1536/1024 = 1.5, giving "1.5 KB". For 500 it is 0.90, giving "500 B".
    int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
    double value = size / Math.pow(1024, digitGroups);
    return new DecimalFormat("#.##").format(value) + " " + units[digitGroups];
  }

  /**
   * If the task scheduling service is not found, the command is not run and nothing is reported.
   */
  public static void runOnBackgroundThread(Runnable command, TaskScheduleService.ScheduleType type) {
    TaskScheduleService service = (TaskScheduleService)FilePickerUtils.findServiceByInterface(TaskScheduleService.class.getName());
    if (null != service) {
      service.acquireExecutor(type).execute(command);
    }
  }

  public static void runOnMainThread(Runnable command) {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(command);
  }

  public static void runOnMainThread(Runnable command, long delay) {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.postDelayed(command, delay);
  }

  public static void startActivity(Class<?> activityClass, Intent intent) {
    LauncherApplicationAgent launcherApplicationAgent = LauncherApplicationAgent.getInstance();
    MicroApplicationContext microApplicationContext = launcherApplicationAgent.getMicroApplicationContext();
    if (microApplicationContext == null) {
      return;
    }

    Application application = launcherApplicationAgent.getApplicationContext();
    if (application == null) {
      return;
    }

    intent.setClass(application, activityClass);
    if (microApplicationContext.findTopRunningApp() != null) {
      microApplicationContext.startActivity(microApplicationContext.findTopRunningApp(), intent);
    } else {
      Activity topActivity = microApplicationContext.getTopActivity() != null ? microApplicationContext.getTopActivity().get() : null;
      Context context = (topActivity != null) ? topActivity : microApplicationContext.getApplicationContext();
      // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, here
      // the application context. With a live top activity, the new screen joins its task instead.
      if (topActivity == null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
    }
  }

}
