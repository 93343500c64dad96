/*
 * Supplies a DialogFragment base that inflates a subclass layout into a FrameLayout root and
 * forwards lifecycle callbacks to an optional presenter. It also implements the loading, error and
 * message views by routing them either to the host activity or to a loading dialog it builds
 * itself. A subclass gives its layout through getLayoutId and can become a bottom sheet by
 * overriding isBottomSheet, which changes both the Dialog built in onCreateDialog and the theme
 * chosen by getTheme. The presenter must be set before onCreateView for its onCreate to be called,
 * and it is released in onDestroyView. A CoroutineScopeHolder is created with each view and
 * cancelled on view destruction and on dismissal.
 */
package com.cytavel.middle.securitycenter.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

@SuppressLint("RestrictedApi")
abstract class SCBaseDialog : DialogFragment(), DialogInterface, PresenterView, LoadingView, ErrorView, ActivityLifeView {
    
    /**
     * Created anew in each onCreateView and cancelled in onDestroyView and onDismiss; it is null
     * until the first view exists, so subclasses must use safe calls.
     */
    protected var disposables: CoroutineScopeHolder? = null
    
    /**
     * Fallback loading dialog, used only when the host activity is not a BaseActivity; it is
     * cleared after hiding so that the next showLoading builds a fresh one.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    
    /**
     * Set in onAttach; the loading and toast methods check isInitialized because they may run
     * before attachment.
     */
    protected lateinit var activity: Activity
    protected lateinit var rootView: FrameLayout
    /**
     * Nulled in onDestroyView, so a recreated view gets no presenter callbacks unless setPresenter
     * is called again.
     */
    private var presenter: BasePresenter? = null
    
    /**
     * Overridden to true by bottom-sheet subclasses; it picks the Dialog type and theme, and it
     * turns the width and full-screen helpers into no-ops.
     */
    public open val isBottomSheet: Boolean
        get() = false
    
    abstract fun getLayoutId(): Int
    
    fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter
    }
    
    override fun onLowMemory() {
        super.onLowMemory()
        presenter?.onLowMemory()
    }
    
    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }
    
    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Reapplies the default 0.8 width ratio on every resume because the window exists only
        // once the Dialog is shown, so a custom width set before this point is overwritten.
        setDialogWidth()
    }
    
    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }
    
    @Suppress("DEPRECATED_SYMBOL_WITH_MESSAGE")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }
    
    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new holder for each view, so a holder already cancelled by an earlier view or
        // dismissal is not reused.
        disposables = CoroutineScopeHolder()
        rootView = FrameLayout(activity)
        val layoutId = getLayoutId()
        // A zero or negative id leaves the root empty, and an inflation failure is logged and also
        // leaves it empty instead of crashing.
        if (layoutId > 0) {
            var view: View? = null
            try {
                // With no parent, the layout root's layout_ attributes are dropped, and the view
                // takes the FrameLayout default params when added.
                view = inflater.inflate(layoutId, null)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            if (view != null) {
                rootView.addView(view)
            }
        }
        // The presenter is told of creation only after the content view has been inflated and
        // attached to rootView.
        presenter?.onCreate()
        return rootView
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        disposables?.cancel()
        presenter?.onDestroy()
        presenter = null
    }
    
    /**
     * Satisfies DialogInterface by delegating to the wrapped Dialog; it does nothing if no Dialog
     * has been created yet.
     */
    override fun cancel() {
        dialog?.cancel()
    }
    
    override fun dismiss() {
        try {
            // super.dismiss throws once the host has saved its state; the fallback completes the
            // dismissal while allowing state loss.
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener receives this fragment, not the underlying Dialog, as its DialogInterface.
        dismissListener?.onDismiss(this)
        disposables?.cancel()
    }
    
    override fun showMessage(msg: String) {
        showToast(msg)
    }
    
    fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener) {
        this.cancelListener = onCancelListener
    }
    
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // As with dismissal, the registered listener is passed the fragment itself.
        cancelListener?.onCancel(this)
    }
    
    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = onDismissListener
    }
    
    override fun showError(error: String) {
        showToast(error)
    }
    
    open fun showDialog(fragmentManager: FragmentManager) {
        // The concrete class name is used as the tag, so each subclass has its own tag in the
        // fragment manager.
        showNow(fragmentManager, javaClass.name)
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (isBottomSheet) {
            BottomSheetDialog(activity, theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }
    
    /**
     * 底部弹窗拖动时直接展开
     */
    fun attachBottomSheetCallback() {
        if (!isBottomSheet) return
        // The fragment view's parent is the sheet's FrameLayout inside a CoordinatorLayout; the
        // casts rely on that BottomSheetDialog structure, and the method returns early while no
        // view exists.
        val panel = (view ?: return).parent as FrameLayout
        val params = panel.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as BottomSheetBehavior<View?>?
        behavior?.setBottomSheetCallback(BottomSheetExpander(behavior))
    }
    
    /**
     * Reacts only to STATE_DRAGGING by forcing STATE_EXPANDED, so a drag snaps the sheet fully
     * open; slide offsets are ignored.
     */
    class BottomSheetExpander(val behavior: BottomSheetBehavior<View?>) : BottomSheetBehavior.BottomSheetCallback() {
        
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }
    
    private fun isHostFinishing(): Boolean {
        return activity.isFinishing
    }
    
    override fun showLoading() {
        showLoading("加载中…")
    }
    
    override fun showLoading(msg: String) {
        // Before onAttach there is no activity to show on, so the call is dropped.
        if (!this::activity.isInitialized) return
        if (!isHostFinishing() && isAdded) {
            // A BaseActivity host shows its own loading UI, so the loading state belongs to the
            // activity and not to this fragment.
            if (activity is BaseActivity) {
                (activity as BaseActivity).showLoading(msg)
            } else {
                // A new dialog is built only when none is showing, so repeated calls reuse the
                // visible one and its tip word is not changed to the new msg.
                if (loadingDialog?.isShowing != true) {
                    val builder = HMUILoadingDialog.Builder(activity)
                    builder.withTipWord(msg)
                    loadingDialog = builder.create()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                }
                loadingDialog?.show()
            }
        }
    }
    
    override fun hideLoading() {
        if (!this::activity.isInitialized) return
        if (!isHostFinishing() && isAdded) {
            if (activity is BaseActivity) {
                (activity as BaseActivity).hideLoading()
            } else {
                // Only a showing dialog is dismissed and released; if the user tapped it away, the
                // stale reference stays and is replaced on the next showLoading.
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }
    }
    
    protected fun showToast(msg: String) {
        if (!this::activity.isInitialized) return
        if (isHostFinishing()) return
        try {
            // Empty messages are ignored, so showError and showMessage with an empty string show
            // nothing.
            if (TextUtils.isEmpty(msg)) return
            HMUIToast.toast(activity, msg)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    
    fun isDialogShowing(): Boolean {
        // False before onCreateDialog has run and after the Dialog has been hidden.
        return dialog != null && dialog?.isShowing == true
    }
    
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            // Stops the same instance from being added again while its Dialog is visible.
            if (isDialogShowing()) return
            super.showNow(manager, tag)
        } catch (t: Exception) {
            try {
                // Fallback when showNow throws, for example after the host has saved its state: it
                // adds the fragment and commits at once while allowing state loss, and a second
                // failure is only logged.
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitNowAllowingStateLoss()
            } catch (t2: Exception) {
                t2.printStackTrace()
            }
        }
    }
    
    /** Whether a tap outside the dialog closes it. */
    fun setOutsideTouchCancelable(cancelable: Boolean) {
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    protected fun hasUserToken(): Boolean {
        // True only when the current account has a non-empty token; AccountManager is read on
        // every call.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())
    }
    
    /**
     * 弹窗宽度，不设置则为默认宽度，设置范围为0～1
     */
    fun setDialogWidth(ratio: Float = 0.8f) {
        // On a 1080 px wide screen the default ratio 0.8 gives 864 px, and any ratio of 1 or more
        // gives MATCH_PARENT; height always wraps content, and the window background is made
        // transparent so the layout's own background shows.
        if (isBottomSheet) return
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val metric = resources.displayMetrics
            setLayout(if (ratio >= 1) ViewGroup.LayoutParams.MATCH_PARENT else (metric.widthPixels * ratio).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }
    
    /**
     * 弹窗全屏
     */
    fun setFullScreen() {
        if (isBottomSheet) return
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
    
    /**
     * 底部弹出
     */
    fun setBottomGravity() {
        setDialogGravity(Gravity.BOTTOM)
    }
    
    /**
     * 设置对齐方式
     */
    fun setDialogGravity(gravity: Int = Gravity.CENTER) {
        dialog?.window?.run {
            setGravity(gravity)
        }
    }
    
    /**
     * 键盘永远弹出状态
     */
    fun setKeyboardAlwaysVisible() {
        dialog?.window?.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }
    
    /**
     * Needs the same BottomSheetDialog view structure as attachBottomSheetCallback and returns
     * early before the view exists.
     */
    fun setPeekHeight(height: Int) {
        val panel = (view ?: return).parent as FrameLayout
        val params = panel.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as BottomSheetBehavior<*>?
        behavior?.peekHeight = height
    }
    
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    
    override fun getTheme(): Int {
        // Dialogs that are not bottom sheets always use the module's full-screen overlay style,
        // which setDialogWidth then narrows.
        return if (isBottomSheet) super.getTheme() else R.style.HMUI_FullScreenOverlay
    }
    
    fun setCanceledOnTouchOutside(boolean: Boolean = true) {
        dialog?.setCanceledOnTouchOutside(boolean)
    }
    
    fun setWindowAnimations(resId: Int) {
        dialog?.window?.setWindowAnimations(resId)
    }
}
