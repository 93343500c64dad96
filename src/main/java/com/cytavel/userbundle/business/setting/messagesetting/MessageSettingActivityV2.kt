/*
 * Shows grouped push settings from MessageSettingPresenter in a RecyclerView under a
 * MessagePushViewV2 header. When the user leaves, it returns the entries left closed to the
 * launching page. Loaded groups are kept in settingGroups. The reset action changes those model
 * objects in place, so saveAndFinish reads whatever state they end in. Leaving by back, by the top
 * bar, or because onResume finds notifications off all goes through saveAndFinish.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.setting.messagesetting.adapter.MessageSettingAdapter
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingContract
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenter
import com.cytavel.userbundle.business.setting.messagesetting.tracking.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessagePushViewV2
import com.cytavel.atlas.utils.NotificationUtils

/**
 * 消息推送
 */

class MessageSettingActivityV2 : BaseBackActivity(), MessageSettingContract.MessageSettingView {
    companion object {
        @JvmStatic
        fun launch(context: Activity) {
            val intent = Intent(context, MessageSettingActivityV2::class.java)
            // Uses request code 2; the launching page's onActivityResult does not check it.
            context.startActivityForResult(intent, 2)
        }
    }

    private var recyclerView: RecyclerView? = null
    private var headerView : MessagePushViewV2? = null
    private var adapter: MessageSettingAdapter? = null

    /**
     * Null until the first non-empty load arrives.
     */
    private var settingGroups : List<UserCapsuleMessageSettingsModel>? = null

    private val presenter by lazy {
        MessageSettingPresenter(this, this)
    }

    override fun getExtendValue() {
        super.getExtendValue()
        MessageSettingTracker.trackPushPageView()
        bindViews()
        // The presenter answers through onSettingsLoaded.
        presenter.loadSettings()

    }

    override fun onSettingsLoaded(settings: List<UserCapsuleMessageSettingsModel>?) {
        // A null or empty answer is ignored, keeping earlier groups and adapter data.
        if (settings.isNullOrEmpty()) return
        settingGroups = settings
        adapter?.setNewData(settings)

    }


    private fun bindViews() {
        recyclerView = findViewById(R.id.rv_push_setting)
        headerView = MessagePushViewV2(this)
        adapter = MessageSettingAdapter(this)
        // Confirm resets every group and then shows a toast; cancel does nothing.
        headerView?.setCallback(object : MessageNotificationDialogView.OnClickCallback {
            override fun onClickConfirm() {
                onResetConfirmed()
                HMUIToast.toast(this@MessageSettingActivityV2, resources.getString(R.string.mt_message_setting_reset))
            }

            override fun onClickCancel() {
            }

        })
        // The header is attached before the adapter is given to the RecyclerView.
        headerView?.let {
            adapter?.setHeaderView(it)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
        val topBar = findViewById<TopBar?>(R.id.top_bar)
        topBar?.setOnLeftClickListener {
            saveAndFinish()
        }

    }

    private fun onResetConfirmed() {
        // Every entry in groups marked isNotImportant is closed, and every entry in all other
        // groups is opened. A null capsuleGroup is skipped, and setNewData is called again so the
        // list redraws.
        settingGroups?.forEach{ setting ->
            when {
                //不重要的消息全部关闭
                setting.isNotImportant -> setting.capsuleGroup?.forEach {
                    it.setStatusClose()
                }
                //其他所有消息都打开
                else -> setting.capsuleGroup?.forEach {
                    it.setStatusOpen()
                }
            }
        }
        adapter?.setNewData(settingGroups)
    }

    override fun onBackPressed() {
        saveAndFinish()
        super.onBackPressed()
    }

    private fun saveAndFinish() {
        val intent = Intent()
        // With no groups loaded, the intent carries no extra. The caller's getStringExtra then
        // gives null, and it saves nothing.
        settingGroups?.let {
            val closeSetting = mutableListOf<CapsuleMessageSettingsModel>()
            // Closed entries from every group are collected into one flat list. An empty list is
            // written as "[]", which the caller still parses and saves.
            it.forEach { group ->
                group.capsuleGroup?.forEach { setting ->
                    if(setting.isStatusClose()) {
                        closeSetting.add(setting)
                    }
                }
            }
            val settings = Gson().toJson(closeSetting)
            intent.putExtra("UserCapsuleMessageSettings", settings)
        }

        setResult(Activity.RESULT_OK, intent)
        MessageSettingTracker.trackPushPageViewOut()
        finish()
    }

    fun doNothing() {}


    override fun getLayoutId() = R.layout.mt_activity_message_setting_v2

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // If notifications are off on return, the page leaves at once with its current closed
        // settings.
        if(!NotificationUtils.isEnabled(this)) {
            saveAndFinish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the header view once the activity is destroyed.
        if(headerView != null) {
            headerView = null
        }
    }
}
