/*
 * Hosts the app update flow for an UpdateInfo passed in through openActivity. On creation it
 * either shows the update dialog fragment, a custom one or the default, or hands show and finish
 * actions to a configured listener. As IDownload, startDownload gates the download on the
 * Wi-Fi-only setting and then on storage permission. download then opens a progress fragment for
 * foreground or forced updates, or starts a background download and finishes. downloadFail and
 * downloadFinish bring the same update dialog back. Two dialogs, a Wi-Fi warning and a settings
 * prompt, are built lazily and dismissed on destroy only if they were created.
 */
package com.cytavel.versionupdate.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.versionupdate.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.DownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File

/**
 * Implements IDownload so that startDownload, downloadFail and downloadFinish are handled by this
 * activity.
 */
class HelloVersionUpdateActivity : AppCompatActivity(), IDownload {

    private val necessaryPermission: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Read from InitDataHolder when the activity is constructed.
     */
    private val appConfig = InitDataHolder.appConfig

    /**
     * Each text comes from textConfig and falls back to a string resource when textConfig or that
     * field is null.
     */
    private val wifiDialogLazy = lazy {
        AppUpdateNormalDialog(this).apply {
            val contentView = LayoutInflater.from(this@HelloVersionUpdateActivity).inflate(R.layout.app_update_default_dialog, null)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_title).text = appConfig.textConfig?.wifiTipsTitleText
                    ?: this@HelloVersionUpdateActivity.getString(R.string.app_update_permission_title)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_content).text = appConfig.textConfig?.wifiTipsContentText
                    ?: this@HelloVersionUpdateActivity.getString(R.string.app_update_via_wifi_content)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_cancel).text = appConfig.textConfig?.wifiTipsCancelBtnText
                    ?: this@HelloVersionUpdateActivity.getString(R.string.app_update_cancel)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_cancel).setOnClickListener {
                dismiss()
            }
            contentView.findViewById<TextView>(R.id.tv_ug_dl_sure).text = appConfig.textConfig?.wifiTipsConfirmBtnText
                    ?: this@HelloVersionUpdateActivity.getString(R.string.app_update_sure)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_sure).setOnClickListener {
                // Confirming skips the Wi-Fi check and goes straight to the permission step, so
                // the download proceeds on the current network.
                checkPermissionAndDownload()
                dismiss()
            }
            setContentView(contentView)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Shown only after a permanent permission denial; the confirm button opens system settings and
     * does not retry the download.
     */
    private val permissionDialogLazy = lazy {
        AppUpdateNormalDialog(this).apply {
            val contentView = LayoutInflater.from(this@HelloVersionUpdateActivity).inflate(R.layout.app_update_default_dialog, null)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_title).text = this@HelloVersionUpdateActivity.getString(R.string.app_update_permission_title)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_content).text = this@HelloVersionUpdateActivity.getString(R.string.app_update_permission_content)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_cancel).text = this@HelloVersionUpdateActivity.getString(R.string.app_update_cancel)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_cancel).setOnClickListener {
                dismiss()
            }
            contentView.findViewById<TextView>(R.id.tv_ug_dl_sure).text = this@HelloVersionUpdateActivity.getString(R.string.app_update_sure)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_sure).setOnClickListener {
                UpdateUtils.openSystemSetting(it.context)
                dismiss()

            }
            setContentView(contentView)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The Lazy objects are kept separately so that onDestroy can test isInitialized without
     * creating a dialog.
     */
    private val wifiDialog by wifiDialogLazy
    private val permissionDialog by permissionDialogLazy

    private var updateInfo: UpdateInfo? = null
    private var updateDialogFragment: BaseDialogFragment? = null
    private var downloadProgressFragment: BaseDownloadProgressFragment? = null

    override fun attachBaseContext(base: Context) {
        // Every resource lookup in this activity goes through the context returned by
        // UpdateUtils.getContextCustom.
        super.attachBaseContext(UpdateUtils.getContextCustom(base))
    }

    /**
     * 调用API显示对应UI的方式
     * 传递过来的均为[UpdateInfo]对象
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast does not allow null, so starting the activity without this extra crashes here;
        // openActivity always sets it.
        updateInfo = intent.getSerializableExtra(KEY_UPDATE_ENTITY) as UpdateInfo
        // The result is null when no showStatusListener is configured, or when its callback
        // returns null. In that case the dialog is shown at once; otherwise the listener decides
        // when to call showAction or finishAction.
        val isCalledShowFromApiManually = InitDataHolder.defaultUpdateUIConfig.showStatusListener?.showCallback(
                showAction = {
                    showDialog()
                },
                finishAction = {
                    finishActivity()
                })
        if (isCalledShowFromApiManually == null) {
            //是默认直接调起的方式
            showDialog()
        }
    }

    private fun showDialog() {
        // Stored in a field so that downloadFail and downloadFinish can show this same instance
        // again.
        updateDialogFragment = InitDataHolder.customUIConfig.updateDialogFragment
                ?: UpdateDialogFragment()
        updateDialogFragment?.arguments = Bundle().apply {
            putSerializable(KEY_UPDATE_ENTITY, updateInfo)
        }
        updateDialogFragment?.show(supportFragmentManager)
    }

    override fun startDownload() {
        // Example: with isWifiOnly true and no Wi-Fi, the warning is shown and nothing downloads
        // unless the user confirms. With Wi-Fi present, or isWifiOnly false, it goes straight to
        // the permission check.
        if (!UpdateUtils.checkWifi(this) && appConfig.isWifiOnly) {
            if (!wifiDialog.isShowing) {
                wifiDialog.show()
            }
            return
        }
        checkPermissionAndDownload()
    }

    override fun downloadFail() {
        // The fragment is shown again only when it is not already attached.
        updateDialogFragment?.takeIf { !it.isAdded }?.show(supportFragmentManager)
    }

    override fun downloadFinish(file: File) {
        updateDialogFragment?.apply {
            // This replaces the whole arguments bundle, so the UpdateInfo is put back alongside
            // the finish flag and the file path.
            arguments = Bundle().apply {
                putString(KEY_UPDATE_DOWNLOAD_FINISH, "0")
                putString(KEY_UPDATE_DOWNLOAD_FILE_PATH, file.path)
                putSerializable(KEY_UPDATE_ENTITY, updateInfo)
            }
            takeIf {
                !it.isAdded
            }?.show(supportFragmentManager)
        }
    }

    /**
     * The flow matches DownloadChecker, but it uses this activity's lazy dialog. When the
     * permission must be requested, download() runs later in onGranted instead of during this
     * call.
     */
    private fun checkPermissionAndDownload() {
        if (!AndPermission.hasPermissions(this, necessaryPermission)) {
            AndPermission.with(this).runtime().permission(necessaryPermission)
                    .onGranted {
                        download()
                    }.onDenied {
                        // permanently denied: offer to open the system settings
                        if (AndPermission.hasAlwaysDeniedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permissionDialog.isShowing) {
                            permissionDialog.show()
                        }
                    }.start()
            return
        }
        download()
    }

    private fun download() {
        //确定下载，关闭dialog
        updateDialogFragment?.dismiss()
        updateInfo?.apply {
            // Example: isBackgroundDownload true and isForce false starts a background download. A
            // forced update always gets the progress fragment, even when background download is
            // enabled.
            if (!appConfig.isBackgroundDownload || isForce) {
                downloadProgressFragment = InitDataHolder.customUIConfig.downloadProgressFragment
                        ?: DownloadProgressFragment()
                downloadProgressFragment?.apply {
                    arguments = Bundle().apply {
                        putSerializable(KEY_UPDATE_ENTITY, updateInfo)
                    }
                }
                downloadProgressFragment?.takeIf {
                    !it.isAdded
                }?.show(supportFragmentManager)
            } else {
                // Inside apply, this refers to the UpdateInfo, not the activity.
                startBackgroundDownload(this)
                // The activity closes right after the background download starts; progress goes to
                // a new BackgroundDownloadListener, not to this activity.
                finishActivity()
            }
        }
    }

    private fun startBackgroundDownload(it: UpdateInfo) {
        AppUpdateDownLoadManager.downLoader.startDownload(it, BackgroundDownloadListener())
    }

    override fun onBackPressed() {
        // A forced update ignores Back; a null updateInfo counts as not forced.
        if (updateInfo?.isForce != true) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Checking isInitialized first avoids creating a dialog just to dismiss it.
        if (wifiDialogLazy.isInitialized() && wifiDialog.isShowing) {
            wifiDialog.dismiss()
        }
        if (permissionDialogLazy.isInitialized() && permissionDialog.isShowing) {
            permissionDialog.dismiss()
        }
        super.onDestroy()
    }

    private fun finishActivity() {
        downloadProgressFragment?.onDestroy()
        finish()
    }

    companion object {
        const val KEY_UPDATE_ENTITY = "key_update_entity"
        const val KEY_UPDATE_DOWNLOAD_FINISH = "key_update_download_finish"
        const val KEY_UPDATE_DOWNLOAD_FILE_PATH = "key_update_download_file_path"

        @JvmStatic
        fun openActivity(context: Context, updateInfo: UpdateInfo) {
            val intent = Intent(context, HelloVersionUpdateActivity::class.java)
            // The caller's context may not be an activity, and starting an activity from such a
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // onCreate reads this extra back with getSerializableExtra under the same key.
            intent.putExtra(KEY_UPDATE_ENTITY, updateInfo)
            context.startActivity(intent)
        }
    }

}
