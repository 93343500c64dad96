/*
 * Hosts the recharge result screen. A caller starts it with an order number in the intent extras.
 * In getExtendValue it loads a remote back icon, makes tapping that icon close the screen, and
 * places the result fragment into the container. The fragment reads the order number back out
 * using the shared key.
 */
package com.hello.skrecharge.business.recharge

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher

import org.jetbrains.anko.startActivity

class RechargeResultActivity: BaseActivity() {


    companion object {

        const val rechargeOrderNoKey = "recharge_order_no"

        /**
         * A null context makes this a no-op; otherwise the order number travels as a String extra
         * under rechargeOrderNoKey.
         */
        fun startRechargeResult(context: Context?, orderNo: String) {
            context?.startActivity<RechargeResultActivity>(
                    rechargeOrderNoKey to orderNo
            )
        }
    }

    private var resultFragment: RechargeResultFragment ?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_result_fragment
    }

    override fun getExtendValue() {
        super.getExtendValue()
        Glide.with(this).load("https://resource.assets.example/ic_sk_hzk_back.png").into(findViewById<ImageView>(
            R.id.ivTopBack
        ))
        // Tapping the back icon only finishes this activity.
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener {
            finish()
        }
        resultFragment = FragmentLauncher.launch(
                this,
                supportFragmentManager,
                R.id.framelayoutContainer,
                RechargeResultFragment::class.java,
                false
        ) as RechargeResultFragment
    }

    fun reloadData() {
    }

}
