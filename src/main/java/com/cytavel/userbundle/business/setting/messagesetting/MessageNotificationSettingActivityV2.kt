/*
 * Shows whether the app may post notifications, lists the per-message settings the presenter
 * supplies, and hands the closed ones back to the caller. getExtendValue reads the system
 * notification flag, wires the views and listeners, draws the status text and starts the
 * presenter. The presenter answers through onSettingsLoaded. The cached appEnabled flag drives
 * both the status text and what a tap on the switch row does. onResume re-reads that flag so
 * changes made in system settings show on return. Results from the detail page come back as JSON
 * in onActivityResult and go to presenter.saveSettings.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.NotificationSettingContract
import com.cytavel.userbundle.business.setting.messagesetting.presenter.SettingsPresenter
import com.cytavel.userbundle.business.setting.messagesetting.tracking.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageAppStatusViewV2
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2
import com.cytavel.atlas.utils.NotificationUtils
import com.yanzhenjie.permission.AndPermission
import java.util.Calendar

/**
 *通知设置 新版
 */
class MessageNotificationSettingActivityV2 : BaseBackActivity(), NotificationSettingContract.NotificationSettingView {

    companion object {
        @JvmStatic
        fun launch(activity: Activity?) {
            activity?.let {
                val intent = Intent(it, MessageNotificationSettingActivityV2::class.java)
                // Uses request code 1 and does nothing when activity is null.
                it.startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * Time of the last accepted switch-row tap, used by isDoubleClick; it starts at 0, so the
     * first tap passes.
     */
    private var lastClickTime: Long = 0
    private var tipView : TextView? = null
    private var statusView : TextView? = null
    private var closeIcon : ImageView? = null
    private var openIcon : ImageView? = null
    private var switchLayout : RelativeLayout? = null
    private var listContainer : LinearLayout? = null

    /**
     * Created on first access, which is presenter.start() in getExtendValue.
     */
    private val presenter by lazy {
        SettingsPresenter(this, this)
    }

    /**
     * Nullable, and every check compares it with true, so null is handled as disabled. It is
     * refreshed from NotificationUtils in getExtendValue and onResume.
     */
    private var appEnabled: Boolean? = true

    /**
     * Last non-empty list passed to onSettingsLoaded; saveResultAndFinish builds the result from
     * it.
     */
    private var settingsList : List<CapsuleMessageSettingsModel>? = null

    override fun getExtendValue() {
        super.getExtendValue()
        // Read before initViews so the first status text matches the system state.
        appEnabled = NotificationUtils.isEnabled(this)
        MessageSettingTracker.trackPageView()
        // bindViews must run before bindListeners, which attaches listeners only to the views
        // found there; a missing view simply gets no listener.
        bindViews()
        bindListeners()
        initViews()
        presenter.start()
    }

    private fun bindViews() {
        tipView = findViewById(R.id.rl_switch_tip)
        closeIcon = findViewById(R.id.btn_close_app)
        openIcon = findViewById(R.id.btn_open_app)
        switchLayout = findViewById(R.id.rl_setting_switch)
        statusView = findViewById(R.id.tv_app_switch_status)
        listContainer = findViewById(R.id.container_notification_setting)

        val topBar = findViewById<TopBar>(com.cytavel.userbundle.R.id.top_bar)
        topBar?.setOnLeftClickListener { onLeftClick() }
    }

    private fun bindListeners() {
        tipView?.let {
            it.setOnClickListener { openHelpPage() }
        }
        closeIcon?.let {
            it.setOnClickListener { onCloseAppClick(it) }
        }
        openIcon?.let {
            it.setOnClickListener { onOpenAppClick(it) }
        }
        switchLayout?.let {
            it.setOnClickListener { onSwitchClick(it) }
        }
    }

    private fun initViews() {
        updateTipText()
        updateStatusText()
    }

    private fun updateTipText() {
        val tipString = resources.getString(R.string.mt_setting_message_notification_tip)

        val tipSpan = SpannableString(tipString)

        // Colours only characters 24 through 27, since the end index is exclusive. If the string
        // changes, this range must follow it, and a string shorter than 28 characters makes
        // setSpan throw.
        tipSpan.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.mt_lib_e5702b)), 24, 28,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        tipView?.text = tipSpan
    }

    private fun updateStatusText() {
        val statusString: SpannableString
        if (appEnabled == true) {
            statusString = SpannableString(resources.getString(R.string.mt_setting_message_switch_open).toString())

        } else {
            statusString = SpannableString(resources.getString(R.string.mt_setting_message_switch_close).toString())
            // In the closed state, only the first three characters (indices 0 to 2) are coloured.
            statusString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.mt_lib_e5702b)), 0,
                3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Runs on every call, so an exposure is tracked at start-up and again on each onResume.
        MessageSettingTracker.trackSettingExpose(resources.getString(R.string.mt_setting_message_click_switch), getSwitchState())
        statusView?.text = statusString
    }

    private fun getSwitchState(): String {
        return if (appEnabled == true) "open" else "close"
    }

    private fun onCloseAppClick(view: View) {
        MessageSettingTracker.trackNotOpeningClick()
        val title = resources.getString(R.string.mt_app_notification_status_dialog_title)
        val content = getString(R.string.mt_app_notification_status_dialog_close_tip)
        showStatusDialog(title, content, R.drawable.mt_setting_message_close)
    }

    private fun onOpenAppClick(view: View) {
        MessageSettingTracker.trackOpeningClick()
        val title = resources.getString(R.string.mt_app_notification_status_dialog_open_title)
        val content = getString(R.string.mt_app_notification_status_dialog_open_tip)
        showStatusDialog(title, content, R.drawable.mt_setting_message_open)
    }

    private fun onSwitchClick(view: View) {
        // Taps within 500 ms of the last accepted tap are dropped.
        if (!isDoubleClick()) {
            // When enabled, this opens the per-message page. When disabled, it opens the system
            // settings screen, and onResume picks up any change when the user comes back.
            if (appEnabled == true) {
                openMessageSettingPage()
                MessageSettingTracker.trackSettingClick(resources.getString(R.string.mt_setting_message_click_switch), getSwitchState())
            } else {
                // 打开系统权限设置页
                AndPermission.with(this)
                    .runtime()
                    .setting()
                    .start()
            }
        }
    }

    /**
     * 消息详细设置
     */
    private fun openMessageSettingPage() {
        // Its result returns through onActivityResult under the UserCapsuleMessageSettings extra.
        MessageSettingActivityV2.launch(this)
    }

    /**
     * 消息设置说明
     */
    private fun openHelpPage() {
        MessageSettingTracker.trackSettingCaseClick()
        // Opens the help page in-app through UrlRouter, titled with the notification title string.
        UrlRouter.with(this)
                .setTitle(getString(R.string.mt_setting_message_notification_title))
                .setUrl("https://m.service.example/mf/spa/message-setting/latest/index.html")
                .start()
    }

    private fun ignoreClick(view: View) {}

    /**
     * 自定义一个暂时不使用的activity方法
     */
    fun doNothing() {}

    private fun onLeftClick() {
        saveResultAndFinish()
    }

    override fun getLayoutId(): Int = R.layout.mt_activity_message_notification_setting_v2

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    /**
     * lastClickTime moves only on accepted taps. Example: taps at 10000, 10400 and 10600 ms. The
     * second is dropped (400 ≤ 500), and the third passes because it comes 600 ms after 10000.
     */
    private fun isDoubleClick(): Boolean {
        val time = Calendar.getInstance().timeInMillis
        if (time - lastClickTime <= 500) {
            return true
        }
        lastClickTime = time
        return false
    }

    /**
     * The title argument heads the dialog, while the mt_title_i_know string goes into the button
     * config. content and type fill the MessageAppStatusViewV2 body.
     */
    private fun showStatusDialog(title: String, content: String, type: Int) {
        val config = IDialogContentProvider.DialogConfig()
        config.title = resources.getString(R.string.mt_title_i_know)
        config.contentTextSize = 16
        config.buttonType = 0
        config.closeListener = View.OnClickListener { view -> ignoreClick(view) }
        val view = MessageAppStatusViewV2(this)
        view.setupView(content, type)
        val builder = HMUIDialogHelperV2.ContentViewBuilder(this)
            .setTitle(title)
            .setContentView(view)
            .setButton(config)
            .setCancelable(true)
            .create()
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode and resultCode are not checked. Any returned Intent with a non-blank
        // UserCapsuleMessageSettings extra is parsed.
        when {
            data != null -> {
                val setting: String? = data.getStringExtra("UserCapsuleMessageSettings")
                if (!setting.isNullOrBlank()) {
                    try {
                        // The TypeToken keeps the List element type so Gson builds
                        // CapsuleMessageSettingsModel items.
                        val list = Gson().fromJson<List<CapsuleMessageSettingsModel>>(setting, object : TypeToken<List<CapsuleMessageSettingsModel>>() {}.type)
                        if (list != null) {
                            presenter.saveSettings(list)
                        }
                    } catch (e: Exception) {
                        // Malformed JSON is logged and dropped, and nothing is saved.
                        Logger2.e("Exception")
                    }
                }
            }
        }
    }

    override fun onSettingsLoaded(settings: List<CapsuleMessageSettingsModel>?) {
        // Clearing comes first, so a null or empty list leaves the container empty while
        // settingsList keeps its earlier value.
        listContainer?.removeAllViews()
        settings?.let {
            if (it.isEmpty()) return
            settingsList = it
            // size holds the last index, so the inclusive range covers every item; for example, 3
            // items give 0..2.
            var size = it.size - 1
            for (i in 0..size) {
                val settingView = MessageSettingItemViewV2(this)
                settingView.setupData(it[i], "TOAST")
                // Only the final row hides its divider line.
                if (i == it.size - 1) {
                    settingView.setLineGone()
                }
                MessageSettingTracker.trackSettingExpose(
                    pushKey = it[i].capsuleKey,
                    settingStatus = it[i].capsuleTypeStatus
                )
                listContainer?.addView(settingView)
            }
        }
    }

    private fun saveResultAndFinish() {
        val intent = Intent()
        // Only closed entries are returned, under UserCapsuleMessageSettingsList, which differs
        // from the key this page reads in onActivityResult. If no list was ever loaded, Gson
        // writes null as the string "null".
        val settings = Gson().toJson(settingsList?.filter { it.isStatusClose() })
        intent.putExtra("UserCapsuleMessageSettingsList", settings)
        setResult(Activity.RESULT_OK, intent)
        MessageSettingTracker.trackPageViewOut()
        finish()
    }

    override fun onBackPressed() {
        saveResultAndFinish()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Re-read so a change made in system settings updates the status text.
        appEnabled = NotificationUtils.isEnabled(this)
        updateStatusText()
    }
}
