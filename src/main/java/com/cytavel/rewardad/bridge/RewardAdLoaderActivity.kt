/*
 * Shows a loading dialog while a reward ad loads and plays, then closes itself. Launch intents
 * come from createIntent or from a deep link's query parameters via intentFromUri, and both carry
 * the same four extras that getExtendValue reads into a RewardAdSlot. The presenter is created
 * with the activity during construction and is released from both finish and onDestroy. Either ad
 * outcome hides the dialog and finishes, and the dialog's dismiss listener also finishes, so
 * cancelling the dialog with back press ends the activity as well.
 */
package com.cytavel.rewardad.bridge

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.rewardad.R
import com.cytavel.rewardad.RewardAdFactory
import com.cytavel.rewardad.RewardAdSlot
import com.cytavel.rewardad.ext.log
import com.cytavel.rewardad.presenter.RewardCallback
import com.cytavel.ui.app.dialog.HMUILoadingDialog

class RewardAdLoaderActivity : BaseActivity() {

    /**
     * Field initializers run at construction, before onCreate, so the presenter is bound to this
     * instance from the start.
     */
    private val presenter = RewardAdFactory.createPresenter(this)

    private var loadingDialog: Dialog? = null

    private fun showLoadingDialog() {
        // Built once and reused; later calls only show the existing dialog again.
        if (loadingDialog == null) {
            val builder = HMUILoadingDialog.Builder(this)
            builder.withTipWord("加载中...")
            loadingDialog = builder.create().apply {
                // Back press cancels it, which also dismisses it, while touches outside are
                // ignored.
                setCancelable(true)
                setCanceledOnTouchOutside(false)
                setOnCancelListener {
                    log("RewardAdLoaderActivity >> loading cancel!")
                }
                // Every dismissal, whether from back-press cancel or hideLoadingDialog, finishes the
                // activity, so closing the dialog always ends the loader.
                setOnDismissListener {
                    log("RewardAdLoaderActivity >> loading dismiss!")
                    finish()
                }
            }
        }
        loadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    fun getNativeContainer() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reward_ad_loader
    }

    override fun getExtendValue() {
        // Missing extras become empty strings, so the slot never receives null values.
        val taskCode = intent.getStringExtra(EXTRA_TASK_CODE) ?: ""
        val sceneNameEn = intent.getStringExtra(EXTRA_SCENE_NAME_EN) ?: ""
        val subSceneNameEn = intent.getStringExtra(EXTRA_SUB_SCENE_NAME_EN) ?: ""
        val platform = intent.getStringExtra(EXTRA_PLATFORM) ?: ""

        // Shown before loadAd so the dialog covers the whole time the ad is loading.
        showLoadingDialog()

        val slot = RewardAdSlot.Builder()
            .withTaskCode(taskCode)
            .withSceneNameEn(sceneNameEn)
            .withSubSceneNameEn(subSceneNameEn)
            .withPlatform(platform)
            .build()

        presenter.loadAd(slot, object : RewardCallback.RewardCallbackAdapter() {
            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
                hideLoadingDialog()
                finish()
            }

            // Both outcomes close the loader the same way, whether or not the video rewarded.
            override fun onRewardStateChanged(rewarded: Boolean) {
                super.onRewardStateChanged(rewarded)
                hideLoadingDialog()
                finish()
            }
        })
    }

    override fun finish() {
        overridePendingTransition(-1, -1)
        super.finish()
        presenter.release()
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        overridePendingTransition(-1, -1)

        // Full screen with a transparent status bar and content not fitted to system windows, so
        // the loader draws over the entire screen.
        ImmersionBar.with(this)
            .fullScreen(true)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .keyboardEnable(false).init()

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    companion object LaunchHelper {
        private const val EXTRA_TASK_CODE = "taskCode"
        private const val EXTRA_SCENE_NAME_EN = "sceneNameEn"
        private const val EXTRA_SUB_SCENE_NAME_EN = "subSceneNameEn"
        private const val EXTRA_PLATFORM = "platform"

        fun createIntent(
            context: Context,
            sceneNameEn: String,
            subSceneNameEn: String,
            taskCode: String,
            platform: String
        ): Intent {
            return Intent(context, RewardAdLoaderActivity::class.java).apply {
                putExtra(EXTRA_TASK_CODE, taskCode)
                putExtra(EXTRA_SCENE_NAME_EN, sceneNameEn)
                putExtra(EXTRA_SUB_SCENE_NAME_EN, subSceneNameEn)
                putExtra(EXTRA_PLATFORM, platform)
            }
        }

        /**
         * 不校验域名，仅校验 path。
         */
        fun isRewardVideoPath(path: String): Boolean {
            // Exact string match only; for example "/reward_ad/reward_video/" with a trailing
            // slash returns false.
            return "/reward_ad/reward_video" == path
        }

        fun intentFromUri(context: Context, intent: Intent): Intent? {
            // Returns null when the incoming intent has no data URI; absent parameters become
            // empty strings, so "?taskCode=a" gives taskCode "a" and the other three empty.
            val data = intent.data ?: return null
            val taskCode = data.getQueryParameter(EXTRA_TASK_CODE) ?: ""
            val sceneNameEn =
                data.getQueryParameter(EXTRA_SCENE_NAME_EN) ?: ""
            val subSceneNameEn =
                data.getQueryParameter(EXTRA_SUB_SCENE_NAME_EN) ?: ""
            val platform = data.getQueryParameter(EXTRA_PLATFORM) ?: ""
            return Intent(context, RewardAdLoaderActivity::class.java).apply {
                putExtra(EXTRA_TASK_CODE, taskCode)
                putExtra(EXTRA_SCENE_NAME_EN, sceneNameEn)
                putExtra(EXTRA_SUB_SCENE_NAME_EN, subSceneNameEn)
                putExtra(EXTRA_PLATFORM, platform)
            }
        }
    }}
