/*
 * Renders the "mine" page as a Lego recycler view loaded by page key, then adjusts the fragment's
 * own header views from the first returned module. The callback's beforeCompose parses that module
 * into LegoMineData and stores settingLink. settingLink then picks the layout: a background image
 * with the simple navbar, or the recharge title with a logout entry. The scroll listener and
 * initNavbar also read settingLink. Login and logout broadcasts, privacy consent and a finished
 * avatar upload all end in refresh(), which pushes fresh token and phone params, reloads the page
 * and rebuilds the navbar.
 */
package com.hello.skrecharge.business.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.skrecharge.R
import com.hello.skrecharge.business.common.dialog.DialogManager
import com.hello.skrecharge.business.common.dialog.SKAlertDialog
import com.hello.skrecharge.business.common.init.IPrivacyListener
import com.hello.skrecharge.business.common.init.IPrivacyService
import com.hello.skrecharge.business.common.init.SchemeHelper
import com.caltalor.business.login.user.SKUserAuthEventReceiver
import com.caltalor.business.login.user.SKUserAuthManager
import com.hello.skrecharge.business.common.model.api.SKChangeAvatarAction
import com.hello.skrecharge.business.common.model.service.SKNetService
import com.hello.skrecharge.business.common.resource.NetHelper
import com.hello.skrecharge.business.common.resource.PhotoManager
import com.hello.skrecharge.business.common.resource.UbtHelper
import com.hello.skrecharge.business.common.resource.UbtHelper.ActionName
import com.hello.skrecharge.business.common.resource.UbtHelper.DialogType
import com.hello.skrecharge.business.help.RechargeHelpActivity
import com.hello.skrecharge.business.mine.entity.LegoMineData
import com.hello.skrecharge.business.record.RechargeRecordActivity
import com.hello.skrecharge.business.ubt.MinePageView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.WebStarter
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

/**
 * Acts as the Lego action observer (onChanged does nothing), the privacy dialog listener
 * (onSuccess) and the SK login/logout broadcast listener.
 */
@SuppressLint("CheckResult")
class SKMinePageFragment : BaseFragment(),
    Observer<ActionEvent>, IPrivacyListener, SKUserAuthEventReceiver.OnUserAuthEventListener {
    /**
     * Root view kept so that refresh() can rebuild the navbar through initNavbar.
     */
    private var view: View? = null
    private var mineNavbarSimple: SKMineNavbarSimpleView? = null
    private var mineLego: LegoRecyclerView? = null
    private var backgroundImageView: ImageView? = null
    private var logoutView: View? = null

    private var lego: Lego? = null
    /**
     * Taken from the first Lego module on every compose; null means the recharge-title layout,
     * non-null means the background-and-navbar layout and enables the navbar's settings click.
     */
    private var settingLink: String? = null
    private var rechargeTitle: SKMineRechargeTitleView? = null

    /**
     * Created in onCreate and handed to PhotoManager by changeUserAvatar; it must exist before the
     * picker is opened.
     */
    private var myActivityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set true by the login and logout callbacks just before refresh(), which sets it back to
     * false at its end; the delayed refresh in onFragmentShow runs only while it is false.
     */
    private var isLastLoginRefresh = false

    /**
     * Reused if already present and cleared in onDestroyView, so each registration is matched by
     * one unregister.
     */
    private var userAuthEventReceiver: SKUserAuthEventReceiver? = null
    private var privacyService: IPrivacyService? = null


    /**
     * Written in beforeCompose and sent with the page-view event in afterCompose, so it always
     * reflects the latest compose.
     */
    private var ubtType: String = ""

    /**
     * Returns null for a null root instead of throwing, so every view field stays nullable and is
     * used with safe calls.
     */
    private fun <T : View?> findView(rootView: View?, viewId: Int): T? {
        return if (rootView == null) {
            null
        } else rootView.findViewById<T>(viewId)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sk_mine_page
    }

    /**
     * Order matters here: the view fields must be bound before the Lego callback and the scroll
     * listener touch them. initNavbar runs while settingLink is still null, so the settings click
     * is only wired after a later refresh.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        privacyService =
            HelloRouter.loadServices(IPrivacyService::class.java).first() as IPrivacyService
        view = rootView
        mineNavbarSimple = findView(rootView, R.id.mine_navbar_simple)
        mineLego = findView(rootView, R.id.mine_lego)
        backgroundImageView = findView(rootView, R.id.mine_background_image)
        rechargeTitle = findView(rootView, R.id.recharge_title)
        logoutView = findView(rootView, R.id.logout_tv)
        Glide.with(context)
            .load("https://cdn.example/sk_mine_background.png")
            .into(backgroundImageView)
        logoutView?.setOnClickListener {
            logout()
        }
        registerLoginOrOutReceiver()

        initLegoRecyclerView()
        initNavbar(view)
    }


    /**
     * Every callback reads and writes the fragment's fields directly, so it must only fire while
     * the view is alive.
     */
    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack {
            override fun beforeCompose(list: List<ModuleEntity>?, legoDataSource: LegoDataSource) {
                // Only the first module is inspected; an empty or null list leaves the current
                // visibility, settingLink and ubtType unchanged.
                if (list != null && list.isNotEmpty()) {
                    // Serialising moduleData and parsing it back converts whatever generic
                    // structure Lego supplies into LegoMineData.
                    val json = GsonUtils.toJson(
                        list[0].moduleData
                    )
                    Log.d("TAG", "skBackHome refresh: json = $json")
                    val legoMineData = GsonUtils.fromJson(
                        json, LegoMineData::class.java
                    )
                    settingLink = legoMineData.digital?.settingLink
                    val isLogin = legoMineData.userInfo?.isLogin

                    // Example: settingLink null and isLogin true shows logout and the recharge
                    // title and hides the background. A non-null settingLink hides both and shows
                    // the background.
                    logoutView?.visibility = if (settingLink == null && isLogin == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    rechargeTitle?.visibility = if (settingLink == null) View.VISIBLE else View.GONE
                    backgroundImageView?.visibility =
                        if (settingLink != null) View.VISIBLE else View.GONE


                    ubtType = if (settingLink == null) {
                        ""
                    } else {
                        ""
                    }
                    // Covers the case where the page reports a logged-in user and a hello token
                    // exists, but the SK auth manager has no token. A login is then started, and
                    // its error message is shown in the log-off dialog.
                    if (isLogin == true && getHelloToken() != null) {
                        val authData = SKUserAuthManager.getInstance().getAuthData()
                        val token = authData?.token
                        if (token == null) {
                            SKUserAuthManager.getInstance()
                                .startLogin(false, object : SKUserAuthManager.OnLoginResultListener {
                                    override fun onLoginError(msg: String) {
                                        showLogOffDialog(msg)
                                    }
                                })
                        }
                    }
                }
            }

            override fun afterCompose() {
                HiUBT.getInstance().track(MinePageView.typeEvent(ubtType))
            }

            override fun onFetchDataFailed(code: Int, msg: String?) {
                Log.d("TAG", "onFetchDataFailed: $code __ $msg")
                // Runs off the main thread. For code 103, the saved SK auth data is cleared and
                // the login route is opened. Any other failure with a message shows a toast on the
                // main thread, and only while the fragment still has a context.
                GlobalScope.launch(Dispatchers.IO) {
                    if (code.toString() == "103") {
                        SKUserAuthManager.getInstance()
                            .saveAuthData(null)
                        HelloRouter.navigate(context, "/user/login")
                    } else if (msg != null && context != null) {
                        withContext(Dispatchers.Main) {
                            HMUIToast.toast(requireContext(), msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * The hello token comes from the shared user database, while getSkToken reads the SK auth
     * manager; the page params carry both.
     */
    private fun getHelloToken(): String? {
        return DBAccessor.getInstance().getUserAccessor().getToken()
    }

    private fun getSkToken(): String? {
        return SKUserAuthManager.getInstance().getToken()
    }

    private fun getMaskPhone(): String? {
        val phone = SKUserAuthManager.getInstance().getPhone()
        if (phone != null) {
            // Rewrites the stored phone using capture groups $1 and $2 around a masked middle;
            // returns null when no phone is stored.
            return phone.replace("".toRegex(), "$1****$2")
        }
        return null

    }

    private fun getSkUserId(): String? {
        return DBAccessor.getInstance().getUserAccessor().getUserNewId()
    }

    /**
     * These params are fixed when the Lego instance is built. refresh() later overwrites only
     * token, helloToken, maskPhone and source, so location, network type and the version stay as
     * captured here.
     */
    private fun initLegoRecyclerView() {
        mineLego?.let { lego ->
            this.lego = PlatformLego.Builder(lego, this)
                .pageKey("LEGO_SK_RECHARGE_MINE")
                .params(
                    mapOf(
                        "action" to "",
                        "bffAction" to "f.app.api.mine",
                        "systemCode" to "",
                        "platform" to "16",
                        "token" to getSkToken(),
                        "helloToken" to getHelloToken(),
                        "maskPhone" to getMaskPhone(),
                        "" to NetHelper.getNetworkType(lego.context),
                        "lat" to LocationManager.getInstance().getCurrentLatLng().latitude,
                        "lng" to LocationManager.getInstance().getCurrentLatLng().longitude,
                        "appVersion" to AppUtils.getVersionName(lego.context),
                        "sourceId" to AppUtils.getSourceId(lego.context),
                        "userNewId" to getSkUserId(),
                        "source" to SchemeHelper.getSource()
                    )
                )
                .footerEnabled(false)
                .callBack(getLegoCallback())
                .build().create()
            // Actions not listed here are ignored.
            this.lego?.setOnActionListener { event ->
                when (event.action) {
                    "showDialog" -> DialogManager.showDialog(
                        lego.context,
                        event.data,
                        childFragmentManager
                    )
                    "changeAvatar" -> changeUserAvatar()
                    "showPrivacyDialog" -> showPrivacyDialog()
                    "goRecordPage" -> RechargeRecordActivity.start(lego.context)
                    "goHelpCenter" -> RechargeHelpActivity.start(lego.context)
                }
            }
            // Sends the vertical scroll offset to whichever header settingLink currently makes
            // visible, so the header can react to scrolling.
            lego.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (settingLink != null) {
                        mineNavbarSimple?.onScrolled(recyclerView.computeVerticalScrollOffset())
                    } else {
                        rechargeTitle?.onScrolled(recyclerView.computeVerticalScrollOffset())
                    }
                }
            })
        }
    }


    override fun onChanged(t: ActionEvent?) {
    }

    /**
     * The status bar is reset on every show, because other screens may change it.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar
            .with(requireActivity())
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()
        HiUBT.getInstance().track(MinePageView.onShow())
        // The refresh runs after a 120 ms delay, on the main thread, and only when the flag is
        // false at that moment.
        CoroutineScope(Dispatchers.Main).launch {
            delay(120)
            if (!isLastLoginRefresh) {
                refresh()
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        HiUBT.getInstance().track(MinePageView.onHide())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the fragment is started.
        myActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // PhotoManager turns the returned intent into an image URL. A null URL ends
                    // the flow silently; otherwise the loading dialog opens, and uploadAvatar
                    // closes it on both success and failure.
                    PhotoManager.onPhotoResult(
                        context,
                        result.data
                    ) { url ->
                        if (url != null) {
                            DialogManager.showLoading(context)
                            uploadAvatar(url)
                        }
                    }
                }
            }

    }

    private fun changeUserAvatar() {
        PhotoManager.showAvatarPicker(activity, myActivityLauncher)
    }


    /**
     * Runs at start-up and on every refresh. It reloads the three navbar images and then sets the
     * title and click action from the masked phone.
     */
    private fun initNavbar(rootView: View?) {
        val mobile = getMaskPhone()
        val titleView = rootView?.findViewById<TextView>(R.id.mine_navbar_simple_title)
        val backgroundImageView =
            rootView?.findViewById<ImageView>(R.id.mine_navbar_simple_background)
        val settingView = rootView?.findViewById<ImageView>(R.id.mine_navbar_simple_setting)
        val mineIconView = rootView?.findViewById<ImageView>(R.id.mine_navbar_simple_mine)
        context?.let { context ->
            Glide.with(context)
                .load("https://cdn.example/sk_navbar_mine_simple.png")
                .into(backgroundImageView)
            Glide.with(context)
                .load("https://cdn.example/sk_navbar_mine_avatar.png")
                .into(mineIconView)
            Glide.with(context)
                .load("https://cdn.example/sk_navbar_mine_setting.png")
                .into(settingView)
        }

        // With no stored phone, the title is cleared and a tap opens login. With a phone, the
        // masked number is shown, and the click is replaced only when settingLink is non-null;
        // otherwise the earlier listener is kept.
        if (mobile == null) {
            titleView?.text = ""
            // 点击事件登录
            mineNavbarSimple?.setOnClickListener {
                HelloRouter.navigate(context, "/user/login")
            }
        } else {
            titleView?.text = mobile
            settingLink?.let {
                // 点击事件设置
                mineNavbarSimple?.setOnClickListener {
                    HiUBT.getInstance().track(MinePageView.onSettingClick())
                    WebStarter.with(context).url(settingLink).start()
                }
            }
        }
    }

    /**
     * The logout dialog is logged when shown, and each button logs its own click. Only the confirm
     * callback clears the SK user data.
     */
    private fun logout() {
        UbtHelper.logEvent(
            DialogType.Logout.name
        )
        SKAlertDialog.create(context)
            .setTitle(getString(R.string.sk_recharge_mine_out))
            .setContent(getString(R.string.mine_dialog_content_logout))
            .setConfirmButton(getString(R.string.dialog_let_me_think_again),
                object : SKAlertDialog.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        SKUserAuthManager.getInstance().clearUserData()
                        UbtHelper.logClickEvent(
                            DialogType.Logout.name,
                            ActionName.Confirm.name
                        )
                    }
                })
            .setCancelButton(
                getString(R.string.mine_logoff_cancel_button),
                object : SKAlertDialog.OnCancerClickListener {
                    override fun onCancelClick() {
                        UbtHelper.logClickEvent(
                            DialogType.Logout.name,
                            ActionName.Cancel.name)
                    }
                })
            .show(childFragmentManager, javaClass.name)
    }


    /**
     * Re-reads the tokens, phone and source before reloading, because login, logout or an avatar
     * change may have altered them.
     */
    internal fun refresh() {
        Log.d( "TAG", "onFetchDataFailed refresh: " +  " __ " + getMaskPhone())
        lego?.updateParam("token", getSkToken())
        // helloToken is only updated while an SK token exists, so after logout the param keeps its
        // previous value.
        if (!TextUtils.isEmpty(getSkToken())) {
            lego?.updateParam("helloToken", getHelloToken())
        }
        lego?.updateParam("maskPhone", getMaskPhone())
        lego?.updateParam("source", SchemeHelper.getSource())
        lego?.refresh(true)
        // The navbar is rebuilt right after the reload is requested, so it uses the new phone but
        // the settingLink from the last compose.
        initNavbar(view)
        isLastLoginRefresh = false
    }

    /**
     * 注册登录和退出登录的广播接收器
     */
    private fun registerLoginOrOutReceiver() {
        if (userAuthEventReceiver == null) {
            userAuthEventReceiver = SKUserAuthEventReceiver()
        }
        val receiver = userAuthEventReceiver!!
        receiver.setListener(this)
        val inst = context?.let { LocalBroadcastManager.getInstance(it) }
        val intentFilter = IntentFilter().also {
            it.addAction("com.cytavel.sk.login_action")
            it.addAction("com.cytavel.sk.logout_action")
        }
        inst?.registerReceiver(receiver, intentFilter)
    }

    /**
     * Unregisters before super so that a context is still available, then drops the receiver so
     * the next initView creates a new one.
     */
    override fun onDestroyView() {
        userAuthEventReceiver?.let { receiver ->
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        }
        userAuthEventReceiver = null
        super.onDestroyView()
    }

    private fun showPrivacyDialog() {
        // Passes this fragment as the listener, so accepting the privacy dialog leads to
        // onSuccess.
        privacyService?.showFragment(context, activity?.supportFragmentManager, this)
    }

    private fun savePrivacyStatus() {
        val privacy: String
        // A missing privacy service counts the same as not having privacy consent, so "none" is
        // stored.
        if (privacyService?.checkPrivacy(context) == true) {
            privacy = "hasPrivacy"
        } else {
            privacy = "none"
        }
        context?.getSharedPreferences("", Context.MODE_PRIVATE)
            ?.edit()?.putString("", privacy)?.apply()
    }

    /**
     * Saves the privacy status first, then reloads the page so that it reflects the consent.
     */
    override fun onSuccess() {
        savePrivacyStatus()
        refresh()
    }

    override fun onLoginSuccess() {
        isLastLoginRefresh = true
        refresh()
    }

    override fun onLogoutSuccess() {
        isLastLoginRefresh = true
        refresh()
    }

    /**
     * Shows a dialog with one button and no click callback; it only closes and logs the dialog
     * event.
     */
    fun showLogOffDialog(content: String) {
        UbtHelper.logEvent(
            DialogType.WriteOff.name
        )
        SKAlertDialog.create(context)
            .setTitle("")
            .setContent(content)
            .setConfirmButton(getString(R.string.dialog_let_me_think_again))
            .show(childFragmentManager, javaClass.name)
    }

    /**
     * Runs the request on an IO coroutine. Any exception from await becomes a null response and is
     * treated as a failure. Success needs isSuccess and non-null data. It then closes the loading
     * dialog, shows a toast, saves the returned headUrl and refreshes after 500 ms so the page
     * shows the new avatar.
     */
    fun uploadAvatar(url: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            val service = SKNetService.getBaseService()
            val action = SKChangeAvatarAction()
            action.token = getSkToken()
            action.headUrl = url
            val call = service.postChangeAvatar(action)
            val response = try { call.await() } catch (e: Exception) { null }
            if (response != null && response.isSuccess && response.data != null) {
                withContext(Dispatchers.Main) {
                    DialogManager.dismissLoading()
                    ToastUtils.a("头像上传成功！")
                    PhotoManager.saveAvatarUrl(context, response.data?.headUrl)
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        refresh()
                    }
                }

            } else {
                withContext(Dispatchers.Main) { DialogManager.dismissLoading() }
            }
        }
    }
}
