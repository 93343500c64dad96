/*
 * Shows a bottom-sheet tip with a title, content text and up to two buttons, configured through a
 * Builder that copies its values into the dialog's private fields when build is called.
 * onViewCreated then applies those fields to the views of the inflated layout, setting size and
 * colour only when they were given. Because these settings are held only in memory, an instance
 * recreated by the system dismisses itself in onCreate. Buttons with empty text are hidden, and a
 * visible button without an action dismisses the dialog.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.show
import com.cytavel.middle.securitycenter.R

/**
 * 通用底部弹窗
 */
class SCBottomTipDialog : SCBaseDialog() {
    
    // 标题
    private var title: String? = null
    
    // 标题大小 单位sp
    private var titleSize: Int? = null
    
    // 内容
    private var content: String? = null
    
    // 内容大小 单位sp
    private var contentSize: Int? = null
    
    // 内容颜色
    private var contentColor: Int? = null
    
    // 左按钮文案，不设则不显示
    private var leftButtonText: String? = null
    
    // 左按钮事件，不设置默认点击关闭
    private var leftButtonAction: ((SCBottomTipDialog) -> Unit)? = null
    
    // 右按钮文案，无默认 不显示则不设置
    private var rightButtonText: String? = null
    
    // 右按钮事件
    private var rightButtonAction: ((SCBottomTipDialog) -> Unit)? = null
    
    override fun getLayoutId(): Int = R.layout.sc_dialog_bottom_tip
    
    override val isBottomSheet: Boolean
        get() = true
    
    /**
     * Overrides the base theme choice, so the bottom-sheet Dialog is built with this style.
     */
    @StyleRes
    override fun getTheme() = R.style.SC_BottomSheetDialogTheme
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Texts and actions live only in fields, so a sheet the system recreates has none: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout must contain all four view ids, since a missing one throws at the non-null
        // assertion; a null title clears the text.
        requireView().findViewById<TextView>(R.id.tv_dialog_title)!!.let { tv ->
            tv.text = title
            titleSize?.apply {
                // setTextSize(float) takes scaled pixels, so a titleSize of 18 becomes 18f sp.
                tv.textSize = this.toFloat()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_content)!!.let { tv ->
            tv.text = content
            contentSize?.apply {
                tv.textSize = this.toFloat()
            }
            contentColor?.apply {
                tv.setTextColor(this)
            }
        }
        requireView().findViewById<TextView>(R.id.tvLeftButton)!!.let { tv ->
            bindButton(tv, leftButtonText, leftButtonAction)
        }
        requireView().findViewById<TextView>(R.id.tvRightButton)!!.let { tv ->
            bindButton(tv, rightButtonText, rightButtonAction)
        }
    }
    
    private fun bindButton(tv: TextView, buttonText: String?, buttonAction: ((SCBottomTipDialog) -> Unit)?) {
        when {
            // isEmpty treats null and "" alike, so both setLeftButton(null) and setLeftButton("")
            // hide the button.
            TextUtils.isEmpty(buttonText) -> {
                tv.gone()
            } else -> {
                tv.show()
                tv.text = buttonText
                // A given action replaces dismissal entirely, so the action must dismiss the
                // dialog itself if it should close.
                buttonAction?.run {
                    tv.setOnClickListener {
                        this(this@SCBottomTipDialog)
                    }
                } ?: tv.setOnClickListener {
                    dismiss()
                }
            }
        }
    }
    
    /**
     * Holds the configuration until build; each build creates a new dialog with the current
     * values, so the builder can be reused.
     */
    class Builder {
        
        // 标题
        private var title: String? = null
        fun getTitle(): String? {
            return title
        }
        
        // 标题大小 单位sp
        private var titleSize: Int? = null
        fun getTitleSize(): Int? {
            return titleSize
        }
        
        fun setTitle(text: String?) {
            this.title = text
        }
        
        fun setTitleSize(sp: Int?) {
            this.titleSize = sp
        }
        
        // 内容
        private var content: String? = null
        fun getContent(): String? {
            return content
        }
        
        // 内容大小 单位sp
        private var contentSize: Int? = null
        fun getContentSize(): Int? {
            return contentSize
        }
        
        // 内容颜色
        private var contentColor: Int? = null
        fun getContentColor(): Int? {
            return contentColor
        }
        
        fun setContent(text: String?) {
            this.content = text
        }
        
        fun setContentSize(sp: Int?) {
            this.contentSize = sp
        }
        
        fun setContentColor(color: Int?) {
            this.contentColor = color
        }
        
        // 左按钮文案，不设则不显示
        private var leftButtonText: String? = null
        
        // 左按钮事件，不设置默认点击关闭
        private var leftButtonAction: ((SCBottomTipDialog) -> Unit)? = null
        /**
         * Passing no action makes the button close the dialog when clicked.
         */
        fun setLeftButton(buttonText: String?, action: ((SCBottomTipDialog) -> Unit)? = null) {
            this.leftButtonText = buttonText
            this.leftButtonAction = action
        }
        
        // 右按钮文案，无默认 不显示则不设置
        private var rightButtonText: String? = null
        
        // 右按钮事件
        private var rightButtonAction: ((SCBottomTipDialog) -> Unit)? = null
        /**
         * Same rules as the left button: it stays hidden unless it is given non-empty text.
         */
        fun setRightButton(buttonText: String?, action: ((SCBottomTipDialog) -> Unit)? = null) {
            this.rightButtonText = buttonText
            this.rightButtonAction = action
        }
        
        fun build(): SCBottomTipDialog {
            // Inside apply, unqualified names are the new dialog's fields, and this@Builder names
            // the source values.
            return SCBottomTipDialog().apply {
                title = this@Builder.title
                titleSize = this@Builder.titleSize
                content = this@Builder.content
                contentSize = this@Builder.contentSize
                contentColor = this@Builder.contentColor
                leftButtonText = this@Builder.leftButtonText
                leftButtonAction = this@Builder.leftButtonAction
                rightButtonText = this@Builder.rightButtonText
                rightButtonAction = this@Builder.rightButtonAction
            }
        }
    }
}
