package com.cytavel.allpay.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 支付模块页面基类：getLayoutId 为 0 时不设置布局（透明的过渡页）
 */
abstract class AllPayBaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        initViews()
    }

    open fun initViews() {}
}
