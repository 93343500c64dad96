/*
 * Guides the user to switch Bluetooth on from the scan screen with two drop-down popups under the
 * same root view: a tips bar and, once that bar is tapped, a confirm/cancel panel. Confirming
 * checks or requests the Android 12+ connect and scan permissions, calls enable() on the adapter
 * and registers a one-shot state listener with the receiver to learn the outcome. Progress goes to
 * the single BluetoothCallback given to showBluetoothTips, and dismissAllPopups clears that
 * callback. If enabling throws, a config switch decides between a toast (Android 12+) and the
 * system enable dialog, whose result the host activity must pass to onActivityResult.
 */
package com.cytavel.platform.scan.v2.booltooth

import com.cytavel.platform.scan.R
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.AppSettingsHelper
import com.cytavel.publicbundle.utils.DensityUtils
import com.yanzhenjie.permission.AndPermission

/**
 * 蓝牙提示和消息提示管理类
 */
class BluetoothTipsManager(private val application: Application) {
    /**
     * Built on the first showBluetoothTips call and reused afterwards, so its text and click
     * handler come from that first call.
     */
    private var tipsPopup: PopupWindow? = null
    /**
     * Built on the first tap of the tips content and reused, bound to the activity of that tap.
     */
    private var permissionPopup: PopupWindow? = null
    private var listener: BluetoothCallback? = null
    /**
     * Every state listener, including enableStateListener, is registered through this receiver.
     */
    private var stateReceiver: ScanBluetoothStateReceiver? = ScanBluetoothStateReceiver(application)
    /**
     * Set when requestEnable registers enableStateListener and cleared by that listener's first
     * event, so repeated enable attempts register it only once.
     */
    private var bluetoothEnableRequested = false

    // 打开蓝牙后等待状态变化，收到一次后自行移除
    private val enableStateListener = object : (ScanBluetoothState) -> Unit {
        override fun invoke(state: ScanBluetoothState) {
            // Any state except STATE_TURNING_OFF counts as opened: STATE_TURNING_ON reports true
            // and dismisses the tips, while STATE_TURNING_OFF reports false and leaves them
            // showing.
            updateTipsVisibility(state != ScanBluetoothState.STATE_TURNING_OFF)
            setBluetoothEnableRequested(false)
            removeStateListener(this)
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the system enable dialog.
         */
        const val REQUEST_CODE_ENABLE_BLUETOOTH = 1000
    }

    /**
     * 显示蓝牙提示
     * @param activity Activity
     * @param root 扫码界面的根布局
     * @param description 提示文案，为空时使用默认文案
     * @param callBack 回调
     */
    fun showBluetoothTips(
        activity: Activity,
        root: View,
        description: String?,
        callBack: BluetoothCallback?
    ) {
        // Replaced on every call, even when the popup is already showing.
        this.listener = callBack
        // 1.配置弹框
        if (tipsPopup == null) {
            // 提示弹框
            val tipsView = LayoutInflater.from(activity)
                .inflate(R.layout.scan_ble_close_tips, null)
            val tvNotice = tipsView.findViewById<TextView>(R.id.tv_tip)
            // Applied only while the popup is being built; a later call with different text does
            // not change it.
            tvNotice.text = if (description.isNullOrEmpty()) {
                tvNotice.context.getString(R.string.tips_content1)
            } else {
               description
            }
            val rootView = tipsView.findViewById<ViewGroup>(R.id.clContent)
            rootView.setOnClickListener {
                showPermissionPopup(activity, root, tipsView, it)
            }

            tipsPopup = createPopupWindow(tipsView)
            // Runs on every dismissal, including those made by dismissSafely, and forwards to the
            // current listener.
            tipsPopup?.setOnDismissListener {
                onTipsDismissed()
            }
        }

        // 2.执行显示
        if (tipsPopup?.isShowing == false) {
            // For a finishing activity the event is tracked and the call returns without notifying
            // the listener or showing anything.
            if (activity.isFinishing) {
                UbtTracker.getInstance().track(
                    CustomUbtEvent("show_bluetooth_tips_pop", "scan_bluetooth_exception")
                        .putBusinessInfo("activity", activity.javaClass.canonicalName ?: "className")
                )
                return
            }
            // The listener hears onTipsShown before showAsDropDown runs.
            listener?.onTipsShown()
            try {
                tipsPopup?.showAsDropDown(root)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * 不支持蓝牙或蓝牙已开启时，关闭提示弹框
     * @param context Context
     */
    fun dismissTipsIfNeeded(context: Context?) {
        // Dismisses only when Bluetooth is unsupported or already on; a null context yields false,
        // so nothing happens.
        tipsPopup?.takeIf { shouldShowTips(context) }?.let(::dismissSafely)
    }

    /**
     * 创建蓝牙授权弹框view
     * @param activity Activity
     * @return View
     */
    private fun createPermissionView(activity: Activity): View {
        val permissionView = LayoutInflater.from(activity)
            .inflate(R.layout.scan_ble_permission_content, null)
        val tvOpen = permissionView.findViewById<TextView>(R.id.tv_open)
        tvOpen.setOnClickListener {
            onPermissionConfirmClick(activity, it)
        }
        val tvCancel = permissionView.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            onPermissionCancelClick(it)
        }
        return permissionView
    }

    /**
     * 监听蓝牙状态的广播
     * @param owner 绑定lifecycle监听
     * @param state 蓝牙状态回调，如果不想，可以通过removeStateListener移除
     */
    fun observeBluetoothState(
        owner: LifecycleOwner? = null,
        state: (ScanBluetoothState) -> Unit
    ) {
        // The observer's callback removes this same listener from the receiver; without an owner
        // the caller must call removeStateListener.
        owner?.lifecycle?.addObserver(SimpleLifecycleObserver {
            removeStateListener(state)
        })
        stateReceiver?.addStateListener(state)
    }

    /**
     * 取消蓝牙状态的广播监听
     * @param state Function1<ScanBluetoothState, Unit>
     */
    fun removeStateListener(state: (ScanBluetoothState) -> Unit) {
        stateReceiver?.removeStateListener(state)
    }

    /**
     * 创建PopupWindow
     * @param content View
     */
    private fun createPopupWindow(content: View) = PopupWindow(
        content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        // Not focusable and not outside-touchable, so taps outside do not close it, with a
        // transparent background and no animation.
        isClippingEnabled = false
        animationStyle = 0
        isOutsideTouchable = false
        isFocusable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 外部关闭回调
     */
    private fun onTipsDismissed() {
        listener?.onTipsDismissed()
    }

    /**
     * 蓝牙申请记录
     * @param requested Boolean
     */
    fun setBluetoothEnableRequested(requested: Boolean) {
        this.bluetoothEnableRequested = requested
    }

    /**
     * 记录本次页面是否申请过蓝牙
     * @return Boolean
     */
    fun isBluetoothEnableRequested(): Boolean {
        return bluetoothEnableRequested
    }

    /**
     * 是否无需蓝牙提示（设备不支持蓝牙或蓝牙已开启）
     * @param context Context
     * @return Boolean
     */
    fun shouldShowTips(context: Context?): Boolean {
        // Returns true when BLE is unsupported or the adapter is enabled, e.g. supported and off
        // gives false; a null context also gives false.
        return context?.let {
            !BluetoothUtils.isBleSupported(it) || BluetoothUtils.isBluetoothEnabled(it)
        } ?: false
    }

    private fun showPermissionPopup(
        activity: Activity,
        root: View,
        tipsView: View,
        it: View
    ) {
        // The panel is opened from the tips content's click listener.
        if (permissionPopup == null) {
            permissionPopup = createPopupWindow(createPermissionView(activity))
        }
        permissionPopup?.apply {
            // 3. 执行显示
            if (!isShowing) {
                if (activity.isFinishing) {
                    UbtTracker.getInstance().track(
                        CustomUbtEvent("open_bluetooth_pop", "scan_bluetooth_exception")
                            .putBusinessInfo("activity", activity.javaClass.canonicalName ?: "className")
                    )
                    return
                }
                try {
                    // Anchored to the same root as the tips bar, shifted down by 51 dp converted
                    // to pixels.
                    showAsDropDown(
                        root,
                        0,
                        DensityUtils.dp2px(
                            tipsView.context,
                            51f
                        )
                    )
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * 关闭所有的弹框
     */
    fun dismissAllPopups() {
        // The tips popup is dismissed while the listener is still set, so its dismiss listener can
        // still report onTipsDismissed before the reference is cleared.
        tipsPopup?.let { dismissSafely(it) }
        permissionPopup?.let { dismissSafely(it) }
        // 清理listener引用
        listener = null
    }

    // 安全关闭弹框
    private fun dismissSafely(popup: PopupWindow?) {
        // Null or hidden popups are ignored; a failing dismiss is tracked with its message.
        popup?.takeIf { it.isShowing }?.apply {
            try {
                dismiss()
            } catch (e: Exception) {
                UbtTracker.getInstance().track(CustomUbtEvent(e.message, "scan_exception"))
            }
        }
    }

    /**
     * 处理蓝牙授权确认点击事件
     * @param activity Activity
     * @param it View
     */
    private fun onPermissionConfirmClick(activity: Activity, it: View) {
        // The panel closes before enabling starts, whatever the outcome.
        dismissSafely(permissionPopup)
        tryEnableBluetooth(activity)
    }

    private fun tryEnableBluetooth(activity: Activity) {
        try {
            enableBluetooth(activity)
        } catch (throwableResult: Exception) {
            // With the config switch on, Android 12+ reacts only when the message contains
            // "Permission" (any case), showing a toast and onEnableFailed; older versions fall
            // back to the system dialog. With the switch off, the failure is only tracked.
            UbtTracker.getInstance().track(CustomUbtEvent(throwableResult.message, "scan_exception"))
            if (isPermissionOptEnabled()) {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                        if (throwableResult.message?.contains("Permission", ignoreCase = true) == true) {
                            Toast.makeText(
                                activity,
                                "请先确认已经在设置中心打开蓝牙权限!",
                                Toast.LENGTH_LONG
                            ).show()
                            listener?.onEnableFailed()
                        }
                    }
                    else -> startEnableIntent(activity)
                }
            }
        }
    }

    /**
     * 处理蓝牙授权取消点击事件
     * @param view View
     */
    private fun onPermissionCancelClick(view: View) {
        // Cancelling reports failure but leaves the tips bar showing.
        listener?.onEnableFailed()
        dismissSafely(permissionPopup)
    }

    /**
     * 尝试打开或请求蓝牙权限并引导启用蓝牙
     * @param activity Activity
     */
    private fun enableBluetooth(activity: Activity) {
        val bluetoothAdapter = AppSettingsHelper.getBluetoothAdapter(activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val connectGranted = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED

            val scanGranted = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED

            // Both permissions are needed; if either is missing, both are requested and the result
            // arrives later in onPermissionGranted or onPermissionDenied.
            if (connectGranted && scanGranted) {
                if (bluetoothAdapter.isEnabled) {
                    updateTipsVisibility(true)
                } else {
                    requestEnable(bluetoothAdapter)
                }
            } else {
                AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                    .onGranted { onPermissionGranted(bluetoothAdapter, it) }
                    .onDenied { onPermissionDenied(it) }
                    .start()
            }
        } else {
            // Below Android 12 there is no runtime permission check before using the adapter.
            if (bluetoothAdapter.isEnabled) {
                updateTipsVisibility(true)
            } else {
                requestEnable(bluetoothAdapter)
            }
        }
    }

    // 权限申请结果：授予
    private fun onPermissionGranted(bluetoothAdapter: android.bluetooth.BluetoothAdapter, perms: List<String>) {
        // Bluetooth may have come on while the permission dialog was open.
        if (bluetoothAdapter.isEnabled) {
            // Already on: the tips are dismissed and true is reported without calling enable().
            updateTipsVisibility(true)
        } else {
            requestEnable(bluetoothAdapter)
        }
    }

    // 权限申请结果：拒绝
    private fun onPermissionDenied(perms: List<String>) {
        listener?.onEnableFailed()
    }

    // 直接打开蓝牙，并监听状态变化
    @SuppressLint("MissingPermission")
    private fun requestEnable(bluetoothAdapter: android.bluetooth.BluetoothAdapter) {
        // enable() runs on every request; the outcome arrives only through enableStateListener.
        bluetoothAdapter.enable()
        if (!bluetoothEnableRequested) {
            bluetoothEnableRequested = true
            observeBluetoothState(null, enableStateListener)
        }
    }

    // 更新提示与 UI
    private fun updateTipsVisibility(opened: Boolean) {
        // A failed result keeps the tips bar showing and reports false.
        if (opened) {
            dismissSafely(tipsPopup)
        }
        listener?.onBluetoothResult(opened)
    }

    // 启动系统蓝牙开启弹窗
    private fun startEnableIntent(activity: Activity) {
        // The result comes back through the host activity, which must forward it to
        // onActivityResult.
        activity.startActivityForResult(
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
            REQUEST_CODE_ENABLE_BLUETOOTH,
        )
    }

    // 处理系统蓝牙开启弹窗回调
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (REQUEST_CODE_ENABLE_BLUETOOTH == requestCode) {
            // Other request codes are ignored; RESULT_OK reports true, any other code such as
            // RESULT_CANCELED reports false.
            updateTipsVisibility(Activity.RESULT_OK == resultCode)
        }
    }

    private fun isPermissionOptEnabled(): Boolean {
        // Defaults to true when the key is missing or its value is null.
        return ConfigCenterManager
            .getInstance()
            .getNamespace("Platform")
            .getBoolean("scan_permission_opt", true)
            ?: true
    }

    fun getApplication() = application
}
