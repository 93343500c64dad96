/*
 * Hosts the recharge record screen and needs no extras. In getExtendValue it loads a remote back
 * icon, makes tapping that icon finish the activity, and launches the record fragment into the
 * container. It keeps a typed reference to that fragment.
 */
package com.hello.skrecharge.business.record

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher

import org.jetbrains.anko.startActivity

class RechargeRecordActivity: BaseActivity() {


    companion object {
        /**
         * A null context skips the launch silently.
         */
        fun startRechargeRecord(context: Context?) {
            context?.startActivity<RechargeRecordActivity>()
        }
    }

    private var recordFragment: RechargeRecordFragment ?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_record_fragment
    }

    override fun getExtendValue() {
        super.getExtendValue()
        Glide.with(this).load("https://resource.assets.example/ic_sk_hzk_back.png").into(findViewById<ImageView>(
            R.id.ivTopBack
        ))
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener {
            finish()
        }
        // The returned fragment is cast to RechargeRecordFragment so it can be held in
        // recordFragment.
        recordFragment = FragmentLauncher.launch(
                this,
                supportFragmentManager,
                R.id.framelayoutContainer,
                RechargeRecordFragment::class.java,
                false
        ) as RechargeRecordFragment
    }

    fun reloadData() {
    }

}
