/*
 * Shows the update prompt built from the serialized UpdateInfo: title, description, action button
 * text, and a close button that is hidden for forced updates. Setup measures the screen first,
 * then fills the views and caps the text area at 60 percent of screen height, then wires the
 * buttons. The update button installs a complete cached file directly or, given network access,
 * asks mDownload to start downloading. downFinish later turns the button into an install action.
 */
package com.cytavel.versionupdate.view.fragment

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.cytavel.versionupdate.R
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.NoDoubleClickListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_update_dialog.*
import java.io.File

class UpdateDialogFragment : BaseDialogFragment() {

    private var mUpdateInfo: UpdateInfo? = null
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0
    private val point: Point by lazy {
        Point()
    }

    private val appConfig = InitDataHolder.appConfig

    override fun getLayoutId(): Int {
        return R.layout.fragment_update_dialog
    }

    private fun adjustTextHeight() {
        // The whole content is measured against the screen-size AT_MOST specs, so it and its
        // children get measured heights, which getViewHeight then reads.
        versionBgLayout.measure(mScreenWidth, mScreenHeight)
        val height: Int = versionBgLayout.measuredHeight
        val layoutHeight: Int = (point.y * 0.6).toInt()
        // Only over-tall content is capped. For example, a screen height of 2000 gives a cap of
        // 1200; content measuring 1500 with 300 px of image, title, button and close icon sets the
        // scroll view to 900, while content of 1000 keeps its layout.
        if (height > layoutHeight) {
            val layoutParams = versionScrollView.layoutParams
            layoutParams.height = layoutHeight - getViewHeight(versionTopIv) - getViewHeight(versionTitleTv) - getViewHeight(versionUpdateTv) - getViewHeight(versionCloseIv)
        }
    }

    /**
     * 获取控件的高度，如果有上下边距也会自动计算在内
     *
     * @param view controlView
     * @return height
     */
    private fun getViewHeight(view: View): Int {
        var height = 0
        // GONE views add nothing, and margins count only under RelativeLayout params; any other
        // params type also yields 0.
        if (view.visibility != View.GONE) {
            val layoutParams = view.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                height += view.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
            }
        }
        return height
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            mUpdateInfo = bundle.getSerializable("key_update_entity") as UpdateInfo
            mUpdateInfo?.let {
                // Screen info must come first, since initUpdateInfo ends with adjustTextHeight,
                // which reads point and the measure specs.
                initScreenInfo()
                initUpdateInfo()
                initListeners()
            }
        }

        // Without a bundle there is nothing to show, so the host activity is closed.
        if (bundle == null) {
            activity?.finish()
        }
    }

    override fun initView(rootView: View) {

    }

    private fun initListeners() {
        versionCloseIv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
                activity?.finish()
                InitDataHolder.defaultUpdateUIConfig.closeBtnListener?.onClick(mUpdateInfo)
            }

        })
        versionUpdateTv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // A fully downloaded, non-empty cached file is installed straight away, and the
                // network is not checked.
                if (appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
                    val downLoadInfo = AppUpdateDownLoadManager.downLoader.getDownloadCache(mUpdateInfo!!)
                    if (downLoadInfo != null && downLoadInfo.downloadLength == downLoadInfo.totalLength && File(downLoadInfo.sdCardFile).exists() && File(downLoadInfo.sdCardFile).length() > 0) {
                        UpdateUtils.installApk(activity, downLoadInfo.sdCardFile)
                        return
                    }
                }
                // With no network, the error is reported through UpdateUtils with code 2002 and no
                // download starts; otherwise the update listener runs before mDownload starts.
                if (UpdateUtils.checkNetwork(context)) {
                    InitDataHolder.defaultUpdateUIConfig.updateBtnListener?.onClick(mUpdateInfo)
                    mDownload?.startDownload()
                } else {
                    UpdateUtils.onUpdateError(2002)
                }
            }

        })
    }

    private fun initScreenInfo() {
        activity?.windowManager?.defaultDisplay?.getSize(point)
        // AT_MOST specs let content be measured up to, but not beyond, the screen size taken from
        // point.
        mScreenWidth = View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST)
        mScreenHeight = View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST)
    }

    /**
     * 初始化更新的信息
     */
    private fun initUpdateInfo() {
        versionUpdateTv.text = appConfig.textConfig.updateText ?: getString(R.string.update_sdk_immediate_update_btn)
        // A topImgResId of 0 means none was configured, so the bundled top image is used.
        versionTopIv.setImageResource(if (appConfig.textConfig.topImgResId != 0)
            appConfig.textConfig.topImgResId
        else
            R.drawable.update_sdk_top_bg)
        // This is the same completeness check as the update button's, so the label reads as
        // install exactly when a click would install the cached file.
        if (appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
            val downLoadInfo = AppUpdateDownLoadManager.downLoader.getDownloadCache(mUpdateInfo!!)
            if (downLoadInfo != null && downLoadInfo.downloadLength == downLoadInfo.totalLength && File(downLoadInfo.sdCardFile).exists() && File(downLoadInfo.sdCardFile).length() > 0) {
                versionUpdateTv.text = appConfig.textConfig.installUpdateText
                        ?: getString(R.string.update_sdk_install_update_btn)
            }
        }
        versionDescTv.text = mUpdateInfo!!.desc
        versionTitleTv.text = appConfig.textConfig.updateTitleText
                ?: getString(R.string.update_sdk_version_update_title)
        //1.判断是否强制更新, 如果是的话, 那么版本号下面的关闭按钮隐藏
        val width: Int = if (mUpdateInfo != null && !mUpdateInfo!!.isForce) View.VISIBLE else View.GONE
        versionCloseIv.visibility = width
        // 无论是否是强制更新都要调整文本区域高度
        adjustTextHeight()
    }

    override fun downFinish(filePath: String) {
        versionUpdateTv.text = appConfig.textConfig.installUpdateText
                ?: getString(R.string.update_sdk_install_update_btn)
        // This replaces the NoDoubleClickListener, so after a finished download each click
        // installs filePath directly, without the cache or network checks.
        versionUpdateTv.setOnClickListener {
            UpdateUtils.installApk(InitDataHolder.context!!.applicationContext, filePath)
        }
    }
}
