/*
 * Hosts an H5 page inside the fl_url frame, using a web view the BiFrost service creates
 * asynchronously. Creating the view registers this fragment as a login observer and starts the
 * load. The callback puts the web content into the frame and keeps the delegate for later reloads.
 * The page reloads when the fragment is shown with a new url argument, and on logout. The observer
 * is removed when the view is destroyed.
 */
package com.alnovel.business.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router
import com.alnovel.business.main.vm.DriverAuthViewModel
import com.alnovel.business.url.H5UrlHelper
import com.alnovel.business.util.appendParams

/**
 * 司机认证入口页
 */
class DriverAuthMainFragment : BaseFragment(), AccountService.LoginObserver {

    /**
     * Last URL chosen by getUrl; onFragmentShow compares the url argument with it to decide
     * whether to reload.
     */
    var authUrl: String? = null

    val accountService by lazy {
        Router.getService(AccountService::class.java)
    }

    val viewModel by lazy {
        // A custom factory is needed to pass mActivity to the view model's constructor.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return DriverAuthViewModel(mActivity) as T
            }

        }).get(DriverAuthViewModel::class.java)
    }

    override fun getContentViewId(): Int = R.layout.driver_main_fragment_auth

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    private fun initObserver() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //登录监听
        accountService?.registerObserver(this)
        loadMpaas()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        val url = arguments?.getString("url")
        // For example, if authUrl is "a" and the argument is "b", the page reloads; getUrl then
        // sets authUrl to "b", so later shows do not reload again. A missing or empty argument
        // never reloads.
        if (!url.isNullOrEmpty() && authUrl != url) {
            reLoadUrl()
        }
    }

    private fun loadMpaas() {
        val iBiFrostService = BiFrostServiceManager.getBiFrostService()
        iBiFrostService?.openH5Async(mActivity,
                getUrl(),
                null,
                null,
                { delegate: IBifrostWebViewDelegate ->
                    val contentView = delegate.getContentView()
                    // With no content view, the frame is left as it is, but the delegate is still
                    // kept.
                    if (contentView != null) {
                        // The frame is cleared first so that views from earlier loads do not pile
                        // up.
                        view?.findViewById<FrameLayout>(R.id.fl_url)?.removeAllViews()
                        view?.findViewById<FrameLayout>(R.id.fl_url)?.addView(contentView)
                    }
                    // Until this callback runs, webDelegate is null and reLoadUrl does nothing.
                    webDelegate = delegate
                }, { exception: Exception ->
            UbtTracker.getInstance().track(
                    CustomUbtEvent("DriverAuthMainFragment_pageError", "ecoexpress").apply {
                        // On failure, only a tracking event with the exception message is
                        // recorded.
                        putBusinessInfo("message", exception.message)
                    })
        })

    }

    fun getUrl(): String {
        // takeUnless maps an empty string to null, so a missing or empty url both use the default
        // page.
        var loadUrl = (arguments?.getString("url").takeUnless { it?.isEmpty() ?: true })
        authUrl = loadUrl
        if (loadUrl == null) {
            loadUrl = H5UrlHelper.getHitchDriverApplyUrl("v2/audit")
            authUrl = loadUrl.appendParams(arrayListOf<Pair<String, String?>>().also {
                // bizScene comes from the "bizScreen" argument set by newInstance, or "201" if it
                // is absent. entranceType is added only when it is present.
                it.add("bizScene" to (arguments?.getString("bizScreen", "201") ?: "201"))
                arguments?.getString("entranceType")?.let {
                    it1 -> run {
                        it.add("entranceType" to it1)
                    }
                }
            })
            loadUrl = authUrl
        }
        return loadUrl!!
    }

    var webDelegate: IBifrostWebViewDelegate? = null

    fun reLoadUrl() {
        webDelegate?.loadUrl(getUrl())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onViewCreated.
        accountService?.unregisterObserver(this)
    }

    override fun onLoginCancel() {
    }

    override fun onLoginSuccess() {
    }

    override fun onLogout() {
        reLoadUrl()
    }

    override fun onLoginFailure() {
    }

    companion object {
        fun newInstance(bizScreen: String, containerType: Int = 0) = DriverAuthMainFragment().apply {
            arguments = Bundle().apply {
                putString("bizScreen", bizScreen)
                putInt("containerType", containerType)
            }
        }
    }

}
