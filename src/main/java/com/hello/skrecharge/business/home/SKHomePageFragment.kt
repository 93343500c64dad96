/*
 * Shows the recharge home page as a list that the Lego engine builds from server data, and keeps
 * that list in step with login, privacy and payment state. initView binds the views, saves the
 * privacy status and listens for local login and logout broadcasts, then builds the engine after a
 * delay. Each data load passes through the callback's beforeCompose, which reads the first module
 * to hide the skeleton image, run a one-time credit check, sign the user out on write-off or start
 * a silent login. Action events from the engine reach onChanged, which opens dialogs, shows
 * payment results or sets the payment flag. Every reload goes through refresh, which does nothing
 * while payStatus is true.
 */
package com.hello.skrecharge.business.home

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.hello.skrecharge.R
import com.hello.skrecharge.business.common.dialog.DialogManager
import com.hello.skrecharge.business.common.dialog.SKAlertDialog
import com.hello.skrecharge.business.common.init.IPrivacyListener
import com.hello.skrecharge.business.common.init.IPrivacyService
import com.hello.skrecharge.business.common.init.PermissionManager
import com.hello.skrecharge.business.common.init.SchemeHelper
import com.caltalor.business.login.user.SKUserAuthEventReceiver
import com.caltalor.business.login.user.SKUserAuthManager
import com.hello.skrecharge.business.common.model.api.SKCheckCreditDataAction
import com.hello.skrecharge.business.common.model.entity.ProtocolResult
import com.hello.skrecharge.business.common.model.service.SKNetService
import com.hello.skrecharge.business.common.resource.NetHelper
import com.hello.skrecharge.business.common.resource.UbtHelper
import com.hello.skrecharge.business.home.enity.LegoHomeModule
import com.hello.skrecharge.business.recharge.RechargeResultActivity
import com.hello.skrecharge.business.ubt.HomePageView
import com.cytavel.ads.ext.invisible
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SKHomePageFragment : BaseFragment(), Observer<ActionEvent>, IPrivacyListener,
    SKUserAuthEventReceiver.OnUserAuthEventListener {
    /**
     * Stays null until initLegoRecyclerView runs about 500 ms after initView, so any refresh call
     * before that does nothing.
     */
    private var lego: Lego? = null
    private var homeLego: LegoRecyclerView? = null
    private var homeSkeleton: ImageView? = null
    private var homeNavbarSimple: SKHomeNavbarSimpleView? = null
    /**
     * Set by the login and logout callbacks, then cleared at the end of refresh, so it stays true
     * only when refresh returned early because payStatus was true; while it is true,
     * onFragmentShow skips its reload.
     */
    private var isLastLoginRefresh = false
    /**
     * Set by "setPayStatus" events and cleared by "paySuccess"; while it is true, refresh returns
     * at once and no reload happens.
     */
    private var payStatus = false
    private var privacyService: IPrivacyService? = null
    private var userAuthEventReceiver: SKUserAuthEventReceiver? = null
    /**
     * True until beforeCompose first receives a non-empty module list; after that, a rebuilt view
     * hides the skeleton at once and onFragmentShow is allowed to reload.
     */
    private var isFirstCreate = true
    /**
     * Passed to page-loaded tracking in afterCompose; beforeCompose sets it on each non-empty
     * load.
     */
    private var ubtType = ""
    /**
     * Null until the first logged-in load; after that it holds the last creditStatus seen, with
     * null stored as false.
     */
    private var creditStatus:Boolean? = null

    /**
     * Makes checkCredit run at most once per fragment instance, on the first logged-in load.
     */
    private var hasCheckedCredit = false

    /**
     * Sends the credit check on the IO dispatcher; code 0 with isCreditUpdated true reloads the
     * page without touching the user parameters, and any code besides 0 and 103 is ignored.
     */
    private fun checkCredit(){
        GlobalScope.launch(Dispatchers.IO) {
            val ret = SKNetService.baseService.postCheckCreditData(
                SKCheckCreditDataAction().apply {
                    token = getSkToken()
                    productId = ""
                }
            ).await()

            Log.d("TAG", "skBackHome checkCredit: $ret")

            // The numeric code is turned into a string so it can be matched against the string
            // cases below.
            when (ret.code.toString()) {
                "0" -> {
                    if (ret.data?.isCreditUpdated == true) {
                        refresh(false)
                    }
                }
                // not logged in
                "103" -> {
                    HelloRouter.navigate(context, "/user/login")
                }
                else -> {
                }
            }
        }
    }
    /**
     * With true, the token, helloToken and phone parameters are first reloaded from the auth
     * manager and the user database; with false or null, the engine keeps the values it already
     * has.
     */
    internal fun refresh(needRefreshUserData: Boolean?) {
        Log.d("TAG", "skBackHome refresh:")
        if (payStatus) return
        if (needRefreshUserData == true) {
            lego?.updateParam("token", getSkToken())
            lego?.updateParam("helloToken", getHelloToken())
            lego?.updateParam("phone", getSkLoginPhone())
        }
        // A non-null source replaces the stored parameter; a null source leaves the earlier value
        // in place.
        if (SchemeHelper.getSource() != null) {
            lego?.updateParam("source", SchemeHelper.getSource())
        }
        lego?.refresh(true)
        isLastLoginRefresh = false
    }
    override fun getContentViewId(): Int {
        return R.layout.fragment_sk_main1
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        Log.d("TAG", "skBackHome initView: ")
        // first() needs at least one registered IPrivacyService and throws if the router returns
        // none.
        privacyService = HelloRouter.loadServices(IPrivacyService::class.java).first()
        homeNavbarSimple = rootView?.findViewById(R.id.homeNavbarSimple)
        homeSkeleton = rootView?.findViewById(R.id.homeSkeleton)
        homeLego = rootView?.findViewById(R.id.homeLego)
        Glide.with(context).load("https://resource.cdn.example/sk_skeleton_home.png").into(homeSkeleton)
        // On a rebuilt view the page has already loaded once, so the skeleton is hidden at once
        // instead of waiting for data.
        if (!isFirstCreate) {
            homeSkeleton.invisible()
        }
        savePrivacyStatus()
        registerLoginOrOutReceiver()
        // Builds the engine 500 ms later on the main thread; until then lego is null.
        GlobalScope.launch(Dispatchers.Main) {
            delay((500L))
            initLegoRecyclerView()
        }

    }

    /**
     * Saves the privacy status again, then builds the engine only if the list view was found. The
     * parameters are a snapshot taken at build time, and later changes reach the engine only
     * through updateParam in refresh.
     */
    internal fun initLegoRecyclerView() {
        savePrivacyStatus()
        homeLego?.let {
            lego = PlatformLego.Builder(it, this)
                .pageKey("LEGO_RECHARGE_HOME")
                .params(
                    mapOf(
                        "action" to "",
                        "bffAction" to "f.app.api.home",
                        "systemCode" to "",
                        "platform" to "16",
                        "token" to getSkToken(),
                        "" to NetHelper.getNetType(it.context),
                        "lat" to LocationManager.getInstance().getLatLng().latitude,
                        "lng" to LocationManager.getInstance().getLatLng().longitude,
                        "appVersion" to AppUtils.getVersionName(it.context),
                        "sourceId" to AppUtils.getSourceId(it.context),
                        "userNewId" to getSkUserId(),
                        "phone" to getSkLoginPhone(),
                        "source" to SchemeHelper.getSource(),
                    )
                )
                .footerEnabled(false)
                .callBack(getLegoCallback())
                .build()
                .create()
            // Registers this fragment as the observer whose onChanged receives the engine's action
            // events.
            lego?.observe(this@SKHomePageFragment)
        }
    }

    /**
     * Tracks page loads after compose, handles failed fetches, and reads login state from each
     * loaded module list before compose.
     */
    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack {
            override fun afterCompose() {
                HiUBT.getInstance().track(HomePageView.pageLoaded(ubtType))
            }

            /**
             * For code 103, the saved auth data is cleared and then refresh(true) pushes the
             * cleared token to the engine before the login page opens. For any other code, the
             * message is shown as a toast on the main thread if both the message and the context
             * exist.
             */
            override fun onFetchDataFailed(code: Int, msg: String?) {
                GlobalScope.launch(Dispatchers.IO) {
                    when(code.toString()) {
                        // not logged in
                        "103" -> {
                            SKUserAuthManager.authData.saveAuthData(null)
                            refresh(true)
                            HelloRouter.navigate(context,"/user/login")
                        }
                        else -> {
                            msg?.let {
                                context?.run {
                                    withContext(Dispatchers.Main){
                                        HMUIToast.toast(requireContext(), it)
                                    }
                                }

                            }
                        }
                    }
                }

            }

            /**
             * Only the first module's data is read. For example, isLogin true with isWriteOff
             * false on the first load starts checkCredit, while isLogin false with a stored token
             * starts a silent login whose error shows the log-off dialog. A null isLogin does
             * nothing.
             */
            override fun beforeCompose(list: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {

                list?.let {
                    try {
                        if (it.size > 0) {
                            if(isFirstCreate){
                                isFirstCreate = false
                                homeSkeleton.invisible()
                            }
                            // Round-trips the untyped moduleData through JSON to get a typed
                            // LegoHomeModule.
                            val homeData = GsonUtils.fromJson(GsonUtils.toJson(list[0].moduleData), LegoHomeModule::class.java)
                            val newCreditStatus = homeData.digital?.userProgress?.creditStatus
                            val isLogin = homeData.userInfo?.isLogin
                            val isWriteOff = homeData.userInfo?.isWriteOff

                            if(homeData.digital == null){
                                ubtType = ""
                            }else{
                                ubtType = ""
                            }

                            Log.d("TAG", "skBackHome refresh: isLogin = $isLogin")
                            when (isLogin) {
                                true -> {
                                    // A written-off account is logged out whether or not the
                                    // server reports it as logged in.
                                    if(isWriteOff == true){
                                        logoff()
                                    }else{
                                        if(!hasCheckedCredit && ubtType == ""){
                                            hasCheckedCredit = true
                                            checkCredit()
                                        }
                                        // For example, a stored null with a new true stores true,
                                        // and a new null stores false.
                                        if (newCreditStatus != creditStatus) {
                                            creditStatus = newCreditStatus == true
                                        }
                                    }
                                }
                                false -> {
                                    if(isWriteOff == true){
                                        logoff()
                                    }else{
                                        // Starts a silent login only when the user database still
                                        // holds a token, even though the page reports a logged-out
                                        // user.
                                        if (getHelloToken() != null){
                                            SKUserAuthManager.authData.startLogin(false, object:SKUserAuthManager.OnLoginResultListener{
                                                override fun onLoginError(msg: String) {
                                                    showLogOffDialog()
                                                }

                                            })

                                        }
                                    }

                                }
                                else -> {
                                }
                            }

                        }
                    } catch (err: Error) {
                        Log.d("TAG", "getLegoCallback home error:  $err")
                    }
                }
            }
        }
    }
    /**
     * Shows the dialog first, then clears the stored token and user info and tells the auth
     * manager the user has logged out.
     */
    private fun logoff(){
        showLogOffDialog()
        DBAccessor.getInstance().userDB().clearToken()
        DBAccessor.getInstance().userDB().clearUserInfo()
        SKUserAuthManager.authData.onLogout()
    }

    /**
     * Matches the event's action string and passes its data unchanged to the handler; a null
     * action or an unknown action is ignored.
     */
    override fun onChanged(t: ActionEvent?) {
        Log.d("TAG", "skBackHome onChanged: ${t?.action}")
        t?.action?.let {
            when (it) {
                "showDialog" -> DialogManager.showDialog(context, t.data, childFragmentManager)
                "paySuccess" -> showPayResult(t.data)
                "showZyqProtocol" -> showProtocol(t.data)
                "setPayStatus" -> setPayStatus(t.data)
                "showPrivacyDialog" -> showPrivacyDialog()
                else               -> {
                }
            }
        }
    }

    private fun getSkUserId(): String? {
        return DBAccessor.getInstance().userDB().getUserNewId()
    }
    private fun getHelloToken(): String? {
        return DBAccessor.getInstance().userDB().getToken()
    }

    private fun getSkToken(): String? {
        return SKUserAuthManager.authData.token
    }

    private fun getSkLoginPhone(): String? {
        return SKUserAuthManager.authData.phone
    }

    /**
     * Expects data["params"]["status"] to be a Boolean; the value it reads decides whether refresh
     * may reload.
     */
    private fun setPayStatus(mapData: HashMap<String, Any>?) {
        payStatus = mapData?.get("params")?.run { (this as HashMap<String, Boolean>)["status"] } as Boolean
    }

    /**
     * Reads params.orderNo and clears payStatus so that reloads can run again, then opens the
     * recharge result screen for that order.
     */
    private fun showPayResult(mapData: HashMap<String, Any>?) {
        val orderNo = mapData?.get("params")?.run { (this as HashMap<String, String>)["orderNo"] } as String
        payStatus = false
        RechargeResultActivity.start(context, orderNo)
    }

    /**
     * Passes this fragment as the listener, so onSuccess runs when the privacy flow reports
     * success.
     */
    private fun showPrivacyDialog() = privacyService?.showFragment(context, activity?.supportFragmentManager, this)

    /**
     * Turns params into a ProtocolResult through a Gson round trip. Confirming with action "close"
     * marks the agreements, and the completion callback then reloads with user data and saves the
     * agreement flag; any other action does nothing here. A parsing or display exception is
     * printed and no dialog is shown.
     */
    private fun showProtocol(mapData: HashMap<String, Any>?) {
        try {
            val gson = Gson()
            val model = gson.fromJson(gson.toJson(mapData?.get("params") as HashMap<*, *>?), ProtocolResult::class.java)

            SKAlertDialog.newInstance(context)
                .title(model.title ?: "")
                .content(model.content ?: "")
                .protocol(model.protocol?.name, model.protocol?.link)
                .showClose(model.showClose)
                .confirmButton(model.confirmButton?.text, object :SKAlertDialog.OnConfirmClickListener{
                    override fun onConfirm() {
                        if (model.confirmButton?.action == "close") {
                            SKUserAuthManager.authData.markAgreements(false, model.protocol?.agreementList) { _ ->
                                refresh(true)
                                saveAgreementsStatus()
                            }
                        }
                    }
                })
                .show(childFragmentManager, javaClass.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the agreement flag as the string "true" into shared preferences.
     */
    internal fun saveAgreementsStatus() {
        context?.let {
            it.getSharedPreferences("", Context.MODE_PRIVATE)?.edit()?.putString("hzk_sp_zyq_protocol_status", "true")?.apply()
        }
    }

    /**
     * Records a write-off dialog event for tracking, then shows a dialog that has only a confirm
     * button.
     */
    internal fun showLogOffDialog() {
        UbtHelper.trackDialog(UbtHelper.DialogType.WriteOff.name)
        SKAlertDialog.newInstance(context)
            .title(getString(R.string.sk_account_log_off_alert_title))
            .content(getString(R.string.sk_logout_dialog_content))
            .confirmButton(getString(R.string.sk_confirm))
            .show(childFragmentManager, javaClass.name)
    }

    /**
     * Sets up a transparent status bar with light icons and records the page-in event. After 120
     * ms it reloads without user data, but only once the first load is done and no blocked login
     * or logout reload is pending.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar.with(requireActivity()).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).keyboardEnable(false).init()
        HiUBT.getInstance().track(HomePageView.pageIn())
        CoroutineScope(Dispatchers.Main).launch {
            delay(120L)
            if (!isFirstCreate) {
                if (!isLastLoginRefresh) {
                    refresh(false)
                }
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        HiUBT.getInstance().track(HomePageView.pageOut())
    }

    /**
     * Reuses an existing receiver, points its listener at this fragment, and registers it for the
     * login and logout actions only when a context is present.
     */
    private fun registerLoginOrOutReceiver() {

        if (null == userAuthEventReceiver) {
            userAuthEventReceiver = SKUserAuthEventReceiver()
        }
        userAuthEventReceiver?.run {
            setListener(this@SKHomePageFragment)
            context?.let { context ->
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.cytavel.sk.login_action")
                intentFilter.addAction("com.cytavel.sk.logout_action")
                LocalBroadcastManager.getInstance(context).registerReceiver(this@run, intentFilter)
            }
        }
    }

    /**
     * Unregisters the receiver before the view is destroyed; nulling it makes the next initView
     * create a fresh one.
     */
    override fun onDestroyView() {
        userAuthEventReceiver?.let { rcv ->
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(rcv) }
        }
        userAuthEventReceiver = null
        super.onDestroyView()
    }

    /**
     * Re-saves the privacy status after the privacy flow reports success.
     */
    override fun onSuccess() {
        savePrivacyStatus()
    }

    /**
     * Stores "hasPrivacy" when checkPrivacy returns true, and "none" when it returns false or when
     * no service is loaded.
     */
    private fun savePrivacyStatus() {
        val status = when (privacyService?.checkPrivacy(context)) {
            true -> "hasPrivacy"
            else -> "none"
        }
        context?.let {
            it.getSharedPreferences("", Context.MODE_PRIVATE)?.edit()?.putString("", status)?.apply()
        }
    }

    /**
     * Requests permissions, then reloads with the new user's parameters; the flag set here stays
     * true only if refresh is blocked by payStatus.
     */
    override fun onLoginSuccess() {
        PermissionManager.requestPermissions(activity)
        isLastLoginRefresh = true
        refresh(true)
    }


    /**
     * Reloads with user parameters so that the cleared token and phone reach the engine.
     */
    override fun onLogoutSuccess() {
        isLastLoginRefresh = true
        refresh(true)
    }
}
