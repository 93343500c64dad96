/*
 * Shows download progress for an update: it restores the last cached percentage when a partial
 * download exists, starts the download with its own listener, and mirrors each progress callback
 * into the bar and text. At 100 percent, or when the fragment is destroyed, it cancels the
 * downloader. Success passes the file to mDownload and starts installing, while failure is
 * reported only while the fragment is attached.
 */
package com.cytavel.versionupdate.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.versionupdate.R
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.widget.HelloDownloadProgressBar
import kotlinx.android.synthetic.main.fragment_download_progress.*
import java.io.File

/**
 * description: 应用更新下载中的进度框
 */
class DownloadProgressFragment : BaseDownloadProgressFragment() {

    private var mDownLoadDialog: Dialog? = null
    private var mUpdateInfo: UpdateInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_download_progress
    }

    override fun initData(arguments: Bundle?) {
        arguments?.apply {
            mUpdateInfo = getSerializable("key_update_entity") as UpdateInfo
            // Bundle has no dialog member, so inside apply this resolves to the fragment's own
            // dialog, which is kept for re-showing during progress updates.
            mDownLoadDialog = dialog

            if (mDownLoadDialog?.isShowing == false){
                mDownLoadDialog?.show()
            }
            mUpdateInfo?.let {
                progressBar.max = 100
                var progress = 0
                if (InitDataHolder.appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
                    val downLoadInfo = AppUpdateDownLoadManager.downLoader.getDownloadCache(mUpdateInfo!!)
                    // A percentage is restored only for a partial download whose file still exists
                    // and is non-empty. For example, 40 of 100 bytes with the file present shows
                    // the cached progress, while a finished or missing file starts the bar at 0.
                    if (downLoadInfo != null && downLoadInfo.downloadLength < downLoadInfo.totalLength
                            && File(downLoadInfo.sdCardFile).exists() && File(downLoadInfo.sdCardFile).length() > 0){
                        progress = downLoadInfo.progress
                    }
                }
                progressBar.progress = progress
                txt.text =
                        resources.getString(R.string.update_sdk_download_progress_tips, progress)
                AppUpdateDownLoadManager.downLoader.startDownload(it, mOnDownloadUpdateListener)
            }
        }
        // Without arguments there is no update to download, so the progress box is closed.
        if (arguments == null){
            dismiss()
        }
    }

    override fun initView(rootView: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        AppUpdateDownLoadManager.downLoader.cancelDownload()
    }

    private val mOnDownloadUpdateListener = object : OnDownloadUpdateListener {
        override fun onProgress(progress: Int) {
            updateProgressDialog(progress)
        }

        override fun onStartDownload() {
        }

        override fun onDownloadSuccess(file: File) {
            mDownload?.downloadFinish(file)
            UpdateUtils.installApk(InitDataHolder.context!!.applicationContext, file.path)
        }

        override fun onDownloadFailed() {
            // Failure is reported only while attached; a callback arriving after detach is
            // dropped.
            if (context != null){
                mDownload?.downloadFail()
            }
        }
    }

    /**
     * 更新进度
     * @param progress Int
     */
    private fun updateProgressDialog(progress: Int) {
        // view is null once the view is destroyed, in which case the whole update is skipped.
        val txt = view?.findViewById<TextView>(R.id.txt)
        txt?.let {
            view!!.findViewById<TextView>(R.id.txt).text = txt.resources.getString(R.string.update_sdk_download_progress_tips, progress)
            view!!.findViewById<HelloDownloadProgressBar>(R.id.progressBar).progress = progress
            if (progress < 100) {
                if (mDownLoadDialog?.isShowing == false) {
                    mDownLoadDialog?.show()
                }
            } else {
                // At 100 the downloader is cancelled and the box is closed; installing happens in
                // onDownloadSuccess, not here.
                AppUpdateDownLoadManager.downLoader.cancelDownload()
                dismiss()
            }
        }
    }

}
