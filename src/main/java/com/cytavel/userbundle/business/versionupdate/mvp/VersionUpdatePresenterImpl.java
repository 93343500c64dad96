package com.cytavel.userbundle.business.versionupdate.mvp;

import android.content.Context;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.versionupdate.download.ApkDownloadTask;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.versionupdate.utils.UpdateUtils;

import java.io.File;

public class VersionUpdatePresenterImpl extends VersionUpdatePresenter {

    private final VersionUpdateView updateView;
    private VersionCheckResult checkResult;
    private File apkFile;

    public VersionUpdatePresenterImpl(Context context, VersionUpdateView view) {
        super(context, view);
        this.updateView = view;
    }

    /**
     * No result closes the screen. A forced update hides the close button. A suggested update is
     * marked as shown, so it is not offered again unless the caller forces showing.
     */
    @Override
    public void init(VersionCheckResult checkResult, boolean isCheck, boolean isShow) {
        this.checkResult = checkResult;
        if (checkResult == null) {
            updateView.finish();
            return;
        }
        updateView.setTitleText(checkResult.getDesc());
        updateView.setCloseVisible(checkResult.getUpdateType() != VersionCheckResult.CHECK_VERSION_FORCE_UPDATE);
        VersionCheckInfoUtils.markSuggestUpdate(context, checkResult);
    }

    @Override
    public void onCloseClick() {
        updateView.finish();
    }

    @Override
    public void startDownload() {
        if (checkResult == null) {
            return;
        }
        updateView.showProgressDialog();
        updateView.setContentVisible(false);
        ApkDownloadTask task = new ApkDownloadTask(context.getApplicationContext(),
                context.getString(R.string.app_name) + checkResult.getVersion(),
                context.getString(R.string.download_message),
                "Cytavel__" + checkResult.getVersion() + ".apk",
                checkResult.getUrl());
        task.setListener(new ApkDownloadTask.DownloadListener2() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onProgress(int currentBytes, int totalBytes, int accumulativeNetFlow) {
                // Below 100 until the file is complete, so the dialog stays up while bytes arrive.
                if (totalBytes > 0 && currentBytes < totalBytes && !isDestroy()) {
                    updateView.updateProgress(currentBytes, totalBytes, (int) ((long) currentBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onDownloadComplete(File file) {
                apkFile = file;
                if (!isDestroy()) {
                    updateView.updateProgress(100, 100, 100);
                }
            }

            @Override
            public void onDownloadFailed(String message) {
                if (!isDestroy()) {
                    updateView.dismissProgressDialog();
                    updateView.showRetryButton();
                }
            }
        });
        task.start();
    }

    @Override
    public void install() {
        if (apkFile != null) {
            UpdateUtils.installApk(context, apkFile.getPath());
        }
    }
}
