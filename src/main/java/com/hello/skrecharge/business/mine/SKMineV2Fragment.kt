/*
 * Drives the account page: it binds a layout, shows the masked phone, avatar and logout button
 * from SKUserAuthManager, and routes row taps through a privacy check before opening H5 pages,
 * login or an avatar picker. User info is redrawn from the auth manager when the view is created,
 * each time the page is shown, and on every login, logout or login-flow callback. The avatar path
 * runs picker launcher, image result, upload, then save and reload. The binding and the broadcast
 * receiver live only from initView to onDestroyView, while the picker launcher is registered once
 * per fragment in onCreate.
 */
package com.hello.skrecharge.business.mine

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.skrecharge.business.common.dialog.DialogManager
import com.hello.skrecharge.business.common.dialog.SKAlertDialog
import com.hello.skrecharge.business.common.net.SKNetApi
import com.hello.skrecharge.business.common.resource.AvatarPicker
import com.hello.skrecharge.business.common.resource.RechargeH5Navigator
import com.hello.skrecharge.business.common.resource.UbtHelper
import com.hello.skrecharge.business.mine.databinding.SkFragmentMineV2Binding
import com.hello.skrecharge.business.tracking.MinePageTracker
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.router.Router
import com.caltalor.business.login.privacy.LoginFlowListener
import com.caltalor.business.login.privacy.LoginService
import com.caltalor.business.login.user.SKUserAuthEventReceiver
import com.caltalor.business.login.user.SKUserAuthManager

class SKMineV2Fragment : BaseFragment(), LoginFlowListener, SKUserAuthEventReceiver.AuthEventListener {

    companion object {
        /**
         * SharedPreferences key for the push switch; a missing value reads as off.
         */
        private const val PUSH_SERVICE_KEY = "sk_mine_v2_push_service"
    }

    /**
     * Null outside the view's lifetime, so every view access goes through ?. and silently does
     * nothing once the view is gone.
     */
    private var binding: SkFragmentMineV2Binding? = null
    private lateinit var avatarPickerLauncher: ActivityResultLauncher<Intent>
    private var authReceiver: SKUserAuthEventReceiver? = null
    /**
     * May be null if the router has no LoginService, in which case checkPrivacyAccepted always
     * returns false.
     */
    private var privacyChecker: LoginService? = null

    override fun getContentViewId(): Int = R.layout.sk_fragment_mine_v2

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // A null view stays null here, leaving binding null and all later binding calls skipped.
        val actualView = findLayoutView(view)
        binding = actualView?.let { SkFragmentMineV2Binding.bind(it) }
        privacyChecker = Router.getService(LoginService::class.java)
        bindPushSwitch()
        refreshUserInfo()
        // 注册广播
        registerAuthReceiver()

        // 绑定点击事件
        binding?.rowSixth?.setOnClickListener { onUserInfoClick(it) }
        binding?.rowThird?.setOnClickListener { onServiceRowClick(it) }
        binding?.rowFifth?.setOnClickListener { onServiceClick(it) }
        binding?.rowSecond?.setOnClickListener { onSettingsRowClick(it) }
        binding?.rowFirst?.setOnClickListener { onHelpRowClick(it) }
        binding?.rowFourth?.setOnClickListener { onAboutRowClick(it) }
        binding?.textFirst?.setOnClickListener { onLogoutClick(it) }
    }

    // Binds to the first ConstraintLayout child when the root is a plain container
    private fun findLayoutView(view: View?): View? {
        // Returns the view itself when it is already a ConstraintLayout, is not a ViewGroup (null
        // included) or has no children.
        if (view is ConstraintLayout || view !is ViewGroup || view.childCount == 0) return view
        // Only the first ConstraintLayout child is taken; if none exists the root is used as is.
        val index = (0 until view.childCount).firstOrNull { view.getChildAt(it) is ConstraintLayout }
        val layout = index?.let { view.getChildAt(it) } as? ConstraintLayout
        return layout ?: view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than in initView because the Activity Result API throws if
        // registration happens after the fragment is started.
        avatarPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onAvatarPicked(result) }
    }

    override fun onDestroyView() {
        binding = null
        // 注销广播
        authReceiver?.let {
            context?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(it)
            }
        }
        authReceiver = null
        super.onDestroyView()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Pairs with the page-view event sent in onFragmentShow.
        UbtTracker.getInstance().track(MinePageTracker.buildPageViewOut())
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Reapplied on every show so this page keeps a transparent status bar with light icons
        // even if another page changed it.
        ImmersionBar.with(requireActivity()).transparentStatusBar().fitsSystemWindows(false)
            .statusBarDarkFont(false).keyboardEnable(false).init()
        UbtTracker.getInstance().track(MinePageTracker.buildPageView())
        // Refreshing on show picks up login state changes made while the page was hidden.
        refreshUserInfo()
    }

    private fun onSettingsRowClick(view: View) {
        // Every row except logout is gated this way; a refused check shows the privacy screen and
        // the tap is dropped.
        if (!checkPrivacyAccepted()) return
        RechargeH5Navigator.openHelpCenter(context)
    }

    private fun onHelpRowClick(view: View) {
        if (!checkPrivacyAccepted()) return
        RechargeH5Navigator.openLegalContract(context)
    }

    private fun onServiceRowClick(view: View) {
        if (!checkPrivacyAccepted()) return
        RechargeH5Navigator.openRechargeRecords(context)
    }

    private fun onAboutRowClick(view: View) {
        if (!checkPrivacyAccepted()) return
        RechargeH5Navigator.openWriteOff(context)
    }

    private fun onServiceClick(view: View) {
        if (!checkPrivacyAccepted()) return
        val dbValue = SKUserAuthManager.getInstance().getCachedDbValue()
        // With no cached value only an informational dialog is shown; otherwise the contract page
        // opens.
        if (TextUtils.isEmpty(dbValue)) {
            SKAlertDialog
                .create(context)
                .setTitle(getString(R.string.sk_mine_v2_row_service))
                .setContent(getString(R.string.sk_contract_dialog_content))
                .setConfirmButton(getString(R.string.sk_dialog_confirm))
                .show(childFragmentManager, "service")
        } else {
            RechargeH5Navigator.openLegalContract(context)
        }
    }

    private fun checkPrivacyAccepted(): Boolean {
        val checker = privacyChecker
        if (checker != null && checker.checkPrivacy(requireContext())) return true
        // Reached when the service is missing or privacy is not yet accepted; with no service
        // nothing is shown.
        privacyChecker?.showFragment(requireContext(), childFragmentManager)
        return false
    }

    private fun onUserInfoClick(view: View) {
        if (!checkPrivacyAccepted()) return
        // Logged-out users are sent to login instead of the picker.
        if (!SKUserAuthManager.getInstance().isLoggedIn()) {
            SKUserAuthManager.getInstance().navigateToLogin(requireContext())
            return
        }
        openAvatarPicker()
    }

    private fun onLogoutClick(view: View) {
        showLogoutDialog()
    }

    private fun refreshUserInfo() {
        val phone = maskPhone()
        binding?.tvThird?.text = phone ?: getString(R.string.sk_mine_unlogin)
        // The logout button shows only when a non-empty token exists, independent of whether a
        // phone number is cached.
        val visible = !TextUtils.isEmpty(SKUserAuthManager.getInstance().getToken())
        binding?.textFirst?.visibility = if (visible) View.VISIBLE else View.GONE
        loadAvatar(SKUserAuthManager.getInstance().getSavedAvatarUrl())
    }

    private fun openAvatarPicker() {
        AvatarPicker.showAvatarPicker(activity, avatarPickerLauncher)
    }

    private fun onAvatarPicked(result: ActivityResult) {
        // Cancelled or failed picks are ignored.
        if (result.resultCode != Activity.RESULT_OK) return
        AvatarPicker.onImageResult(context, result.data) { filePath ->
            filePath ?: return@onImageResult
            // A null path returns early, before the loading dialog, so no spinner is left open.
            DialogManager.showLoading(context)
            uploadAvatar(filePath)
        }
    }

    private fun uploadAvatar(filePath: String) {
        // Success and failure callbacks both hide the loading dialog shown in onAvatarPicked.
        SKNetApi.changeAvatar(filePath,
            {
                DialogManager.hideLoading()
                ToastUtils.showShort("头像上传成功！")
                // The local file path, not a server URL, is what gets saved and shown as the
                // avatar.
                SKUserAuthManager.getInstance().saveAvatarUrl(filePath)
                Log.d("上传头像成功", "url = $filePath")
                loadAvatar(filePath)
            },
            { _, _ ->
                DialogManager.hideLoading()
            },
            {
                // The third callback passes the current token to setToken.
                setToken(SKUserAuthManager.getInstance().getToken())
            })
    }

    private fun loadAvatar(avatarUrl: String?) {
        // Returns when detached or when the view is destroyed, since the upload may finish after
        // either.
        val ctx = context ?: return
        val imageView = binding?.iconFirst ?: return

        // A null or failing URL ends on the default avatar drawable, cropped to a circle like the
        // real image.
        Glide.with(ctx)
            .load(avatarUrl)
            .placeholder(R.drawable.sk_avatar_default_place)
            .error(R.drawable.sk_avatar_default_place)
            .dontAnimate()
            .bitmapTransform(*arrayOf<com.bumptech.glide.load.Transformation<Bitmap>>(GlideCircleTransform(ctx)))
            .into(imageView)
    }

    private fun maskPhone(): String? {
        val phone = SKUserAuthManager.getInstance().getPhone() ?: return null
        // Keeps the first three and last four of each eleven-digit run, e.g. 12345678901 becomes
        // 123****8901; numbers without such a run are shown unchanged.
        return phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
    }

    private fun bindPushSwitch() {
        val enabled = SPUtils.getInstance().getBoolean(PUSH_SERVICE_KEY, false)
        // The listener is cleared before restoring the saved state so setChecked does not write
        // the preference again or show a toast.
        binding?.switchSubText?.setOnCheckedChangeListener(null)
        binding?.switchSubText?.setChecked(enabled)
        binding?.switchSubText?.setOnCheckedChangeListener { _, checked ->
            SPUtils.getInstance().put(PUSH_SERVICE_KEY, checked)
            toast(context?.getString(if (checked) R.string.sk_mine_push_enabled else R.string.sk_mine_push_disabled))
        }
    }

    private fun registerAuthReceiver() {
        // The receiver object is reused if one already exists; only the registration is repeated.
        if (authReceiver == null) authReceiver = SKUserAuthEventReceiver()
        authReceiver!!.setListener(this)
        context?.let {
            // Listens for both login and logout actions, each ending in refreshUserInfo through
            // onLogin or onLogout.
            LocalBroadcastManager.getInstance(it).registerReceiver(authReceiver!!, IntentFilter().apply {
                addAction("com.cytavel.sk.login_action")
                addAction("com.cytavel.sk.logout_action")
            })
        }
    }

    private fun showLogoutDialog() {
        // The exposure event and both button click events share this dialog type name.
        val ubtDialogName = UbtHelper.DialogType.Logout.name
        UbtHelper.trackExpose(ubtDialogName)
        SKAlertDialog
            .create(context)
            .setTitle(getString(R.string.sk_recharge_mine_out))
            .setContent(getString(R.string.sk_logout_dialog_content))
            .setConfirmButton(getString(R.string.sk_dialog_confirm), LogoutConfirmCallback())
            .setCancelButton(getString(R.string.sk_dialog_cancel), LogoutCancelCallback())
            .show(childFragmentManager, this.javaClass.name)
    }

    /**
     * All three auth callbacks redraw the same user info from the auth manager.
     */
    override fun onLogin() {
        refreshUserInfo()
    }

    override fun onLogout() {
        refreshUserInfo()
    }

    override fun onLoginFlow() {
        refreshUserInfo()
    }

    /**
     * Nested rather than inner, so neither callback holds a reference to the fragment or touches
     * its views.
     */
    private class LogoutConfirmCallback : SKAlertDialog.ConfirmListener {
        override fun onConfirm() {
            SKUserAuthManager.getInstance().clearSession()
            UbtHelper.trackClick(UbtHelper.DialogType.Logout.name, UbtHelper.ActionName.Confirm.name)
        }
    }

    /**
     * Cancelling only records the click; the session is kept.
     */
    private class LogoutCancelCallback : SKAlertDialog.CancelListener {
        override fun onCancel() {
            UbtHelper.trackClick(UbtHelper.DialogType.Logout.name, UbtHelper.ActionName.Cancel.name)
        }
    }
}
