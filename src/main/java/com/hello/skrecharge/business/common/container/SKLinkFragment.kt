/*
 * Hosts an H5 page inside a fragment. initView binds the shadow layout and asks H5PageCreator to
 * open a hybrid page into its top and bottom containers. It then loads the subclass's getPageUrl
 * after resolving it for the environment. The created page is stored in hybridPage, so the back,
 * visibility and activity-result methods do nothing until that callback has run. Page callbacks
 * only set flags, and a page error disables H5 back handling for the fragment's lifetime, since
 * nothing resets shouldDisableBack.
 */
package com.hello.skrecharge.business.common.container

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.digital.web.H5PageCreator
import com.cytavel.digital.web.H5PageListener
import com.cytavel.gateway.GatewayRouter
import com.cytavel.skrecharge.common.R
import com.cytavel.skrecharge.common.databinding.SkFragmentShadowBinding

/**
 * H5容器基类Fragment
 */
abstract class SKLinkFragment : BaseFragment(), H5PageListener {

    private lateinit var binding: SkFragmentShadowBinding
    private var hybridPage: IBifrostWebViewDelegate? = null
    private var pageFinished: Boolean = false
    // 控制 canHandleBack() 的返回值
    private var shouldDisableBack: Boolean = false

    /**
     * 获取页面加载的URL地址
     */
    abstract fun getPageUrl(): String

    /**
     * 根据gateway配置动态解析URL中的/fat占位符
     * @param pageUrl 包含/fat前缀的URL
     * @return 替换后的URL
     */
    fun resolveUrl(pageUrl: String): String {
        // Example: with environment "uat", ".../fat/latest/index.html" becomes
        // ".../uat/latest/index.html", while "pro" drops the segment, giving
        // ".../latest/index.html"; replace changes every "/fat" occurrence, not just the first.
        val environment = GatewayRouter.getInstance().environment
        return when (environment) {
            "pro" -> pageUrl.replace("/fat", "")
            else -> pageUrl.replace("/fat", "/$environment")
        }
    }

    /**
     * 获取页面名称
     */
    abstract fun getPageName(): String

    /**
     * 页面加载完成回调
     */
    override fun onPageFinished() {
        this.pageFinished = true
    }

    /**
     * 页面出错后不再允许H5返回
     */
    override fun onPageError() {
        shouldDisableBack = true
    }

    /**
     * 向H5页面发送前后台切换事件
     */
    fun dispatchVisibilityChange() {
        hybridPage?.loadUrl("javascript: document.dispatchEvent(new Event('visibilitychange'));")
    }

    /**
     * 检查H5页面是否可以回退处理返回键
     */
    fun canHandleBack(): Boolean {
        // After an error is reported, back presses are no longer routed to the WebView even if it
        // still has history.
        if (shouldDisableBack) return false
        return hybridPage?.canGoBack() ?: false
    }

    /**
     * 处理H5页面返回键导航
     */
    fun navigateBack() {
        hybridPage?.goBack()
    }

    /**
     * Fragment布局ID
     */
    override fun getContentViewId(): Int = R.layout.sk_fragment_shadow

    /**
     * 回退WebView直到无法继续返回
     */
    fun popAllWebPages() {
        // 循环返回直到到达栈底
        while (hybridPage?.canGoBack() == true) {
            hybridPage?.goBack()
        }
    }

    /**
     * 子类可重写实现自定义逻辑
     */
    open fun onWebPageReady() {
    }

    /**
     * 初始化视图组件
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // 根布局不是LinearLayout时，取第一个LinearLayout子View作为绑定根
        var entry = view
        // Only direct children are checked and the first LinearLayout wins; a view that is not a
        // ViewGroup is bound as it is.
        if (view !is LinearLayout && view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (view.getChildAt(i) is LinearLayout) {
                    entry = view.getChildAt(i) as LinearLayout
                    break
                }
            }
        }

        // Throws if the fragment was given no view, since entry starts as that view.
        binding = SkFragmentShadowBinding.bind(entry!!)

        activity?.let {
            H5PageCreator.openHybridPage(
                it,
                binding.topContainer,
                binding.bottomContainer,
                this
            ) { h5Page ->
                val realUrl = resolveUrl(getPageUrl())
                h5Page.loadUrl(realUrl)
                hybridPage = h5Page
            }
        }
    }

    /**
     * 处理Activity结果回调
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hybridPage?.handleOnActivityResult(requestCode, resultCode, data)
    }
}
