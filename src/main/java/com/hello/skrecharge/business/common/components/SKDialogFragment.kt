/*
 * Base class for a centered dialog fragment built on one fixed layout, which holds a title, a
 * message, a footer button and a header image. Subclasses supply the size, the text bindings and
 * any extra content. onCreate sets a no-title style. onCreateDialog resolves and applies the
 * subclass size and stores it. onCreateView puts the inflated layout into a lazily created
 * FrameLayout, runs the bind hooks, loads the header image and then calls initContentView. onStart
 * applies the stored size again and passes the dialog to onDialogReady. show first dismisses every
 * other SKDialogFragment in the same FragmentManager.
 */
package com.hello.skrecharge.business.common.components

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glideMock.Glide
import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder

/**
 * SK 弹窗基类。
 *
 * 统一处理弹窗尺寸、布局加载以及标题、按钮、头图等固定组件，子类只需聚焦业务渲染。
 */
abstract class SKDialogFragment : DialogFragment() {

    /** 弹窗按钮点击监听器。 */
    @JvmField
    protected var listener: SKDialogListener? = null

    /** 在视图销毁时释放。 */
    private val scopeHolder = CoroutineScopeHolder()

    /** 根布局，首次使用时创建。 */
    private val rootViewLazy = lazy { FrameLayout(requireContext()) }
    /**
     * The first read creates the FrameLayout with requireContext(), so nothing may touch rootView
     * before the fragment is attached; onCreateView is the first reader.
     */
    private val rootView: FrameLayout
        get() = rootViewLazy.value
    /** 弹窗布局资源 ID。 */
    private val layoutId: Int = 2131493496
    /**
     * This holds a pixel size, MATCH_PARENT or WRAP_CONTENT as resolved in onCreateDialog. It
     * stays WRAP_CONTENT if the sizing step threw before the assignment.
     */
    private var dialogLayoutWidth: Int = WindowManager.LayoutParams.WRAP_CONTENT
    private var dialogLayoutHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /** 绑定标题文本。 */
    protected abstract fun bindTitle(view: TextView)
    protected abstract fun bindMessage(view: TextView)

    protected abstract fun bindFooter(view: TextView)

    protected abstract fun bindLayout(rootLayout: ConstraintLayout)

    /** 子类初始化自定义内容，参数为承载布局的根视图。 */
    protected abstract fun initContentView(container: View, savedInstanceState: Bundle?)

    /** 使用无标题样式。 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2131886334)
    }

    /** 根据子类提供的宽高约束初始化 Dialog，默认禁用外部取消与返回键。 */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        try {
            // Any value other than the two layout constants is treated as a dimension resource ID
            // and converted to pixels; MATCH_PARENT (-1) or WRAP_CONTENT (-2) passes through
            // unchanged. getDialogWidth is called up to three times here, so it should return the
            // same value each time.
            val desiredWidth = if (getDialogWidth() != WindowManager.LayoutParams.MATCH_PARENT &&
                getDialogWidth() != WindowManager.LayoutParams.WRAP_CONTENT
            ) {
                resources.getDimensionPixelSize(getDialogWidth())
            } else {
                getDialogWidth()
            }
            val desiredHeight = if (getDialogHeight() != WindowManager.LayoutParams.MATCH_PARENT &&
                getDialogHeight() != WindowManager.LayoutParams.WRAP_CONTENT
            ) {
                resources.getDimensionPixelSize(getDialogHeight())
            } else {
                getDialogHeight()
            }
            // 默认不允许点击外部或返回键取消。
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.setGravity(Gravity.CENTER)
            dialog.window?.setLayout(desiredWidth, desiredHeight)
            // The size is stored so that onStart can apply it again after super.onStart has shown
            // the dialog.
            dialogLayoutWidth = desiredWidth
            dialogLayoutHeight = desiredHeight
            // 软键盘弹出时调整内容大小，并默认隐藏软键盘。
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )
        } catch (e: Exception) {
            // A failure anywhere above is only printed, and the dialog is still returned with
            // whatever settings were applied before the exception.
            e.printStackTrace()
        }
        return dialog
    }

    /** 加载弹窗布局，并绑定标题、按钮与头图等固定组件。 */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        try {
            // The layout is inflated without a parent and then added to rootView, so layout_*
            // attributes on its root element are not applied.
            val content = inflater.inflate(layoutId, null)
            if (content != null) {
                rootView.addView(content)
                // Each fixed view is looked up separately, and a missing title, layout or button
                // simply skips its bind hook.
                content.findViewById<TextView>(R.id.title)?.let { titleView ->
                    titleView.paint.isFakeBoldText = true
                    bindTitle(titleView)
                }
                content.findViewById<ConstraintLayout>(R.id.bindPhoneDialogParentLayout)
                    ?.let { bindLayout(it) }

                content.findViewById<TextView>(R.id.btnPrimary)?.let { btn ->
                    bindFooter(btn)
                }
                content.findViewById<TextView>(R.id.tipView).let { tipView->
                    tipView.paint.isFakeBoldText = true
                    bindMessage(tipView)
                }

                // Glide loads a fixed remote header image into headerIcon for every subclass.
                Glide.with(content.context)
                    .load("https://resource.recharge.example/bg_hzk_new_dialog_header.png")
                    .into(content.findViewById<ImageView>(R.id.headerIcon))

                // This runs last, so the subclass sees the fixed parts already bound. It receives
                // the FrameLayout wrapper, not the inflated content.
                initContentView(
                    rootView,
                    savedInstanceState
                )
            }
        } catch (e: Exception) {
            // Inflation or binding errors are printed and rootView is still returned, possibly
            // with no content in it.
            e.printStackTrace()
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here ties work started in scopeHolder to the view's lifetime rather than the
        // fragment's.
        scopeHolder.cancel()
    }

    /**
     * 每次启动时若 [dialog] 可用，交给子类的 [onDialogReady] 处理。
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(dialogLayoutWidth, dialogLayoutHeight)
        // onStart can run more than once per instance, so onDialogReady may be called repeatedly.
        dialog?.let { onDialogReady(it) }
    }

    /** 子类在 onStart 时处理当前 Dialog。 */
    protected abstract fun onDialogReady(dialog: Dialog)

    /**
     * The return value is MATCH_PARENT, WRAP_CONTENT or a dimension resource ID; see
     * onCreateDialog.
     */
    protected abstract fun getDialogHeight(): Int

    protected abstract fun getDialogWidth(): Int

    /**
     * The listener is held only in memory, so a fragment recreated by the system starts with it
     * null until it is set again.
     */
    fun setListener(listener: SKDialogListener) {
        this.listener = listener
    }

    /** 展示前先关闭已存在的 SKDialogFragment，确保只存在一个弹窗实例。 */
    override fun show(manager: FragmentManager, tag: String?) {
        // filterIsInstance builds a new list, so dismissing fragments inside the loop does not
        // disturb the iteration.
        for (fragment in manager.fragments.filterIsInstance<SKDialogFragment>()) {
            fragment.dismissAllowingStateLoss()
        }
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Committing with state loss allowed means show does not throw after onSaveInstanceState,
        // but the transaction may then be lost.
        transaction.commitAllowingStateLoss()
    }

    /** 供子类覆写的空实现。 */
    open fun onDialogClosed() {
    }

    /** 弹窗按钮点击回调。 */
    interface SKDialogListener {
        /**
         * The interface has three button slots: primary, secondary and tertiary.
         */
        fun onPrimaryClick()
        fun onSecondaryClick()
        fun onTertiaryClick()
    }
}
