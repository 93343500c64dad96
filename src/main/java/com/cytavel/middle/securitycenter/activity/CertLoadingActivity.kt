/*
 * Shows a countdown while VideoUploadingVm uploads a recorded video for a plate number, then
 * passes the outcome to CertResultActivity. onCreate reads its inputs from the intent and, when
 * both path and plate are present, starts the upload, the countdown, the close button, the state
 * observer and the caching of the path. The screen ends in one of three ways. A timeout or a done
 * state opens the result page. The cancel dialog posts a CertFinishEvent instead. Each of these
 * exits overwrites the cached path with an empty string.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.StringDigest
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.createDialog
import com.cytavel.middle.securitycenter.vm.VideoUploadingVm
import kotlinx.android.synthetic.main.sc_activity_loading.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 上传视频的加载页
 */
class CertLoadingActivity: BaseActivity(){

    private val uploadingVm: VideoUploadingVm by lazy {
        ViewModelProviders.of(this).get(VideoUploadingVm::class.java)
    }

    private var dialog: Dialog? = null

    private var filePath: String? = null
    private var plateNum: String? = null

    private val handler = Handler()

    /**
     * Seconds left on the countdown. It ends at -1 after a timeout. A value of zero or less from
     * the intent skips the countdown and shows a fixed title instead.
     */
    private var waitSeconds = DEFAULT_WAIT_SECONDS

    private var intervalMs = DEFAULT_INTERVAL_MS

    /**
     * Runs once a second. It shows the count and reposts itself while the count is above zero. At
     * zero it stops the upload and opens the result page with code 997. The decrement comes after
     * the check, so with 10 the text runs from 10 down to 0: eleven ticks over about ten seconds.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            tvTips.text = "上传中请等待（${waitSeconds}s）..."
            if (waitSeconds > 0) {
                handler.postDelayed(this, 1000)
            } else {
                uploadingVm.stop(true)
                navigateToResult(false, getString(R.string.cert_timeout_title), "997")
            }
            waitSeconds--
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .statusBarColor(R.color.navigatorTextColor)
            .fitsSystemWindows(true)
            .init()

        filePath = intent.getStringExtra(FILE_PATH_KEY)
        plateNum = intent.getStringExtra(PLATE_NUM_KEY)
        waitSeconds = intent.getIntExtra(WAIT_TIME_KEY, DEFAULT_WAIT_SECONDS)
        intervalMs = intent.getLongExtra(INTERVAL_TIME_KEY, DEFAULT_INTERVAL_MS)

        // Both values are later dereferenced with !! and form the cache key, so without them
        // nothing is started.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(plateNum)) {
            finish()
            return
        }

        startUpload()
        bindCloseButton()
        observeUploadState()
        cacheFilePath()
    }

    private fun startUpload() {
        if (waitSeconds > 0) {
            handler.post(countdownRunnable)
        } else {
            tvTips.text = getString(R.string.cert_loading_title)
        }
        uploadingVm.setIntervalMs(intervalMs)
        uploadingVm.upload(this, filePath!!, plateNum!!)
    }

    private fun bindCloseButton() {
        ivClose.setOnClickListener { showCancelDialog() }
    }

    private fun observeUploadState() {
        uploadingVm.uploadState().observe(this, Observer { state ->
            if (state.isDone) {
                // Removing the pending tick here keeps the timeout from also opening a result page
                // after a done state has already opened one.
                navigateToResult(state.isSuccess, state.title, state.code)
                stopCountdown()
            }
        })
    }

    override fun onBackPressed() {
        showCancelDialog()
    }

    private fun stopCountdown() {
        handler.removeCallbacks(countdownRunnable)
    }

    /**
     * The dialog is built once and reused. Its confirm action clears the cache entry, deletes the
     * video file, posts CertFinishEvent with code 999 and closes without opening the result page.
     */
    private fun showCancelDialog() {
        if (dialog == null) {
            dialog = createDialog(
                getString(R.string.cert_exit_dialog_title),
                getString(R.string.cert_exit_dialog_content),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null,
                View.OnClickListener {
                    cacheUploadedFile(true)
                    EventBus.getDefault().post(CertFinishEvent(false, "999"))
                    finish()
                })
        }

        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * Clears the cached path but keeps the file. finish is posted rather than called directly, so
     * it runs on a later pass of the main loop, after startActivity has been issued.
     */
    private fun navigateToResult(success: Boolean, title: String?, code: String?) {
        cacheUploadedFile(false)
        val intent = Intent()
        intent.setClass(this, CertResultActivity::class.java)
        intent.putExtra(CertResultActivity.SUCCESS_KEY, success)
        intent.putExtra(CertResultActivity.TITLE_KEY, title)
        intent.putExtra(CertResultActivity.CODE_KEY, code)
        startActivity(intent)
        handler.post { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.sc_activity_loading
    }

    /**
     * Dismissing a showing dialog keeps its window from leaking. Removing the countdown stops
     * ticks from touching the views of a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
        stopCountdown()
        ImmersionBar.with(this)
            .destroy()
    }

    /**
     * Stores the video path under the key userId_digest(plateNum) in the risk-control data space.
     * Nothing is written if the user id, plate or path is empty.
     */
    private fun cacheFilePath() {
        val userId = AccountManager.getInstance().userInfo?.userId
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
            val key = "${userId}_${StringDigest.digest(plateNum!!)}"
            HelloCache.putString(
                key,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                filePath!!
            )
        }
    }

    /**
     * Overwrites the same key with an empty string. Only the cancel dialog passes true, which also
     * deletes the video file if it exists. Like cacheFilePath, this does nothing when any key part
     * or the path is empty.
     */
    private fun cacheUploadedFile(needRemoveFileAndCache: Boolean) {
        val userId = AccountManager.getInstance().userInfo?.userId
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
            val key = "${userId}_${StringDigest.digest(plateNum!!)}"
            HelloCache.putString(
                key,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                ""
            )
            if (needRemoveFileAndCache) {
                val file = File(filePath!!)
                if (file.exists())
                    file.delete()
            }
        }
    }

    companion object {
        const val DEFAULT_WAIT_SECONDS = 10
        const val DEFAULT_INTERVAL_MS = 3L
        const val FILE_PATH_KEY = "filePath"
        const val PLATE_NUM_KEY = "plateNum"
        const val WAIT_TIME_KEY = "waitTime"
        const val INTERVAL_TIME_KEY = "intervalTime"
    }
}
