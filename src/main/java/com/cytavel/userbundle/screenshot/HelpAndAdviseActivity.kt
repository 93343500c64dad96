/*
 * Help-and-advice screen with two entries. One opens customer service for the businessType from
 * the intent. The other opens a feedback web page whose URL depends on the current environment.
 * Both clicks are reported through UbtUtil, and each onStart records a page view. A local
 * broadcast with action "action.commit.suggest.success" closes the screen; its receiver is created
 * and registered in getExtendValue and unregistered in onDestroy. Callers launch the screen
 * through start, which puts the business type and image path into the intent extras.
 */
package com.cytavel.userbundle.screenshot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.user.service.UserServiceLocator
import com.cytavel.userbundle.R
import com.cytavel.userbundle.config.UserRequestConfig

class HelpAndAdviseActivity : BaseBackActivity() {

    /**
     * Starts at -1, but getExtendValue always overwrites it, with 0 when the extra is missing; it
     * is passed to openService on the resident service click.
     */
    private var businessType = -1
    /**
     * Read from the intent in getExtendValue; null when start was called without an image path.
     */
    private var imagePath: String? = null

    /**
     * Assigned in getExtendValue before it is registered; onDestroy unregisters this same
     * instance.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver

    override fun getTopBarId(): Int = R.id.hm_native_container

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    override fun getExtendValue() {
        super.getExtendValue()

        topBar.setOnLeftClickListener {
            finish()
        }
        
        businessType = intent.getIntExtra(BUSINESS_TYPE_KEY, 0)
        imagePath = intent.getStringExtra(IMAGE_PATH_KEY)
        // The broadcast's content is ignored, so any intent matching the registered action closes
        // the screen.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }
        findViewById<LinearLayoutCompat>(R.id.llResident)//常驻客服
            .setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(view: View) {
                    UserServiceLocator.getUserServices().customService.openService(this@HelpAndAdviseActivity, businessType)
                    UbtUtil.addPlatformClickBtn(
                        "APP_求助和建议页",
                        "APP_求助客服"
                    )
                }
            })

        findViewById<LinearLayoutCompat>(R.id.ll_suggest_advise)//我有建议
            .setOnClickListener(object : SafeClickListener() {
                override fun onNoDoubleClick(view: View) {
                    openSuggestionUrl()
                    UbtUtil.addPlatformClickBtn(
                        "APP_求助和建议页",
                        "APP_我有建议"
                    )
                }
            })
        // LocalBroadcastManager only delivers broadcasts sent through it inside this process, so
        // only in-app senders of this action close the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("action.commit.suggest.success")
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_help_advise_layout

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so coming back from the service or feedback screen records
        // another page view.
        UbtTracker.getInstance().track(PageViewEvent("平台", "APP_求助和建议页"))
    }

    /**
     * 获取反馈页面
     */
    private fun openSuggestionUrl() {
        val feedbackUrl = StringBuilder().apply {
            append("https://m.feedback.example/AppMySuggestionH5")
            val environment = UserRequestConfig.getInstance().getConfig().getEnvInfo().getEnvName()
            // Only pre, uat and fat add a path segment: for uat, "/uat" goes between
            // AppMySuggestionH5 and /latest, while any other environment name adds nothing.
            when (environment) {
                "pre", "uat", "fat" -> append("/").append(environment)
            }
            append("/latest/pr_index_home.html#/home")
        }.toString()
        if (!TextUtils.isEmpty(feedbackUrl)) {
            Log.e("zhhh", "advise feedbackUrl: $feedbackUrl")
            UrlRouter.with(this).url(feedbackUrl).start()
        }
    }
    
    companion object {
        private const val BUSINESS_TYPE_KEY = "business_type"
        private const val IMAGE_PATH_KEY = "image_path"
    
        /**
         * JvmStatic exposes start to Java as a static method; without JvmOverloads, Java callers
         * must pass all three arguments.
         */
        @JvmStatic
        fun start(context: Context, bizType: Int = 0, imagePath: String? = null) {
            val intent = Intent(context, HelpAndAdviseActivity::class.java)
            intent.putExtra(BUSINESS_TYPE_KEY, bizType)
            intent.putExtra(IMAGE_PATH_KEY, imagePath)
            context.startActivity(intent)
        }
    }
}
