package com.cytavel.allpay.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.base.mvp.presenter.Presenter

/**
 * 支付模块页面基类：getLayoutId 为 0 时不设置布局（透明的过渡页）
 */
abstract class AllPayBaseActivity : AppCompatActivity() {

    private val presenters = mutableListOf<Presenter>()

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        initViews()
        initData()
    }

    open fun initViews() {}

    protected open fun initData() {}

    /** 绑定页面的 presenter，页面销毁时一并销毁 */
    protected fun attach(presenter: Presenter) {
        presenters.add(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenters.forEach { it.onDestroy() }
        presenters.clear()
    }
}
