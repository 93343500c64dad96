/*
 * Shows the agreement text with its links above a privacy checkbox, and forwards each change of
 * the checkbox to a listener the caller supplies. The layout is inflated at construction, but the
 * checkbox is only looked up in initView, so initView must run before setChecked.
 */
package com.caltalor.business.login.components

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.caltalor.business.login.entity.AgreementBean
import com.fangrong.duoloan.login.R
import com.caltalor.business.login.util.AgreementTextHelper

internal class PrivacyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface PrivacyCheckListener {
        fun onCheckChanged(isChecked: Boolean)
    }

    private lateinit var checkBox: CheckBox

    init {
        inflate(context, R.layout.protocol_layout, this)
    }

    fun initView(info: ArrayList<AgreementBean>, listener: PrivacyCheckListener) {
        // 更新协议link展示
        val prefix = context.getString(R.string.login_privacy_content)
        val tvUserAgreement = findViewById<TextView>(R.id.tvUserAgreement)
        AgreementTextHelper.setAgreementText(tvUserAgreement, prefix, info)
        // 隐私政策勾选
        checkBox = findViewById<CheckBox>(R.id.cb_privacy)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            listener.onCheckChanged(isChecked)
        }
    }

    /**
     * Throws if initView has not run yet, because checkBox is lateinit. A change made here also
     * reaches the listener set in initView, since the checked-change listener fires for changes
     * made in code too.
     */
    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }
}
