/*
 * Provides a base for dialog fragments that place a subclass layout inside a lazily created
 * FrameLayout and tie an optional presenter and coroutine scope holder to the fragment lifecycle.
 * onCreate applies the style, and onCreateDialog sets window gravity and soft-input mode.
 * onCreateView inflates the layout into the root, then calls initView and then presenter.onCreate,
 * and onStart hands the dialog to setupDialog. The scope holder is cancelled in onDestroyView, and
 * the presenter is destroyed and dropped in onDestroy. show commits its add transaction allowing
 * state loss, so it can be called after the host has saved its state.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Created on first access with requireContext, so it must not be read before the fragment is
     * attached; every onCreateView returns this same instance.
     */
    private val mRootView by lazy { FrameLayout(requireContext()) }
    private var presenter: Presenters.BasePresenter? = null
    private var viewHelper: CoroutineScopeHolder? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化view
     */
    protected abstract fun initView(rootView: View, savedInstanceState: Bundle?)

    /**
     * 获取dialog样式
     */
    fun getDialogStyle() = 0

    /**
     * 获取显示位置
     */
    fun getGravity() = Gravity.CENTER

    /**
     * Must be set before onCreateView for presenter.onCreate to run; onDestroy releases it.
     */
    fun setPresenter(presenter: Presenters.BasePresenter) {
        this.presenter = presenter
    }

    protected fun setViewHelper(viewHelper: CoroutineScopeHolder?) {
        this.viewHelper = viewHelper
    }

    protected fun getViewHelper(): CoroutineScopeHolder? = viewHelper

    protected fun getRootView() = mRootView

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    fun getDismissListener(): DialogInterface.OnDismissListener? = dismissListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes getDialogStyle as the theme; with 0 the DialogFragment default theme is kept.
        setStyle(STYLE_NORMAL, getDialogStyle())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        try {
            dialog.window?.setGravity(getGravity())
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            // The fragment later installs its own dismiss listener on the dialog; onDismiss
            // forwards to the listener set through setDismissListener.
            dialog.setOnDismissListener(getDismissListener())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new holder is made on every view creation, replacing any set through setViewHelper,
        // and onDestroyView cancels it.
        viewHelper = CoroutineScopeHolder()
        // A layout id of zero or below skips inflation and leaves the root empty; an inflation
        // failure is logged and also leaves it empty, but initView still runs.
        getLayoutId().takeIf { it > 0 }?.let { layoutResId ->
            val customView = try {
                // With a null parent, the layout root's own layout params are not applied inside
                // the FrameLayout.
                inflater.inflate(layoutResId, null)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }
            customView?.let {
                mRootView.addView(it)
            }
        }
        initView(mRootView, savedInstanceState)
        presenter?.onCreate()
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewHelper?.cancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The fragment's own dismissal handling runs before the external listener is told.
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    abstract fun setupDialog(dialog: Dialog?)
    override fun onStart() {
        super.onStart()
        // Runs on every start, once the dialog window exists, so subclasses can size it each time
        // the fragment becomes visible.
        setupDialog(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().apply {
            add(this@BaseDialogFragment, tag)
        }.commitAllowingStateLoss()
    }

    open fun onShowComplete() {
    }
}
