/*
 * Downloads a batch of remote offline packages, rebuilds full zips from binary patches where a
 * patch URL is given, unpacks each into its own directory and returns the descriptors of the
 * packages that became ready. downloadAll starts one download per remote entry and then blocks on
 * a latch. downloadPkg picks a full or patch URL and wraps a FullPkgCallback, optionally inside a
 * PatchCallback. The patch stage writes the rebuilt zip to the exact path the full-package stage
 * unzips from, then hands over to it. Each package's callback chain ends by counting the latch
 * down, on success or on failure.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.ab;
import com.cytavel.h5offline.H5OfflineManager;
import com.cytavel.h5offline.util.ContextUtils;
import com.cytavel.h5offline.util.Downloader2;
import com.cytavel.h5offline.util.Downloader2.DownloadCallback;
import com.cytavel.h5offline.util.FileUtils2;
import com.cytavel.h5offline.core.diff.BsPatch;
import com.cytavel.h5offline.core.listener.OfflineListenerManager;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflineInfoConverter;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.track.OfflineTracker;
import com.cytavel.publicbundle.logger.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OfflineDownloader {

    /**
     * Source of installed packages; PatchCallback looks up the patch base in it by guid.
     */
    private final OfflineStore store;
    private final Downloader2 downloader;

    public OfflineDownloader(OfflineStore store) {
        this.store = store;
        this.downloader = new Downloader2(H5OfflineManager.getContext());
    }

    /**
     * Blocks the calling thread until the latch, sized to one count per entry in remoteInfoList,
     * reaches zero. The result holds only packages whose zip unpacked and moved to origin.zip. An
     * empty input gives a zero latch, so await returns at once with an empty list. If the wait is
     * interrupted, the trace is printed and the list is returned as filled so far.
     */
    public List<LocalOfflineInfo> downloadAll(List<RemoteOfflineInfo> remoteInfoList) {
        CountDownLatch countDownLatch = new CountDownLatch(remoteInfoList.size());
        List<LocalOfflineInfo> result = new ArrayList<>(remoteInfoList.size());

        for (final RemoteOfflineInfo remoteInfo : remoteInfoList) {
            OfflinePaths.getInfoDir(remoteInfo);
            downloadPkg(remoteInfo, result, countDownLatch);
        }

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void downloadPkg(final RemoteOfflineInfo remoteInfo, final List<LocalOfflineInfo> activeOfflineInfoList, final CountDownLatch countDownLatch) {
        Logger2.log("H5Offline", "downloadOfflinePkg remoteInfo=" + ab.a(remoteInfo)
                + " activeOfflineInfoList=" + ab.a(activeOfflineInfoList));

        // The temporary zip is named after config id and md5: config id home and md5 abc give
        // home_abc.zip in the download directory.
        String downloadPath = OfflinePaths.getDownloadPath(remoteInfo.getConfigId() + "_" + remoteInfo.getMd5());

        String targetPath = OfflinePaths.getInfoDir(remoteInfo);
        String url;
        //先自己处理完后，再告知调用方
        DownloadCallback callback = new FullPkgCallback(remoteInfo, downloadPath, targetPath, activeOfflineInfoList, () -> countDown(countDownLatch));

        // With a patch URL the download goes to home_abc.patch in the patch directory instead, and
        // PatchCallback turns it into the zip at the original downloadPath before delegating;
        // without one the full package is fetched straight into the zip path.
        if (remoteInfo.getPatchInfo() != null && !TextUtils.isEmpty(remoteInfo.getPatchInfo().getPatchUrl())) {
            String patchTmpPath = OfflinePaths.getPatchPath(remoteInfo.getConfigId() + "_" + remoteInfo.getMd5());
            callback = new PatchCallback(remoteInfo, patchTmpPath, downloadPath, callback);

            url = remoteInfo.getPatchInfo().getPatchUrl();
            downloadPath = patchTmpPath;
        } else {
            url = remoteInfo.getDownloadUrl();
        }

        //下载
        //如果有差分包配置，则下载差分包
        downloader.download(url, downloadPath, callback);
    }

    private static void countDown(CountDownLatch countDownLatch) {
        countDownLatch.countDown();
    }

    class FullPkgCallback implements Downloader2.DownloadCallback {

        private final RemoteOfflineInfo info;
        private final String tmpPath;
        private final String targetPath;
        private final List<LocalOfflineInfo> infoList;
        private final Runnable onDone;

        FullPkgCallback(RemoteOfflineInfo info, String tmpPath, String targetPath, List<LocalOfflineInfo> infoList, Runnable onDone) {

            this.info = info;
            this.tmpPath = tmpPath;
            this.targetPath =targetPath;
            this.infoList = infoList;
            this.onDone = onDone;
        }


        /**
         * Unzips into the package directory, then moves the zip to origin.zip inside it so a later
         * patch can use it as its base. The package is added to the result and update-started is
         * announced only when that move succeeds; a failed move still counts down but leaves the
         * package out.
         */
        @Override
        public void onSuccess(String url) {

            Logger2.log("H5Offline", "FullPkgCallback onSuccess() url=" + url);

            //解压到对应路径
            boolean unzipRet = FileUtils2.unzip(this.tmpPath, this.targetPath);

            if (unzipRet) {
                LocalOfflineInfo activeInfo = OfflineInfoConverter.toLocalInfo(info);
                //保存原始zip包
                File originZip = new File(this.tmpPath);
                File destZip = new File(OfflinePaths.getOriginZipPath(this.info));
                if (originZip.renameTo(destZip)) {
                    OfflinePackage newAssetPkg = OfflinePackage.fromInfo(activeInfo);

                    ContextUtils.processDir(new File(newAssetPkg.getDir()));

                    this.infoList.add(activeInfo);

                    OfflineListenerManager.getInstance().notifyUpdateStarted(this.info);
                    Logger2.log("H5Offline", "FullPkgCallback onSuccess() activeOfflineInfoList.add");
                }
                OfflineTracker.trackUnzipSuccess(this.info);
            } else {
                // onFailed deletes the half-unpacked directory and runs onDone itself, which is
                // why onDone below runs only after a successful unzip: one count-down per package.
                onFailed(url, new Exception("unzip failed:"));
                OfflineTracker.trackUnzipFailed(this.info);
            }
            OfflineTracker.trackFinished(this.info);

            if (unzipRet) {
                this.onDone.run();
            }
        }

        /**
         * Ends a package's chain on a failure raised by the downloader, by a failed unzip or by
         * PatchCallback, running onDone last.
         */
        @Override
        public void onFailed(String url, Throwable e) {
            Logger2.log("H5Offline", "FullPkgCallback onFailed() url=" + url + " e=" + e.getMessage());

            //删除解压目录
            FileUtils2.delete(this.targetPath);

            OfflineListenerManager.getInstance().notifyPkgRemoved(this.info);
            //打点错误信息
            OfflineTracker.trackDownloadFailed(this.info, e == null ? "" : e.getMessage());

            this.onDone.run();
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    class PatchCallback implements DownloadCallback {
        private final RemoteOfflineInfo info;
        private final String tmpPath;
        private final String targetPath;
        private final DownloadCallback delegate;

        PatchCallback(RemoteOfflineInfo info, String tmpPath, String targetPath, DownloadCallback delegate) {

            this.info = info;
            this.tmpPath = tmpPath;
            this.targetPath = targetPath;
            this.delegate = delegate;
        }

        @Override
        public void onProgress(int progress) {
        }

        /**
         * Rebuilds the full zip from the downloaded patch and the installed package named by the
         * patch's fromGuid; if no installed package has that guid, patching counts as failed. The
         * temporary patch file is deleted only after a patch was attempted. Any exception from
         * reading or patching is routed to onFailed so the delegate still counts the latch down.
         */
        @Override
        public void onSuccess(String url) {
            Logger2.log("H5Offline", "DiffCallback onSuccess() url=" + url);
            //开始patch，制作一个临时完整包出来
            try {
                //拿到原始包
                String oldGuid = info.getPatchInfo().getFromGuid();

                OfflinePackage oldPkg = store.getPackageByGuid(oldGuid);
                LocalOfflineInfo oldInfo = oldPkg != null? oldPkg.getInfo() : null;
                boolean patchRet = false;

                if (oldInfo != null) {
                    patchRet = applyPatch(oldInfo, this.tmpPath, this.targetPath);
                    new File(this.tmpPath).delete();
                }

                if (patchRet) {
                    OfflineListenerManager.getInstance().notifyUpdateFinished(info, true);
                    // Hands over to FullPkgCallback, which unzips the rebuilt zip at targetPath
                    // and counts down.
                    this.delegate.onSuccess(url);
                    OfflineTracker.trackPatchSuccess(info);
                } else {
                    OfflineListenerManager.getInstance().notifyUpdateFinished(info, false);
                    this.onFailed(url, new Exception("bspatch failed:"));
                    OfflineTracker.trackPatchFailed(this.info, "bspatch failed");
                }

            } catch (Throwable e) {
                this.onFailed(url, e);
                OfflineTracker.trackPatchFailed(this.info, e.getMessage());
            }

        }

        /**
         * Forwards to the full-package callback so its cleanup and count-down run, then records
         * the package as finished.
         */
        @Override
        public void onFailed(String url, Throwable e) {
            Logger2.log("H5Offline", "DiffCallback onFailed() url=" + url);
            this.delegate.onFailed(url, e);
            OfflineTracker.trackFinished(this.info);
        }

        /**
         * Writes the patched zip to targetPath, creating its parent directory if needed. Both the
         * base package's origin.zip and the patch are read fully into memory. Returns true
         * whenever nothing throws; failures reach the caller as exceptions.
         */
        private boolean applyPatch(LocalOfflineInfo oldPkg, String tmp, String targetPath) throws Exception {
            File newFile = new File(targetPath);
            File parent = newFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            byte[] oldData = FileUtils2.readBytes(OfflinePaths.getOriginZipPath(oldPkg));
            byte[] patchData = FileUtils2.readBytes(tmp);

            BufferedOutputStream newIn = null;

            try {
                newIn = new BufferedOutputStream(new FileOutputStream(newFile));
                BsPatch.patch(oldData, patchData, newIn);
                newIn.close();
            } finally {
                FileUtils2.closeQuietly(newIn);
            }

            return true;
        }
    }


}
