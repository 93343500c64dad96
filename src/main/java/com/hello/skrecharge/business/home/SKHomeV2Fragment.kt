/*
 * Shows a home screen where the user enters a phone number and picks a top-up package from a
 * three-column grid, then places an order and hands it to a payment flow. initView binds the view,
 * registers for login and logout broadcasts and schedules the first grid fetch. Later fetches run
 * when the auth state changes. A tap must pass privacy, login and phone checks before submitOrder
 * asks the server for an order and starts payment with the returned numbers; a failed payment
 * closes that order. onDestroyView cancels pending fetches and releases the binding, adapter and
 * receiver, while the show and hide callbacks send page-view tracking.
 */
package com.hello.skrecharge.business.home

import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.skrecharge.business.common.init.AppInitHelper
import com.hello.skrecharge.business.common.net.SKNetApi
import com.hello.skrecharge.business.common.pay.PhoneTopupPayHelper
import com.hello.skrecharge.business.common.resource.RechargeH5Navigator
import com.hello.skrecharge.business.home.adapter.HomeNativePackageAdapter
import com.hello.skrecharge.business.home.databinding.SkFragmentHomeNativeBinding
import com.hello.skrecharge.business.home.goods.HomeGoodsSaleRemote
import com.hello.skrecharge.business.home.goods.HomeGoodsSaleSource
import com.hello.skrecharge.business.home.goods2.HomePackageItem
import com.hello.skrecharge.business.tracking.HomePageTracker
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.gateway.GatewayRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.Router
import com.caltalor.business.login.privacy.LoginFlowListener
import com.caltalor.business.login.privacy.LoginService
import com.caltalor.business.login.user.SKUserAuthEventReceiver
import com.caltalor.business.login.user.SKUserAuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implementing both listener interfaces lets the login module call onLoginFlow and the broadcast
 * receiver call onLogin and onLogout on this fragment.
 */
class SKHomeV2Fragment : BaseFragment(), LoginFlowListener, SKUserAuthEventReceiver.AuthEventListener {

    /**
     * Set in initView and cleared in onDestroyView, so every access goes through ?. and does
     * nothing once the view is gone.
     */
    private var binding: SkFragmentHomeNativeBinding? = null
    private var packageAdapter: HomeNativePackageAdapter? = null
    /**
     * Assigned in initView before the delayed first fetch starts, so loadPackageGrid always finds
     * it initialised.
     */
    private lateinit var packageRemote: HomeGoodsSaleSource
    private var authReceiver: SKUserAuthEventReceiver? = null
    private var loginService: LoginService? = null
    private var needsRefresh = false

    /**
     * Only the children of this job are cancelled, never the job itself, so scope can still launch
     * if the view is created again; SupervisorJob keeps one failed fetch from cancelling the
     * others.
     */
    private val job = SupervisorJob()
    /**
     * The Main dispatcher makes the adapter update after each fetch run on the UI thread.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)
    private var firstLoad = true

    override fun getContentViewId(): Int = R.layout.sk_fragment_home_native

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        Log.d(TAG, "SKHomeV2Fragment initView")

        // Bind against the first ConstraintLayout child when the root is only a wrapper.
        val content = rootView?.let { root ->
            when {
                root is ConstraintLayout -> root
                // For example, a FrameLayout root holding a Toolbar and then a ConstraintLayout
                // binds to the second child; if no child is a ConstraintLayout, the root itself is
                // bound.
                root is ViewGroup && root.childCount != 0 ->
                    (0 until root.childCount).map { root.getChildAt(it) }
                        .firstOrNull { it is ConstraintLayout } ?: root
                else -> root
            }
        }

        binding = content?.let { SkFragmentHomeNativeBinding.bind(it) }

        // All later uses go through ?., so without this service privacy reads as "none" and a
        // package tap returns without showing anything.
        loginService = Router.getService(LoginService::class.java)
        packageRemote = HomeGoodsSaleRemote(requireContext().applicationContext)

        // Pre-fills the input with the phone stored for the signed-in user.
        binding?.phoneInput?.setPhoneNumber(SKUserAuthManager.getInstance().getPhone())
        Glide.with(activity)
            .load("https://cdn.example/bg_hzk_new_home_top.png")
            .into(binding?.topBackground)

        reportPrivacyStatus()
        registerAuthReceiver()
        setupPackageGrid()

        // This runs on GlobalScope, but the fetch itself launches in scope; a fetch that starts
        // after onDestroyView has its result dropped while packageAdapter is null.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500L)
            loadPackageGrid()
        }
    }

    private fun setupPackageGrid() {
        val grid = binding?.packageGrid ?: return
        packageAdapter = HomeNativePackageAdapter { item -> onPackageClick(item) }
        // Three packages per row.
        grid.layoutManager = GridLayoutManager(context, 3)
        grid.adapter = packageAdapter
    }

    private fun loadPackageGrid() {
        reportPrivacyStatus()
        scope.launch {
            // Any exception from the fetch, including the cancellation thrown when onDestroyView
            // cancels the job's children, ends in onFailure and is only logged; the grid keeps its
            // previous items.
            runCatching { packageRemote.fetchPackageGrid() }
                .onSuccess { items ->
                    if (firstLoad) {
                        firstLoad = false
                    }
                    packageAdapter?.setItems(items)
                }
                .onFailure { e ->
                    Log.e(TAG, "loadPackageGrid failed", e)
                }
        }
    }

    private fun onPackageClick(item: HomePackageItem) {
        // The gates run in a fixed order: privacy consent, then login, then phone, then goods id.
        // Each failure stops with a prompt and never reaches the order request.
        if (loginService?.checkPrivacy(requireContext()) != true) {
            loginService?.showFragment(requireContext(), childFragmentManager)
            return
        }
        if (!SKUserAuthManager.getInstance().isLoggedIn()) {
            SKUserAuthManager.getInstance().navigateToLogin(requireContext())
            return
        }
        val phone = binding?.phoneInput ?: return
        if (!phone.validateAndShowError()) {
            toast(getString(R.string.sk_home_phone_invalid))
            return
        }
        val phoneNumber = phone.getDigits()
        // This length check still applies after the input's own validation passes, e.g. ten digits
        // still show the invalid-phone toast.
        if (phoneNumber.length != 11) {
            toast(getString(R.string.sk_home_phone_invalid))
            return
        }
        // A package without a goods id is refused locally, with the same toast as a failed order.
        if (item.goodsId.isBlank()) {
            toast(getString(R.string.sk_rc_order_failed))
            return
        }
        submitOrder(item, phoneNumber)
    }

    private fun submitOrder(item: HomePackageItem, phoneNumber: String) {
        // applyOrder takes a success callback, a failure callback that toasts the server message,
        // and a builder lambda that fills the request fields.
        SKNetApi.applyOrder(requireContext(), { data ->
            val orderNo = data?.orderNo ?: ""
            // A null response becomes an empty orderNo, so a missing response and a missing order
            // number both show the order-failed toast.
            if (orderNo.isBlank()) {
                toast(getString(R.string.sk_rc_order_failed))
                return@applyOrder
            }
            Log.d(TAG, "applyOrder success, payNo=${data?.payNo}")
            // The amount goes over as the string form of payAmount, paired with the payNo and
            // orderNo from this order response.
            PhoneTopupPayHelper.startPay(
                requireActivity(),
                item.payAmount.toString(),
                data!!.payNo!!,
                data.orderNo!!,
                object : PayCallback() {
                    override fun onSuccess(result: Map<String, Any>) {
                        super.onSuccess(result)
                        // The extra toast appears only when the gateway environment equals "fat";
                        // in every environment the result page then opens for this order.
                        if (GatewayRouter.getInstance().getEnvironment() == "fat") {
                            toast("success")
                        }
                        RechargeH5Navigator.openRechargeResult(
                            context,
                            data.orderNo
                        )
                    }

                    override fun onFail(code: Int, msg: String) {
                        super.onFail(code, msg)
                        // A failed payment closes the same order with the current token. Showing
                        // msg waits for the close request to finish, whether it succeeds or fails.
                        SKNetApi.closeOrder(
                            requireActivity(),
                            { toast(msg) },
                            { _, _ -> toast(msg) },
                            {
                                // The this. qualifier sets the request's field from the outer
                                // orderNo local of the same name; without it the line would assign
                                // the local to itself.
                                this.orderNo = orderNo
                                token = SKUserAuthManager.getInstance().getToken()
                            }
                        )
                    }
                }
            )
        }, { _, msg -> toast(msg) }, {
            // The request fields come from the tapped package and the typed phone, with the city
            // code and token read at the moment of submitting.
            phone = phoneNumber
            goodsId = item.goodsId
            programId = item.programId
            rechargeValue = item.rechargeValue
            payAmount = item.payAmount
            afterDiscountAmount = item.afterDiscountAmount
            couponCode = item.couponCode
            systemCode = "Zxh02"
            cityCode = LocationManager.getInstance().getCityCode()
            token = SKUserAuthManager.getInstance().getToken()
        })
    }

    private fun reportPrivacyStatus() {
        // Stores "none" when the fragment has no context or the login service is missing, as well
        // as when consent is absent.
        val hasPrivacy = if (context?.let { loginService?.checkPrivacy(it) } == true) "hasPrivacy" else "none"
        // The stored flag is rewritten before each fetch and on each login flow, so it follows the
        // latest consent state.
        SPUtils.getInstance("hzk_sp_file").put("hzk_sp_privacy", hasPrivacy)
    }

    private fun registerAuthReceiver() {
        // An existing receiver is reused; the listener is set again on every call.
        if (authReceiver == null) {
            authReceiver = SKUserAuthEventReceiver()
        }
        authReceiver!!.setListener(this)
        context?.let { ctx ->
            val filter = IntentFilter().apply {
                addAction("com.cytavel.sk.login_action")
                addAction("com.cytavel.sk.logout_action")
            }
            // Registration is local to the app process and covers both the login and logout
            // actions.
            LocalBroadcastManager.getInstance(ctx).registerReceiver(authReceiver!!, filter)
        }
    }

    override fun onLogin() {
        // The permission request runs only after a login, not after a logout.
        activity?.let { AppInitHelper.requestPermissions(it) }
        needsRefresh = true
        refreshHomeData()
    }

    override fun onLogout() {
        needsRefresh = true
        refreshHomeData()
    }

    /**
     * The grid is fetched again and the phone field is overwritten with the stored phone, so after
     * a logout the field takes whatever getPhone now returns.
     */
    private fun refreshHomeData() {
        loadPackageGrid()
        binding?.phoneInput?.setPhoneNumber(SKUserAuthManager.getInstance().getPhone())
        needsRefresh = false
    }

    override fun onLoginFlow() {
        reportPrivacyStatus()
    }

    fun onAuthCancel() {}

    override fun onDestroyView() {
        // Cancelling job's children first keeps pending fetches from reaching the adapter, which
        // is cleared just below.
        job.cancelChildren()
        binding = null
        packageAdapter = null
        // Unregistering needs a context; if the fragment is already detached, this step is
        // skipped.
        authReceiver?.let { rcv ->
            context?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(rcv)
            }
        }
        authReceiver = null
        // The base class runs its teardown only after this fragment's own cleanup.
        super.onDestroyView()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Paired with the page-view event in onFragmentShow, so each visible period gets an in and
        // an out event.
        UbtTracker.getInstance().track(HomePageTracker.buildPageViewOut())
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Re-applied on every show, so this transparent status bar with light icons holds whenever
        // the page comes back into view.
        ImmersionBar.with(requireActivity()).transparentStatusBar().fitsSystemWindows(false)
            .statusBarDarkFont(false).keyboardEnable(false).init()
        UbtTracker.getInstance().track(HomePageTracker.buildPageView())
    }

    companion object {
        private const val TAG = "SKHomeV2Fragment"
    }
}
