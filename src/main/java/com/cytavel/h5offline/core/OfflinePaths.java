/*
 * Builds the file system paths for offline packages under the app's files directory; the work
 * directory and the download and patch subdirectories are computed once and cached in static
 * fields on first use. Each package unpacks to <files>/h5offline/<workdir>/<configId>/<md5>, with
 * its original zip kept there as origin.zip.
 */
package com.cytavel.h5offline.core;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.h5offline.OfflineApp;
import com.cytavel.h5offline.util.ContextUtils;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

/**
 * 离线包工作目录管理
 */

public class OfflinePaths {

    public static final String DIR_NAME = "h5offline";
    private static final String ASSET_ROOT_URL = "file:///android_asset/" + DIR_NAME + "/";

    //离线包根目录
    public static String getRootDir() {
        // Unlike getBaseDir, this stops at the h5offline directory and has no trailing slash.
        return String.format("%s/%s", OfflineApp.getContext().getFilesDir().getAbsolutePath(), DIR_NAME);
    }

    //单个包的解压路径
    public static String getInfoDir(final RemoteOfflineInfo info) {
        return buildInfoDir(info.getConfigId(), info.getMd5());
    }

    public static String getInfoDir(final LocalOfflineInfo info) {
        return buildInfoDir(info.getConfigId(), info.getMd5());
    }

    //新包下载的路径
    private static String downloadDir;
    /**
     * The argument becomes the file name stem, so home_abc gives home_abc.zip in the download
     * subdirectory of the base directory.
     */
    public static String getDownloadPath(final String md5) {
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = String.format("%s/%s/", getBaseDir(), "download");
        }

        return downloadDir + md5 + ".zip";
    }

    /**
     * getBaseDir ends with a slash, so config id home and md5 abc give <base>home/abc with no
     * trailing slash.
     */
    private static String buildInfoDir(final String configId, final String md5) {
        return getBaseDir()
                + String.format("%s/%s", configId, md5);
    }

    //离线包基础目录
    private static String baseDir;

    /**
     * The work directory name comes from ContextUtils for this context; the result ends with a
     * slash and is cached for the process.
     */
    public static String getBaseDir() {
        if (TextUtils.isEmpty(baseDir)) {
            final Context context = OfflineApp.getContext();
            baseDir = String.format("%s/%s/%s/",
                    context.getFilesDir().getAbsolutePath(),
                    DIR_NAME,
                    ContextUtils.getWorkDirName(context));
        }
        return baseDir;
    }

    /**
     * 某个包的原始zip路径
     */
    public static String getOriginZipPath(final RemoteOfflineInfo info) {
        return getInfoDir(info) + "/origin.zip";
    }

    public static String getOriginZipPath(final LocalOfflineInfo info) {
        return getInfoDir(info) + "/origin.zip";
    }


    //差分包路径
    private static String patchDir;
    /**
     * Same stem rule as getDownloadPath, with a .patch extension.
     */
    public static String getPatchPath(String md5) {
        if (TextUtils.isEmpty(patchDir)) {
            patchDir = String.format("%s/%s/", getBaseDir(), "patch");
        }

        return patchDir + md5 + ".patch";
    }

    //预请求路径
    private static String preRequestDir;
    public static String getPreRequestDir() {
        if (TextUtils.isEmpty(preRequestDir)) {
            preRequestDir = String.format("%s/%s/", getBaseDir(), "pre_request");
        }
        return preRequestDir;
    }

    /**
     * 拼接本地assets离线包路径
     */
    public static String getAssetPath(String assetPkgPath) {
        return ASSET_ROOT_URL + assetPkgPath;
    }

    public static String getAssetRootUrl() {
        return ASSET_ROOT_URL;
    }
}
