/*
 * Shows the recharge help screen. A back image loaded with Glide closes the activity when tapped,
 * and RechargeHelpFragment is placed into the fl_fragment container. start() opens the screen from
 * any non-null context.
 */
package com.hello.skrecharge.business.help

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher

import org.jetbrains.anko.startActivity

class RechargeHelpActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.sk_recharge_activity_help
    }

    override fun getExtendValue() {
        super.getExtendValue()

        // The same ImageView gets the remote image here and the click listener just below.
        Glide.with(this).load("https://resource.skrecharge.example/ic_sk_hzk_back.png").into(findViewById<ImageView>(R.id.tv_back_view))

        findViewById<ImageView>(R.id.tv_back_view).setOnClickListener {
            finish()
        }
        // The cast throws if FragmentLauncher returns anything other than a RechargeHelpFragment.
        helpFragment = FragmentLauncher.showFragment(
            this,
            supportFragmentManager,
            R.id.fl_fragment,
            RechargeHelpFragment::class.java,
            false
        )  as RechargeHelpFragment

    }

    fun release() {
    }

    private lateinit var helpFragment : RechargeHelpFragment

    companion object {
        /**
         * Because of the safe call, a null context does nothing.
         */
        fun start(context: Context?) {
            context?.startActivity<RechargeHelpActivity>()
        }
    }
}
